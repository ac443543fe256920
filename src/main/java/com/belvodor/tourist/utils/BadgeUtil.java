/*
 * Clears the launcher badge by cancelling every notification this app has posted; a null context
 * or an absent notification service does nothing.
 */
package com.belvodor.tourist.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 桌面角标（未读消息数）
 */
public class BadgeUtil {

	/** 清除角标：取消本应用发出的全部通知 */
	public static void resetBadgeCount(Context context) {
		if (context == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.cancelAll();
		}
	}
}
