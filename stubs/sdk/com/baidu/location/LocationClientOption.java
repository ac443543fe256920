// Stand-in for the Baidu location SDK (a device service that cannot run here): the option holder
// the app fills before starting a LocationClient. Nothing reads the values.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
