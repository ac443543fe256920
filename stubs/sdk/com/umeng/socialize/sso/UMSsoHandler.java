// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): the
// single-sign-on result handler; it ignores the result.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
