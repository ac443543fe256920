// Stand-in for the WeChat open SDK (billing: an outside payment service that cannot be reached
// here): the API handle returned by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * Sends a request. The stand-in never pays: the request is answered at once with
	 * errCode -2 (user cancelled), kept in WXAPIFactory.lastErrCode. Returns true (request sent).
	 */
	boolean sendReq(BaseReq req);
}
