// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): the
// listener types of the sign-in stand-in.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	/** Sign-in result: onComplete gets a Bundle with "openid", "uid" and "access_token". */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(Exception e, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
