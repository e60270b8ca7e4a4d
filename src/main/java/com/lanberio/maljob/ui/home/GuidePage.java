/*
 * Shows a first-run guide of three image pages in a ViewPager, with a row of indicator dots
 * beneath it. The confirm button is visible only on the last page and the skip text only on the
 * first. Both controls open the login screen and close this activity. onPageSelected keeps the
 * visibility of these controls and the focused dot in step with the current page.
 */
package com.lanberio.maljob.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.GuidePageAdapter;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidePage extends BaseActivityManager implements ViewPager.OnPageChangeListener {
	private ArrayList<View> views;
	private ViewPager viewPager;
	private GuidePageAdapter gpAdapter;
	private LayoutInflater inflater;
	private View view_one, view_two, viewthree;
	private ImageView iv_one, iv_two, iv_three;
	private ImageView[] tips;
	private ImageButton img_ok;
	private TextView tv_jumpdown;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRegisterReceiver(false);
		isloginXmppOnline = false;//不接受服务器发送过来的xmpp状态
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_guidepage);
		setUmeng();
		initView();
	}
	private void setUmeng(){
		mPageName = "引导页";
	}

	private void initView() {
		img_ok = (ImageButton) findViewById(R.id.guide_page_ok);
		img_ok.setOnClickListener(listener);
		tv_jumpdown = (TextView) findViewById(R.id.guide_page_jumpdown);
		tv_jumpdown.setTextColor(getResources().getColor(
				R.color.jump_text_selector));
		tv_jumpdown.setOnClickListener(listener);
		viewPager = (ViewPager) findViewById(R.id.guidepage_viewpager);

		getLayoutInflater();
		inflater = LayoutInflater.from(mContext);
		views = new ArrayList<View>();
		// All three pages inflate the same layout and differ only in the drawable placed in its
		// image view.
		view_one = inflater.inflate(R.layout.fisrt_start_app, null);
		iv_one = (ImageView) view_one.findViewById(R.id.imageview);
		iv_one.setImageResource(R.drawable.guider1);
		views.add(view_one);

		view_two = inflater.inflate(R.layout.fisrt_start_app, null);
		iv_two = (ImageView) view_two.findViewById(R.id.imageview);
		iv_two.setImageResource(R.drawable.guider2);
		views.add(view_two);

		viewthree = inflater.inflate(R.layout.fisrt_start_app, null);
		iv_three = (ImageView) viewthree.findViewById(R.id.imageview);
		iv_three.setImageResource(R.drawable.guider3);
		views.add(viewthree);

		ViewGroup group = (ViewGroup) findViewById(R.id.guidepage_viewGroup);
		// There is one dot per page, three here. Each dot is 15 by 15 with 10 of horizontal
		// margin, and the first starts focused to match the initial page.
		tips = new ImageView[views.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.bottomMargin = 20;
			params.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			group.addView(imageView);
		}
		// Moves the pager to the page index carried in msg.arg1.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				viewPager.setCurrentItem(msg.arg1);
			};
		};
		gpAdapter = new GuidePageAdapter(views);
		viewPager.setAdapter(gpAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Shared by the confirm button and the skip text.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			UIHelper.openLogin(mContext);
			GuidePage.this.onFinish();
		}
	};

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int arg0) {
		// With three pages, only index 2 shows the confirm button and only index 0 shows the skip
		// text.
		if (arg0 == views.size() - 1) {
			img_ok.setVisibility(View.VISIBLE);
		} else {
			img_ok.setVisibility(View.GONE);
		}
		if (arg0 == 0) {
			tv_jumpdown.setVisibility(View.VISIBLE);
		} else {
			tv_jumpdown.setVisibility(View.GONE);
		}
		// The modulo keeps the index within tips; with three pages, indices 0 to 2 map to
		// themselves.
		setImageBackground(arg0 % views.size());
	}

	private void setImageBackground(int selectItems) {
		// Exactly one dot ends up focused, and every other dot is reset to unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

}
