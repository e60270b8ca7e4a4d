package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Stand-in for Baidu's map navigation: hands the route to the Baidu Map app, with the direction
 * link the app's own MapMode uses for bus routes, in driving mode; without that app it throws
 * BaiduMapAppNotSupportNaviException.
 */
public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		if (context.getPackageManager().getLaunchIntentForPackage(MAP_APP) == null) {
			throw new BaiduMapAppNotSupportNaviException("the Baidu Map app is not installed");
		}
		try {
			context.startActivity(Intent.parseUri("intent://map/direction?origin=latlng:"
					+ para.startPoint.latitude + "," + para.startPoint.longitude + "|name:" + para.startName
					+ "&destination=latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude
					+ "|name:" + para.endName + "&mode=driving#Intent;scheme=bdapp;package=" + MAP_APP + ";end", 0));
		} catch (URISyntaxException e) {
			throw new BaiduMapAppNotSupportNaviException(e.getMessage());
		}
	}
}
