/*
 * Tests the crop screen on a solid red picture. Each run builds the screen, lets the main looper
 * lay it out, presses the confirm button and compares the returned bitmap with the rectangle
 * getClipRect computes for the image view's laid-out size. The clip helper runs every check for
 * one type flag, and the test calls it once per flag. It then pins the rectangle arithmetic with
 * fixed sizes.
 */
package com.lanberio.maljob.ui.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.lanberio.R;

/**
 * The crop returns the part of the shown picture inside the ClipView window: a centred square
 * for an avatar, a wide strip for a background; as JPEG bytes and as a file:// path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPictureActivityTest
{
	/**
	 * Builds the screen for one picture path and type flag, confirms the crop and asserts the
	 * result code, the decoded size, a red centre and a non-empty file behind the returned path.
	 * It returns the result intent.
	 */
	private Intent clip(String path, boolean type)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPictureActivity.class);
		intent.putExtra("uri", path);
		intent.putExtra("type", type);
		ClipPictureActivity activity = Robolectric.buildActivity(ClipPictureActivity.class, intent).setup().get();
		// The pending main-thread work must run first so the image view has its laid-out width and
		// height; with both still zero, the expected window would not match the crop.
		shadowOf(Looper.getMainLooper()).idle();
		View image = activity.findViewById(R.id.clip_picture_src);
		// The expected window comes from the same static method the screen uses, so the check
		// follows whatever size the image view gets rather than fixed numbers.
		Rect window = ClipPictureActivity.getClipRect(type, image.getWidth(), image.getHeight());
		activity.findViewById(R.id.right_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		byte[] bytes = result.getByteArrayExtra("bitmap");
		Bitmap clipped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(window.width(), clipped.getWidth());
		assertEquals(window.height(), clipped.getHeight());
		int centre = clipped.getPixel(clipped.getWidth() / 2, clipped.getHeight() / 2);
		// The source picture is red throughout, so the crop centre must be strongly red and barely
		// blue; the thresholds leave room for JPEG compression.
		assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 60);
		String clipPath = result.getStringExtra("path");
		assertTrue(clipPath.startsWith("file://") && new File(clipPath.substring(7)).length() > 0);
		return result;
	}

	@Test
	public void cropsTheClipWindowOfThePicture() throws Exception
	{
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		clip(picture.getPath(), false);
		clip(picture.getPath(), true);
		// ClipView's own arithmetic: avatar square height/3 centred, background x from width/20 to width*19/20
		assertEquals(new Rect(150, 300, 450, 600), ClipPictureActivity.getClipRect(false, 600, 900));
		// Worked: 400 / 20 = 20 and 400 * 19 / 20 = 380, with the same 300-tall band from 300 to
		// 600.
		assertEquals(new Rect(20, 300, 380, 600), ClipPictureActivity.getClipRect(true, 400, 900));
	}
}
