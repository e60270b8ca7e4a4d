package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map search SDK: what GeoCoder.reverseGeoCode looks up, a point.
 */
public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
