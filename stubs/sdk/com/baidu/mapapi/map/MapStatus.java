package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map SDK: the state of the map handed to an OnMapStatusChangeListener.
 */
public class MapStatus {
	/** The point at the centre of the map. */
	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
