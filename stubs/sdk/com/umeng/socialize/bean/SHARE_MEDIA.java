// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): the
// platform names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, QQ, SINA
}
