package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK start-up: the map, search and navigation stand-ins load no native
 * library and reach no server, so there is nothing to set up.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
