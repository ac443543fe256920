/*
 * Shows a short toast; a null context or a null message does nothing.
 */
package com.belvodor.tourist.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面帮助类
 */
public class UIHelper {

	/** 弹出Toast消息 */
	public static void ToastMessage(Context cont, String msg) {
		if (cont == null || msg == null) {
			return;
		}
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
}
