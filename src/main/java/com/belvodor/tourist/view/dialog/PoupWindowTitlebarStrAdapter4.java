package com.belvodor.tourist.view.dialog;

import android.content.Context;

import java.util.List;

/**
 * 下拉框文字列表 (T01_PoupWindowDialog4): the same rows as PoupWindowTitlebarStrAdapter3.
 */
public class PoupWindowTitlebarStrAdapter4 extends PoupWindowTitlebarStrAdapter3 {

	/**
	 * Only narrows the list to String, which the base label() needs.
	 */
	public PoupWindowTitlebarStrAdapter4(Context context, List<String> list) {
		super(context, list);
	}
}
