// Stand-in for the WeChat open SDK (billing: an outside payment service that cannot be reached
// here): the base of requests sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
