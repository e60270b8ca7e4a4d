/*
 * Tests the QR scanner screen along two paths. With camera permission granted, the test opens the
 * camera through surfaceCreated and reads the preview size from the camera the activity holds. It
 * then feeds a blank frame and a frame holding a QR code of "42" through the preview callback and
 * polls the main looper until a started activity shows up. Without the grant, it answers the
 * permission request with a denial and checks the screen finishes with no camera.
 */
package com.lanberio.maljob.ui.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanberio.R;

/**
 * The scanner decodes preview frames until one holds a QR code; a scanned user id opens that
 * user's details, and a refused camera ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest
{
	/** an NV21 frame whose luminance plane shows text as a QR code (or stays white for null) */
	private static byte[] frame(String text, int width, int height) throws Exception
	{
		// NV21 is a full-size luminance plane followed by a half-size chroma plane, so width *
		// height * 3 / 2 bytes; 640 x 480 gives 460800.
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 255);
		if (text != null)
		{
			// The code's side is half the frame height, placed a quarter of the way in on each
			// axis.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
			for (int y = 0; y < matrix.getHeight(); y++)
			{
				for (int x = 0; x < matrix.getWidth(); x++)
				{
					if (matrix.get(x, y))
					{
						// Only the luminance plane, with row stride width, is written; in a 640 x
						// 480 frame, module (0, 0) lands at 120 * 640 + 160 = 76960.
						data[(y + height / 4) * width + x + width / 4] = 0;
					}
				}
			}
		}
		return data;
	}

	@Test
	public void scannedUserIdOpensThatUser() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
		// camera is a private field read by name, so renaming it in the activity breaks this test.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		// The blank frame goes first so a frame without a code must leave scanning running for the
		// next one.
		shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
		shadowOf(camera).invokePreviewCallback(frame("42", size.width, size.height));
		Intent next = null;
		// The result may arrive after the callback, so this polls up to 100 times at 50 ms, about
		// 5 s, idling the main looper each time.
		for (int i = 0; i < 100 && next == null; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(PeopleNearbyDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(42L, next.getLongExtra("userId", 0));
		assertTrue(activity.isFinishing());
		// The static decode returns null for a frame with no code.
		assertNull(MipcaActivityCapture.decode(frame(null, size.width, size.height), size.width, size.height));
	}

	@Test
	public void refusedCameraEndsTheScreen()
	{
		MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
		assertNull(ReflectionHelpers.getField(activity, "camera"));
	}
}
