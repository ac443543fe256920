/*
 * Stateless singleton that queues files with the system DownloadManager into the app's external
 * Downloads directory. downloadDocument takes the URL from the "wordurl" property and names the
 * file after the URL's last path segment, or "document_" plus the current milliseconds when there
 * is none. download rejects missing or non-http(s) URLs with a toast, shows a notification that
 * stays after completion, and toasts the file name once the request is queued.
 */
package com.belvodor.tourist.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.belvodor.tourist.appmanage.AppContext;

/**
 * 文档下载：下载属性 "wordurl" 指向的文件（定制详情里的行程文档）
 */
public class CustomDownloadManage {

	private static CustomDownloadManage manage;

	private CustomDownloadManage() {
	}

	public static synchronized CustomDownloadManage getInstance() {
		if (manage == null) {
			manage = new CustomDownloadManage();
		}
		return manage;
	}

	/** 用系统下载管理器下载 "wordurl" 文件 */
	public void downloadDocument(Context context) {
		String url = AppContext.getInstance().getProperty("wordurl");
		// A URL whose path ends in /files/plan.doc gives the name plan.doc.
		String name = url == null ? null : Uri.parse(url).getLastPathSegment();
		download(context, url, name == null || name.length() == 0 ? "document_" + System.currentTimeMillis() : name);
	}

	/** 用系统下载管理器把 url 下载到应用的下载目录，文件名 name（新版本安装包也由这里下载） */
	void download(Context context, String url, String name) {
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			UIHelper.ToastMessage(context, "文件地址无效");
			return;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			UIHelper.ToastMessage(context, "无法下载文件");
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
		dm.enqueue(request);
		UIHelper.ToastMessage(context, "开始下载：" + name);
	}
}
