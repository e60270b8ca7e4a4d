/*
 * Shows a three-page ViewPager of HR letters, each page a LetterFragment created with status 0, 1
 * or 2, under three tab labels and a sliding underline cursor. Tapping a tab selects its page;
 * selecting a page, by tap or swipe, animates the cursor from the old tab's slot to the new one
 * and recolours the tabs. The activity keeps the three fragment instances in fields so the pager
 * adapter can hand them out, and so onActivityResult can forward a changed letter status to all
 * three lists.
 */
package com.lanberio.maljob.ui.menu;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 人事来信
 */
public class LetterActivity extends BaseActivityManager implements View.OnClickListener {
	private FragmentManager fm = null;
	private Fragment fragment = null;
	private int offset = 0;
	/**
	 * Index of the page the cursor currently sits under; it is the start point of the next cursor
	 * animation.
	 */
	private int currIndex = 0;
	private int bmpW;// 横线图片宽度
	private ViewPager viewPager;
	private ImageView cursor;
	/**
	 * Indexed in page order: 0 all, 1 treat, 2 hastreat, matching the adapter positions and
	 * changeTabColor.
	 */
	private TextView[] depTabs = new TextView[3];
	private LetterFragment fragmentall;
	private LetterFragment fragmenttreat;
	private LetterFragment fragmenthastreat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_letter);
		setUmeng();
		// initView must run before setLisenter, because it fills depTabs; the listener loop would
		// otherwise hit null entries.
		initView();
		InitImageView();
		setLisenter();
	}

	private void setUmeng() {
		isContainFm = true;
	}

	private void initView() {
		initActionBarView("人事来信");
		// The int given to each fragment is passed on as the status filter for its list query.
		fragmentall = new LetterFragment(0);
		fragmenttreat = new LetterFragment(1);
		fragmenthastreat = new LetterFragment(2);
		viewPager = (ViewPager) findViewById(R.id.huamn_msg_vp);
		this.fm = getSupportFragmentManager();
		viewPager.setAdapter(new MyFragmentAdapter(fm));
		viewPager.setOnPageChangeListener(changeListener);
		depTabs[0] = (TextView) findViewById(R.id.huamn_msg_all);
		depTabs[1] = (TextView) findViewById(R.id.huamn_msg_treat);
		depTabs[2] = (TextView) findViewById(R.id.huamn_msg_hastreat);
	}

	/**
	 * 监听
	 */
	private void setLisenter() {
		for (TextView tv : depTabs) {
			tv.setOnClickListener(this);
		}
	}

	/**
	 * 滑动条
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cut_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Each tab gets a third of the screen, e.g. 1080 px wide gives bmpW 360, so offset works
		// out to (360 - 360) / 3 = 0.
		bmpW = screenW / 3;
		offset = (screenW / 3 - bmpW) / 3;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * 面试邀请函（请求码2）返回：三个列表中的这条消息都更新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one LetterFragment uses when opening a letter's details, so only
		// those results are handled.
		if (requestCode == 2 && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			long id = bundle.getLong("Id");
			int position = bundle.getInt("position");
			// -1 is passed on when the result carries no status.
			int status = bundle.getInt("status", -1);
			// The same id, position and status go to every list, so one letter shown on several
			// pages is updated on each.
			fragmentall.updateData(id, position, status);
			fragmenttreat.updateData(id, position, status);
			fragmenthastreat.updateData(id, position, status);
		}
	}

	/**
	 * 切换到指定页面
	 */
	public void setCurrentItem(int position) {
		viewPager.setCurrentItem(position);

	}

	/**
	 * viewpager适配器
	 */
	private class MyFragmentAdapter extends FragmentStatePagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored fragment instances rather than new ones; for any position outside
			// 0 to 2 it returns whatever was last assigned to the shared fragment field.
			switch (position) {
			case 0:
				fragment = fragmentall;
				break;
			case 1:
				fragment = fragmenttreat;
				break;
			case 2:
				fragment = fragmenthastreat;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of tabs in depTabs.
			return 3;
		}
	};

	/**
	 * 设定viewpager变化
	 */
	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			Animation animation = null;
			// Cursor x positions for slots 1, 2 and 3; with offset 0 and bmpW 360 they are 360,
			// 720 and 1080.
			int one = offset + bmpW;
			int two = offset + bmpW * 2;
			int three = offset + bmpW * 3;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				// Keeps the cursor at the animation's end position after it finishes, instead of
				// snapping back.
				animation.setFillAfter(true);
				changeTabColor(position);

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				animation.setFillAfter(true);
				changeTabColor(position);

				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				animation.setFillAfter(true);
				changeTabColor(position);
				break;

			default:
				break;
			}

			// Updated only after the animation is built, since the old value is the animation's
			// start slot.
			currIndex = position;
			animation.setDuration(300);
			cursor.startAnimation(animation);// 启动动画

		}
	};

	/**
	 * Highlights the selected tab with job_name and greys all the others with text_gray.
	 */
	private void changeTabColor(int position) {
		for (int i = 0; i < depTabs.length; i++) {
			if (i == position) {
				depTabs[i].setTextColor(getResources().getColor(R.color.job_name));
			} else {
				depTabs[i].setTextColor(getResources().getColor(R.color.text_gray));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only change the page; the cursor and colours follow through changeListener.
		switch (v.getId()) {
		case R.id.huamn_msg_all:
			viewPager.setCurrentItem(0);
			break;
		case R.id.huamn_msg_treat:
			viewPager.setCurrentItem(1);
			break;
		case R.id.huamn_msg_hastreat:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
}
