package com.baidu.location;

/*
 * Stand-in for Baidu's location SDK LocationClientOption, written from this app's callers. Only
 * the scan span changes what LocationClient does; the rest is kept as given.
 */

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 one fix per start(). */
	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
