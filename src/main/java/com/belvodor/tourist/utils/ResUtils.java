/*
 * Static resource lookups through the application context from AppContext.Ct(), so callers pass
 * only an id or a name. getTextTypeface always returns the system default typeface.
 */
package com.belvodor.tourist.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.belvodor.tourist.appmanage.AppContext;

/**
 * 资源读取（通过应用 Context，无需传入 Context）
 */
public class ResUtils {

	private static Context ctx() {
		return AppContext.Ct();
	}

	public static String[] getArraysById(int id) {
		return ctx().getResources().getStringArray(id);
	}

	public static int getColorById(int id) {
		return ctx().getResources().getColor(id);
	}

	public static Drawable getDrawableByID(int id) {
		return ctx().getResources().getDrawable(id);
	}

	/** 按名字和类型（"id"、"drawable"...）取本应用的资源id，找不到返回0 */
	public static int getResIdentifier(String name, String type) {
		// Resources.getIdentifier returns 0 when no resource has that name and type.
		return ctx().getResources().getIdentifier(name, type, ctx().getPackageName());
	}

	public static String getStringById(int id) {
		return ctx().getResources().getString(id);
	}

	/** 全局字体（不带字体文件，使用系统默认字体） */
	public static Typeface getTextTypeface() {
		return Typeface.DEFAULT;
	}
}
