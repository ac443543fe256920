// Stand-in for the Baidu location SDK (a device service that cannot run here): a client that
// only remembers whether it was started and its options. It reports no location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private final Context context;
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void start() {
		started = true;
	}

	/** Harmless when the client was never started. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}
}
