/*
 * Decodes the image from the uri extra at reduced size and centres it once layout gives the view a
 * size. Touches on the ClipView then move and scale the image through a Matrix. On confirm, the
 * ImageView is drawn as displayed into a bitmap of the view's size. The rectangle that getClipRect
 * computes from that same width and height is cut out, so the result matches the visible frame.
 * The cut is saved as a JPEG in the cache folder and also returned as JPEG bytes.
 */
package com.lanberio.maljob.ui.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 裁剪图片：拖动、双指缩放图片，截取ClipView框内的部分。
 * 参数uri(图片路径)、type(true为背景的宽框，false为头像的方框)；
 * 返回bitmap(JPEG字节)和path(裁剪图片的file://地址)
 */
public class ClipPictureActivity extends BaseActivityManager implements View.OnTouchListener {
	/**
	 * DRAG follows one finger, ZOOM scales around the midpoint of two, and NONE ignores moves.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private ImageView imageView;
	private boolean type;
	private Bitmap bitmap;
	/**
	 * matrix is the live transform. savedMatrix is its copy taken when a gesture starts, so each
	 * move is applied to that start state instead of accumulating.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger distance when the second finger went down. Each zoom scale is newDist / oldDist.
	 */
	private float oldDist;
	private int mode = NONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_picture);
		mPageName = "裁剪图片页";
		Bundle bundle = getIntent().getExtras();
		type = bundle.getBoolean("type");
		bitmap = loadBitmap(bundle.getString("uri"));
		// Null covers both an unreadable file (decode catches the IOException) and data that
		// BitmapFactory cannot decode.
		if (bitmap == null) {
			UIHelper.showToast(mContext, "图片读取失败");
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		initActionBarView("裁剪图片");
		mActionBarView.setRightButton("确定", R.color.transparent, new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				clip();
			}
		});
		imageView = (ImageView) findViewById(R.id.clip_picture_src);
		imageView.setImageBitmap(bitmap);
		ClipView clipView = (ClipView) findViewById(R.id.clip_picture_view);
		clipView.setClip(type);
		clipView.invalidate();
		clipView.setOnTouchListener(this);
		// 布局完成后把图片居中放进视图
		imageView.post(new Runnable() {
			@Override
			public void run() {
				// The smaller ratio fits the whole image. For example, a 2000x1000 bitmap in a
				// 1000x1500 view gives min(0.5, 1.5) = 0.5, so it is shown at 1000x500 and shifted
				// down by (1500 - 500) / 2 = 500.
				float scale = Math.min((float) imageView.getWidth() / bitmap.getWidth(),
						(float) imageView.getHeight() / bitmap.getHeight());
				matrix.setScale(scale, scale);
				matrix.postTranslate((imageView.getWidth() - bitmap.getWidth() * scale) / 2,
						(imageView.getHeight() - bitmap.getHeight() * scale) / 2);
				imageView.setImageMatrix(matrix);
			}
		});
	}

	/**
	 * 按采样率读入(长边不超过1280)，并按照片的旋转角度转正
	 */
	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass fills only outWidth and outHeight, without allocating pixels.
		decode(path, opts);
		int sample = 1;
		// Doubles the sample until the long side fits. A 4000 px side gives 4000, 2000, then 1000,
		// so the sample is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		// Must be reset, or the second decode would again return only the bounds.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = decode(path, opts);
		// The rotation is read from the file and applied to the already sampled bitmap.
		int degree = ImageUtils.readPictureDegree(path);
		if (bm != null && degree != 0) {
			bm = ImageUtils.rotaingImageView(degree, bm);
		}
		return bm;
	}

	private Bitmap decode(String path, BitmapFactory.Options opts) {
		try {
			// A fresh stream is opened per call, because the bounds pass consumed the previous
			// one.
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * ClipView画出的透明框：type为true时x从width/20到width*19/20，否则是居中的边长height/3的方框；
	 * y都从height/3到height*2/3
	 */
	static Rect getClipRect(boolean type, int width, int height) {
		// For a 1080x1920 view, the wide frame spans x 54..1026 and y 640..1280. The square frame
		// is 640 wide, spanning x 220..860.
		if (type) {
			return new Rect(width / 20, height / 3, width * 19 / 20, height * 2 / 3);
		}
		return new Rect((width - height / 3) / 2, height / 3, (height / 3 + width) / 2, height * 2 / 3);
	}

	private void clip() {
		// Capturing the drawn view, rather than the bitmap, means the crop already includes the
		// user's pan and zoom, at screen resolution.
		Bitmap screen = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(screen));
		Rect rect = getClipRect(type, imageView.getWidth(), imageView.getHeight());
		Bitmap clipBitmap = Bitmap.createBitmap(screen, rect.left, rect.top, rect.width(), rect.height());
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		try {
			// If saving fails, no result is set and the screen stays open.
			ImageUtils.saveImageToSD(file.getPath(), clipBitmap, 90);
		} catch (IOException e) {
			e.printStackTrace();
			UIHelper.showToast(mContext, "图片保存失败");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A second compression of the same bitmap, separate from the saved file.
		clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Intent intent = new Intent();
		intent.putExtra("bitmap", out.toByteArray());
		intent.putExtra("path", "file://" + file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Below 10 px the second finger is ignored and the mode stays DRAG, so a tiny
				// divisor never enters the scale.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture. Moves are ignored until a fresh ACTION_DOWN
			// starts a new one.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// The total offset since the gesture started is applied to the saved
					// transform, so repeated moves do not add up.
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Spreading the fingers from 100 to 150 px gives a scale of 1.5 around the
						// midpoint at gesture start.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
		}
		imageView.setImageMatrix(matrix);
		// Returning true keeps the rest of the gesture's events coming to this listener.
		return true;
	}

	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is only called while two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
