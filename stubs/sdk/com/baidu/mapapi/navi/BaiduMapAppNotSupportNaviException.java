package com.baidu.mapapi.navi;

/**
 * Stand-in for Baidu's map navigation: thrown when no Baidu Map app on the phone can navigate.
 */
public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
