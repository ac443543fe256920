// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): no
// platform token is ever kept, so nothing is authenticated.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
		return false;
	}
}
