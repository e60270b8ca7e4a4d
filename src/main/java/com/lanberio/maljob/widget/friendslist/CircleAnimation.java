/*
 * Static helpers that rotate an ImageView about its centre, either jumping to a given angle or
 * spinning until cleared.
 */
package com.lanberio.maljob.widget.friendslist;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 下拉刷新进度圈的旋转动画
 */
public class CircleAnimation {

	/**
	 * 顺时针从fromDegree转到toDegree并停在那里（随手指拉动）
	 */
	public static void startCWAnimation(ImageView circle, int fromDegree, int toDegree) {
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Zero length with fill-after sets the angle at once and keeps it; each call replaces the
		// previous animation.
		animation.setDuration(0);
		animation.setFillAfter(true);
		circle.startAnimation(animation);
	}

	/**
	 * 刷新中：不停地旋转
	 */
	public static void startRotateAnimation(ImageView circle) {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		// One turn every 800 ms at a steady speed, repeated until stopRotateAnmiation.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		circle.startAnimation(animation);
	}

	/**
	 * 停止旋转
	 */
	public static void stopRotateAnmiation(ImageView circle) {
		// Also drops any angle kept by fill-after, so the image shows unrotated.
		circle.clearAnimation();
	}
}
