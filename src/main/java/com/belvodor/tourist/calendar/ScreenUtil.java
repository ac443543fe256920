/*
 * Converts dp to pixels using the screen density.
 */
package com.belvodor.tourist.calendar;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** dp 转 px */
	public static int dip2px(Context context, int dpValue) {
		return dip2px(context, (float) dpValue);
	}
}
