// Stand-in for the Baidu location SDK (a device service that cannot run here). Its position comes from the
// system property "tourist.location" ("lat,long"), as a device's GPS fix would: start() reports it to the
// registered listeners; without the property it reports nothing, like a device with no fix.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reports synchronously on the calling thread; the real client reports asynchronously.
	 */
	public void start() {
		String fix = System.getProperty("tourist.location");
		if (fix == null) {
			return;
		}
		String[] latLong = fix.split(",");
		BDLocation location = new BDLocation(Double.parseDouble(latLong[0].trim()), Double.parseDouble(latLong[1].trim()));
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	/** Harmless when the client was never started. */
	public void stop() {
	}

	public void setLocOption(LocationClientOption option) {
	}
}
