// Stand-in for the Umeng analytics SDK (an outside reporting service, not reachable here): every
// call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
