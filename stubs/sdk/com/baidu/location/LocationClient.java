package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's location SDK: the phone's location is the one given in the app's settings,
 * assets/config.properties (location_latitude, location_longitude, location_addr, location_city).
 * Once started, the client reports it to its listeners on the main thread: at once, then every
 * scan span of its option, and again on requestNotifyLocation, until stopped.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	private static final String SETTINGS = "config.properties";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			notifyLocation();
			// A listener may have stopped the client while it was told.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			notifyLocation();
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestNotifyLocation() {
		if (started) {
			handler.post(request);
		}
	}

	private void notifyLocation() {
		BDLocation location = readLocation();
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation readLocation() {
		Properties settings = new Properties();
		try {
			InputStream in = context.getAssets().open(SETTINGS);
			try {
				settings.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "no " + SETTINGS + " in the assets, reporting the default location", e);
		}
		return new BDLocation(
				Double.parseDouble(settings.getProperty("location_latitude", "0").trim()),
				Double.parseDouble(settings.getProperty("location_longitude", "0").trim()),
				settings.getProperty("location_addr", "").trim(),
				settings.getProperty("location_city", "").trim());
	}
}
