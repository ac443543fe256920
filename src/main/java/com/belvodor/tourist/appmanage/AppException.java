/*
 * Wraps failures from network calls and background work into one checked exception that carries a
 * kind and, for bad HTTP replies, the status code, so a handler on the UI thread can show a
 * matching toast. The factories choose the kind. http covers a non-200 status. network covers
 * read/write failures and splits out socket timeouts. run passes an AppException through
 * unchanged, sends IOException to network, and marks everything else as a run error. makeToast
 * switches on the kind, and any kind it does not list gets the generic message.
 */
package com.belvodor.tourist.appmanage;

import java.io.IOException;
import java.net.SocketTimeoutException;

import android.content.Context;

import com.belvodor.tourist.utils.UIHelper;

/**
 * 应用异常：网络请求失败、服务器错误等，由 Handler 在界面线程上提示用户
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 网络连接失败 */
	public static final int TYPE_NETWORK = 1;
	/** 网络超时 */
	public static final int TYPE_TIMEOUT = 2;
	/** 服务器返回非200 */
	public static final int TYPE_HTTP_CODE = 3;
	/** 其他运行错误 */
	public static final int TYPE_RUN = 4;

	private final int type;
	/**
	 * Holds the server status only for TYPE_HTTP_CODE; the other factories store 0.
	 */
	private final int code;

	private AppException(int type, int code, Throwable cause) {
		// With no cause, as from http(404), the message becomes "http 404"; otherwise the cause's
		// message is used, which may be null.
		super(cause != null ? cause.getMessage() : ("http " + code), cause);
		this.type = type;
		this.code = code;
	}

	/** 服务器返回了非200的状态码 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** 网络读写失败 */
	public static AppException network(Exception e) {
		if (e instanceof SocketTimeoutException) {
			return new AppException(TYPE_TIMEOUT, 0, e);
		}
		return new AppException(TYPE_NETWORK, 0, e);
	}

	/** 把任意异常包装成 AppException（已是 AppException 的原样返回） */
	public static AppException run(Exception e) {
		if (e instanceof AppException) {
			return (AppException) e;
		}
		// SocketTimeoutException is an IOException, so run also yields TYPE_TIMEOUT for it through
		// network.
		if (e instanceof IOException) {
			return network(e);
		}
		return new AppException(TYPE_RUN, 0, e);
	}

	/** 按异常种类提示用户 */
	public void makeToast(Context ctx) {
		switch (type) {
		case TYPE_NETWORK:
			UIHelper.ToastMessage(ctx, "网络连接失败，请检查网络设置");
			break;
		case TYPE_TIMEOUT:
			UIHelper.ToastMessage(ctx, "网络连接超时，请稍后重试");
			break;
		case TYPE_HTTP_CODE:
			UIHelper.ToastMessage(ctx, "服务器异常，错误码：" + code);
			break;
		default:
			UIHelper.ToastMessage(ctx, "应用程序运行时异常");
			break;
		}
	}
}
