package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map SDK: the image of a marker, kept as the drawable resource it comes from.
 */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
