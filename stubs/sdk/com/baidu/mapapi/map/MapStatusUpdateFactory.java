package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map SDK: makes changes of the map's state.
 */
public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}
}
