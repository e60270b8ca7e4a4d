package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map SDK: how the map shows the phone's location. In NORMAL mode the map
 * does not follow the location; a null marker image gives the default dot.
 */
public class MyLocationConfiguration {
	/**
	 * Baidu's LocationMode also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}

	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
