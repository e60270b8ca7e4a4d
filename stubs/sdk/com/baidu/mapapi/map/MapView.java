package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map SDK: the map view. It draws no map tiles; over its own background it
 * shows the markers and the phone's location at their places around the map's centre, calls the
 * marker-click listener when a marker is tapped, moves the centre when dragged and zooms with its
 * buttons. Its children are the marker layer, the location dot and the zoom buttons.
 */
public class MapView extends FrameLayout {
	final Handler handler = new Handler(Looper.getMainLooper());
	private final BaiduMap map = new BaiduMap(this);
	private final FrameLayout markerLayer;
	private final ImageView locationDot;
	private float lastX, lastY;

	private final Runnable drawOverlays = new Runnable() {
		@Override
		public void run() {
			markerLayer.removeAllViews();
			for (final Marker marker : map.markers) {
				ImageView image = new ImageView(getContext());
				image.setImageResource(marker.icon.resourceId);
				image.setZ(marker.zIndex);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (map.markerClickListener != null) {
							map.markerClickListener.onMarkerClick(marker);
						}
					}
				});
				markerLayer.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// A marker stands on its point.
				place(image, marker.position, 1f);
			}
			MyLocationData data = map.myLocationData;
			if (map.myLocationEnabled && data != null) {
				MyLocationConfiguration configuration = map.myLocationConfiguration;
				boolean custom = configuration != null && configuration.customMarker != null;
				locationDot.setImageResource(custom ? configuration.customMarker.resourceId
						: android.R.drawable.presence_online);
				locationDot.setRotation(configuration != null && configuration.enableDirection ? data.direction : 0f);
				place(locationDot, new LatLng(data.latitude, data.longitude), 0.5f);
				locationDot.setVisibility(VISIBLE);
			} else {
				locationDot.setVisibility(GONE);
			}
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerLayer = new FrameLayout(context);
		addView(markerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		locationDot = new ImageView(context);
		locationDot.setVisibility(GONE);
		addView(locationDot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ZoomControls zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom + 1));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.animateMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom - 1));
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		// Nothing draws in the background, so there is nothing to pause or resume.
	}

	public void onPause() {
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Redraws the overlays on the main thread; may be called from any thread. */
	void redraw() {
		handler.removeCallbacks(drawOverlays);
		handler.post(drawOverlays);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		redraw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			map.changeStart();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The map follows the finger: dragging right shows what lies west.
			float scale = pixelsPerDegree();
			map.target = new LatLng(map.target.latitude + (event.getY() - lastY) / scale,
					map.target.longitude - (event.getX() - lastX) / scale);
			lastX = event.getX();
			lastY = event.getY();
			map.change();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			map.changeFinish();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** The world is 256 dp wide at zoom level 0 and twice as wide at each level above. */
	private float pixelsPerDegree() {
		return 256f * (float) Math.pow(2, map.zoom) / 360f * getResources().getDisplayMetrics().density;
	}

	/** Puts the image over its point; anchorY is the part of its height above the point. */
	private void place(ImageView image, LatLng point, float anchorY) {
		float scale = pixelsPerDegree();
		float x = getWidth() / 2f + (float) (point.longitude - map.target.longitude) * scale;
		float y = getHeight() / 2f - (float) (point.latitude - map.target.latitude) * scale;
		image.setTranslationX(x - image.getDrawable().getIntrinsicWidth() / 2f);
		image.setTranslationY(y - image.getDrawable().getIntrinsicHeight() * anchorY);
	}
}
