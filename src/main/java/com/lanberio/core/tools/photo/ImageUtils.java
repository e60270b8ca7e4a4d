/*
 * Starts the camera or an image picker for a result, and works on the chosen images. It decodes an
 * image from a path, reads its EXIF rotation, turns the bitmap by that angle and writes JPEGs into
 * the app's photo directory on external storage. The caller's Activity gets the results in
 * onActivityResult with the request codes below. Each start method casts its context to Activity,
 * so that context must be one. New photo names come from the current time, to the second.
 */
package com.lanberio.core.tools.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanberio.maljob.ui.jobfriends.addnews.AlbumChanceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 拍照、相册选图、图片读取旋转与保存。相册返回请求码1001，拍照1002，多图选择1004。
 */
public class ImageUtils {
	private static final int REQUEST_GALLERY = 1001;
	private static final int REQUEST_CAMERA = 1002;
	private static final int REQUEST_ALBUM = 1004;

	/** 拍照与保存图片的目录 */
	private static File getPhotoDir() {
		// mkdirs creates the directory when it is missing; its result is not checked, and on later
		// calls it does nothing.
		File dir = new File(Environment.getExternalStorageDirectory() + "/lanberio/maijob/photo/");
		dir.mkdirs();
		return dir;
	}

	public static String getPhotoName() {
		// Names have a resolution of one second, so two names made in the same second are equal,
		// and a save under the second one overwrites the first file.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	/** 新照片的文件 */
	public static File initCameraPath(Context context) {
		// Only the path is built here; the file itself is not created, and context is not used.
		return new File(getPhotoDir(), getPhotoName());
	}

	/** 新照片的file://地址 */
	public static Uri getBitmapUri() {
		// Each call makes a fresh name, so the caller must keep the returned URI to find the photo
		// after the camera returns.
		return Uri.fromFile(new File(getPhotoDir(), getPhotoName()));
	}

	public static void startCamera(Context context, Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full picture to uri, instead of returning a
		// thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void startCamera(Context context, File file) {
		startCamera(context, Uri.fromFile(file));
	}

	public static void startGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** 多图选择：带上已选图片和正在编辑的文字 */
	public static void startGallery(Context context, ArrayList<String> dataList, String editContent) {
		Intent intent = new Intent(context, AlbumChanceActivity.class);
		// The already selected paths and the text being written are passed to the album screen
		// under these keys.
		intent.putExtra("selectedDataList", dataList);
		intent.putExtra("editContent", editContent);
		((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
	}

	public static Bitmap getBitmapByFile(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 路径可带 file:// 前缀 */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path.replace("file://", ""));
	}

	/** 照片的旋转角度(Exif) */
	public static int readPictureDegree(String path) {
		try {
			// Every orientation other than the three rotations, including mirrored ones, falls
			// through and gives 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Example: a 400×300 bitmap rotated by 90 comes out 300×400; filter true smooths the
		// resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 保存为JPEG */
	public static void saveImageToSD(String path, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/** 保存到手机相册目录，name为空时自动命名 */
	public static void saveBitmap(Context context, Bitmap bitmap, String name) {
		if (name == null) {
			name = getPhotoName();
		}
		File file = new File(getPhotoDir(), name);
		try {
			saveImageToSD(file.getPath(), bitmap, 100);
			// The scan broadcast asks the media scanner to index the new file, so it appears in
			// gallery apps.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			Toast.makeText(context, "图片已保存到" + file.getParent(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			// A failure is reported with a toast and is not passed on to the caller.
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
