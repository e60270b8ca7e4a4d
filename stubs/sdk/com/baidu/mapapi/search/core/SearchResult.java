package com.baidu.mapapi.search.core;

/**
 * Stand-in for Baidu's map search SDK: the outcome shared by all search results.
 */
public class SearchResult {
	/**
	 * Baidu's ERRORNO has many more values than these two.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
