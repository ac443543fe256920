// Stand-in for the Baidu location SDK (a device service that cannot run here): what a LocationClient
// reports its position to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
