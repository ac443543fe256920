package com.belvodor.tourist.view.dialog;

import android.content.Context;

import com.belvodor.tourist.bean.PdTravelCity;

import java.util.List;

/**
 * 下拉框城市列表 (T01_PoupWindowDialog1): one row per city name, the rows of PoupWindowTitlebarStrAdapter3.
 */
public class PoupWindowTitlebarClassAdapter1 extends PoupWindowTitlebarStrAdapter3 {

	public PoupWindowTitlebarClassAdapter1(Context context, List<PdTravelCity> list) {
		super(context, list);
	}

	@Override
	protected String label(Object item) {
		// Every item must be a PdTravelCity; any other item throws ClassCastException here.
		return ((PdTravelCity) item).getCityname();
	}
}
