// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): the
// configuration; no single-sign-on handler is ever registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
