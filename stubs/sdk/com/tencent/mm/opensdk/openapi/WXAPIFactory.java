// Stand-in for the WeChat open SDK (billing: an outside payment service that cannot be reached
// here). The API it hands out answers every request as cancelled by the user: after sendReq,
// lastErrCode is ERR_USER_CANCEL (-2) and lastReq is the request. Nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;

	/** Result of the last sendReq: ERR_USER_CANCEL; 0 before any request. */
	public static volatile int lastErrCode = ERR_OK;
	/** The last request sent, or null. */
	public static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				lastErrCode = ERR_USER_CANCEL;
				return true;
			}
		};
	}
}
