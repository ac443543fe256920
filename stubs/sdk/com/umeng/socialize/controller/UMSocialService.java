// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here).
// doOauthVerify is a plain sign-in stand-in: it answers at once, on the caller's thread, with a
// Bundle holding a made-up "openid"/"uid" and "access_token" (fresh random UUIDs per call).
// deleteOauth reports onStart then onComplete(200, null).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Opens no sign-in screen; the real service authorizes through the platform itself.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart(platform);
		String id = UUID.randomUUID().toString().replace("-", "");
		Bundle value = new Bundle();
		value.putString("openid", id);
		value.putString("uid", id);
		value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		listener.onComplete(value, platform);
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		listener.onComplete(200, null);
	}
}
