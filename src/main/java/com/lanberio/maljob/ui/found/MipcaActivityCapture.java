/*
 * Scans QR codes from the live camera preview. The camera opens only once the surface exists and
 * camera permission is granted, whichever comes last, and it closes when the surface goes away.
 * One preview frame is requested at a time, and onPreviewFrame decodes it on a new thread and
 * posts the text or null to the handler. The handler then either asks for the next frame or acts
 * on the result and finishes.
 */
package com.lanberio.maljob.ui.found;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.List;

/**
 * 扫一扫：相机预览，逐帧识别二维码。网址用浏览器打开，数字(用户id)打开该用户的资料页
 */
public class MipcaActivityCapture extends BaseActivityManager implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it lets a late permission grant open the
	 * camera.
	 */
	private boolean hasSurface = false;

	public static void onShow(FragmentActivity activity) {
		activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mipca_activity_capture);
		mPageName = "扫一扫页";
		initActionBarView("扫一扫");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceView.getHolder().addCallback(this);
		if (!hasCameraPermission()) {
			// Request code 1; onRequestPermissionsResult handles the result without checking the
			// code.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
		}
	}

	private boolean hasCameraPermission() {
		// Before API 23 the permission is granted at install, so only newer versions are checked
		// at runtime.
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A refusal closes the screen; a grant opens the camera only if the surface already
		// exists, and otherwise surfaceCreated opens it.
		if (!hasCameraPermission()) {
			noCamera();
		} else if (hasSurface) {
			openCamera();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		hasSurface = true;
		if (hasCameraPermission()) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		// Prevents a second open, since both surfaceCreated and the permission result can call
		// this.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				noCamera();
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only if the camera lists it.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Rotates only the on-screen preview for portrait use; the frame bytes given to
			// onPreviewFrame are not rotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// One-shot delivers only the next frame, so frames are not decoded in parallel; the
			// handler re-arms it after a miss.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure during setup releases whatever was opened and closes the screen with a
			// toast.
			e.printStackTrace();
			closeCamera();
			noCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void noCamera() {
		UIHelper.showToast(mContext, "无法打开摄像头");
		finish();
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// decode needs the frame's width and height, so the preview size is read here and handed
		// to the worker with the frame.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			public void run() {
				// Decoding runs off the main thread, and the result, text or null, is posted to
				// the handler with what 0.
				handler.obtainMessage(0, decode(data, size.width, size.height)).sendToTarget();
			}
		}.start();
	}

	/**
	 * 识别一帧预览(NV21，前width*height字节是亮度)，没有二维码时返回null
	 */
	static String decode(byte[] data, int width, int height) {
		// The whole frame is the scan area; only the first width*height luminance bytes are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Any ReaderException, such as no code found or a bad checksum, counts as no result.
			return null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the camera was closed or while finishing is ignored, so
			// no callback is set on a released camera.
			if (camera == null || isFinishing()) {
				return;
			}
			String text = (String) msg.obj;
			if (text == null) {
				// No code in this frame, so one more frame is requested.
				camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
			} else {
				onResult(text.trim());
			}
		}
	};

	private void onResult(String text) {
		// A URL opens in a browser. A string of digits is taken as a user id, so "10086" opens
		// that user's profile, while 20 digits overflow a long, throw NumberFormatException and
		// are shown as text. Anything else is shown as a toast.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
		} else if (text.matches("\\d+")) {
			try {
				UIHelper.openPeopleNearbyDetails(mContext, null, Long.valueOf(text), 0);
			} catch (NumberFormatException e) {
				UIHelper.showToast(mContext, text);
			}
		} else {
			UIHelper.showToast(mContext, text);
		}
		// The screen closes after any result.
		finish();
	}
}
