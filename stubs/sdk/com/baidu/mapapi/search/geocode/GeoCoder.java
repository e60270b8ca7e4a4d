package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu's geocoding search: there is no geocoding server to ask, so each lookup is
 * answered RESULT_NOT_FOUND, later and on the main thread as the server's answer would be, unless
 * the coder has been destroyed by then.
 */
public class GeoCoder {
	private static final String TAG = "GeoCoder";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * This returns nothing, but Baidu's geocode returns whether the request was sent.
	 */
	public void geocode(GeoCodeOption option) {
		Log.d(TAG, "no geocoding server: \"" + option.address + "\" in " + option.city + " not found");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		Log.d(TAG, "no geocoding server: no places found near " + option.location.latitude + ","
				+ option.location.longitude);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(
							new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
				}
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
