/*
 * Toast subclass that places its own view through WindowManager instead of the platform toast
 * queue, so the duration can be any millisecond value. The constructor fills the window layout
 * params and inflates a layout with an icon and a text body, centered. show posts a runnable that
 * adds the pending view, then posts a hide after mDuration; hide posts removal at once. The
 * overridden setters only record values, which handleShow copies into the window params when it
 * attaches a new view.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.R;
import com.lanberio.core.utils.PxDpTool;

public class MToast extends Toast {
	private TextView tv_body;
	private View mNextView;
	private WindowManager mWM;
	private final Handler mHandler = new Handler();

	/**
	 * In milliseconds, as are LENGTH_SHORT and LENGTH_LONG below.
	 */
	private int mDuration = 2000;

	private float mHorizontalMargin;
	private float mVerticalMargin;
	private View mView;
	private int mGravity = Gravity.CENTER;
	private int mX, mY;
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private LayoutInflater inflater;
	private ImageView img;

	public MToast(Context context, String body) {
		super(context);
		inflater = LayoutInflater.from(context);
		init(context);
		initView(body,context);
	}
	
	
	
	private void initView(String body, Context context) {
		View view = inflater.inflate(R.layout.mtoast, null);
		tv_body = (TextView) view.findViewById(R.id.mtoast_body);
		img =  (ImageView) view.findViewById(R.id.toast_img);
		if (body != null) {
			tv_body.setText(body);
		}
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
				(PxDpTool.getPx(context) / 3 * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_body.setLayoutParams(parames);
		setGravity(Gravity.CENTER, 0, 0);
		// Goes through the override below, so the view is only stored as the next view to show.
		MToast.this.setView(view);
	}

	public void setImageResource(int resId){
		// An id of zero or below falls back to the success icon.
		if(resId > 0){
			img.setImageResource(resId);
		}else{
			img.setImageResource(R.drawable.toast_success);
		}
	}
	
	public void setImageResource(boolean isok){
		if(isok){
			img.setImageResource(R.drawable.toast_success);
		}else{
			img.setImageResource(R.drawable.toast_failure);
		}
	}
	
	
	@Override
	public void setView(View view) {
		// mNextView is what handleShow will attach; mView is what is attached now.
		mNextView = view;
	}

	@Override
	public View getView() {
		return mNextView;
	}

	@Override
	public void setDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public void setMargin(float horizontalMargin, float verticalMargin) {
		mHorizontalMargin = horizontalMargin;
		mVerticalMargin = verticalMargin;
	}

	@Override
	public float getHorizontalMargin() {
		return mHorizontalMargin;
	}

	@Override
	public float getVerticalMargin() {
		return mVerticalMargin;
	}

	@Override
	public void setGravity(int gravity, int xOffset, int yOffset) {
		mGravity = gravity;
		mX = xOffset;
		mY = yOffset;
	}

	@Override
	public int getGravity() {
		return mGravity;
	}

	@Override
	public int getXOffset() {
		return mX;
	}

	@Override
	public int getYOffset() {
		return mY;
	}

	public static final int LENGTH_SHORT = 2000;
	public static final int LENGTH_LONG = 3500;

	@Override
	public void show() {
		mHandler.post(mShow);
		// A duration of 0 or less posts no hide, so the view stays until hide is called.
		if (mDuration > 0) {
			mHandler.postDelayed(mHide, mDuration);
		}
	}

	public void hide() {
		mHandler.post(mHide);
	}

	private final Runnable mShow = new Runnable() {
		public void run() {
			handleShow();
		}
	};

	private final Runnable mHide = new Runnable() {
		public void run() {
			handleHide();
		}
	};

	private void init(Context context) {
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window never takes touches or focus, and keeps the screen on while shown.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = android.R.style.Animation_Toast;
		// A toast-type window; the manager comes from the application context.
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mWM = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	private void handleShow() {
		// Acts only when the pending view differs from the shown one; calling show again for the
		// same attached view adds nothing but still schedules another hide.
		if (mView != mNextView) {
			// remove the old view if necessary
			handleHide();
			mView = mNextView;
			int gravity = mGravity;
			mParams.gravity = gravity;
			// Fill gravity on an axis gives that axis a weight of 1, so the window stretches
			// across it.
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
				mParams.horizontalWeight = 1.0f;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
				mParams.verticalWeight = 1.0f;
			}
			mParams.x = mX;
			mParams.y = mY;
			mParams.verticalMargin = mVerticalMargin;
			mParams.horizontalMargin = mHorizontalMargin;
			// A view still attached is detached first, since WindowManager cannot add a view that
			// is already added.
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			mWM.addView(mView, mParams);
		}
	}

	private void handleHide() {
		if (mView != null) {
			// only remove the view if it has actually been added
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			// Cleared so the next show treats mNextView as new and attaches it again.
			mView = null;
		}
	}
}
