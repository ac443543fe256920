/*
 * Only passes the list to its parent's constructor, so the rows, the view recycling and the hidden
 * last divider all come from the shared base adapter.
 */
package com.belvodor.tourist.view.dialog;

import android.content.Context;

import com.belvodor.tourist.bean.PdTravelCity;

import java.util.List;

/**
 * 下拉框城市列表 (T01_PoupWindowDialog2): the same rows as PoupWindowTitlebarClassAdapter1.
 */
public class PoupWindowTitlebarClassAdapter2 extends PoupWindowTitlebarClassAdapter1 {

	public PoupWindowTitlebarClassAdapter2(Context context, List<PdTravelCity> list) {
		super(context, list);
	}
}
