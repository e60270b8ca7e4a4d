package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map navigation: where a navigation starts and ends.
 */
public class NaviPara {
	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}
