package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for Baidu's map search SDK: receives the answers of a GeoCoder, on the main thread.
 */
public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
