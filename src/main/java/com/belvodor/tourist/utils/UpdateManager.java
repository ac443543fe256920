/*
 * Singleton that compares the server's version number with the installed versionCode. For a newer
 * version it shows the update dialog when it has an Activity, or otherwise starts the download at
 * once. It toasts "already latest" only when asked to. The download goes through
 * CustomDownloadManage with the stored "updateurl" property and a fixed APK file name.
 */
package com.belvodor.tourist.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.belvodor.tourist.appmanage.AppContext;
import com.belvodor.tourist.view.dialog.UpdateVersionDialog;

/**
 * 应用程序更新：比较服务器版本号与本机 versionCode，有新版本时提示并用系统下载管理器下载
 * （下载地址为 AppContext.saveUpdateVersionUrl 保存的属性 "updateurl"）
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/** 本机版本号 */
	private int getCurVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any positive server number is treated as
			// newer.
			return 0;
		}
	}

	/**
	 * 检查更新
	 * @param versionnum 服务器上的版本号
	 * @param remark 更新说明
	 * @param isShowMsg 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, int versionnum, String remark, boolean isShowMsg) {
		if (versionnum > getCurVersionCode(context)) {
			// An empty or null remark falls back to the default prompt text.
			String content = (remark == null || remark.length() == 0) ? "发现新版本，是否立即更新？" : remark;
			// The dialog needs an Activity; with any other Context the download starts without
			// asking.
			if (context instanceof Activity) {
				UpdateVersionDialog.showUpdateVersion((Activity) context, content, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApk(context);
					}
				});
			} else {
				downloadApk(context);
			}
		} else if (isShowMsg) {
			UIHelper.ToastMessage(context, "已是最新版本");
		}
	}

	/** 下载新版本安装包（地址由 AppContext.saveUpdateVersionUrl 保存） */
	private void downloadApk(Context context) {
		// download rejects a missing or non-http(s) update URL with a toast, so nothing is queued
		// in that case.
		CustomDownloadManage.getInstance().download(context, AppContext.getInstance().getProperty("updateurl"),
				"tourist_update.apk");
	}
}
