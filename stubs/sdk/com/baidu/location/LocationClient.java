// Stand-in for the Baidu location SDK (a device service that cannot run here): a client whose
// calls do nothing. It reports no location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void start() {
	}

	/** Harmless when the client was never started. */
	public void stop() {
	}

	public void setLocOption(LocationClientOption option) {
	}
}
