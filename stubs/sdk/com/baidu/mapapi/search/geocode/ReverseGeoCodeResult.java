package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for Baidu's map search SDK: the answer to GeoCoder.reverseGeoCode, the places around
 * the point (null when none was found).
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList) {
		this.error = error;
		this.poiList = poiList;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}
}
