package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK: the options of a LocationClient. Only the scan span changes
 * what the stand-in does; the settings give one location, with its address, already in the
 * coordinates the app asks for, whatever the mode, GPS or coordinate type.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/** Milliseconds between two fixes; 0 gives a single fix per start. */
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
