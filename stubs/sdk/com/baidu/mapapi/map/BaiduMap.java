package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's map SDK: the state of a MapView (centre, zoom, markers, the phone's
 * location) and its listeners. Markers may be added from any thread; MapView draws them on the
 * main thread. No map tiles are drawn, so the map type and the traffic layer change nothing.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	LatLng target = new LatLng(0, 0);
	float zoom = 12f;
	private float maxZoom = 21f;
	private float minZoom = 3f;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.redraw();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.redraw();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.redraw();
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newMarker();
		markers.add(marker);
		view.redraw();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.redraw();
	}

	/** Moves the map on the main thread and tells the status listener, as a finished gesture does. */
	public void animateMapStatus(final MapStatusUpdate update) {
		view.handler.post(new Runnable() {
			@Override
			public void run() {
				changeStart();
				if (update.target != null) {
					target = update.target;
				}
				if (update.zoom != null) {
					zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
				}
				change();
				changeFinish();
			}
		});
	}

	void changeStart() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(new MapStatus(target));
		}
	}

	void change() {
		view.redraw();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(new MapStatus(target));
		}
	}

	void changeFinish() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(new MapStatus(target));
		}
	}
}
