package com.baidu.mapapi.search.route;

/**
 * Stand-in for Baidu's route planning search. The app never starts a route search, so there is
 * nothing to release when it is destroyed.
 */
public class RoutePlanSearch {
	public void destroy() {
	}
}
