package com.baidu.mapapi.search.core;

/**
 * Stand-in for Baidu's map search SDK: a place found by a search.
 */
public class PoiInfo {
	public String name;
	public String address;
}
