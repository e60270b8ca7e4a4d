package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map SDK: what BaiduMap.addOverlay is given to make an overlay from.
 */
public abstract class OverlayOptions {
	abstract Marker newMarker();
}
