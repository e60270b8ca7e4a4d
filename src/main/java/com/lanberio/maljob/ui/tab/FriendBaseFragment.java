/*
 * Hosts two pages in a ViewPager, the friends list at index 0 and recommendations at index 1,
 * under a title bar with a two-way switch. The switch pages the pager, and a page change moves the
 * switch, which keeps them in step in both directions. Pages come from fragments built once in
 * initFragment and served through the child fragment manager. A receiver for the "jj.yy" action
 * lives from onCreateView to onDestroyView, and each broadcast swaps in a new adapter so the pages
 * are requested again.
 */
package com.lanberio.maljob.ui.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CustSwitchTextView;

import java.lang.reflect.Field;

public class FriendBaseFragment extends PagerFragment implements
		View.OnClickListener {

	private View view;
	private ViewPager viewPager;
	private RecommendFragment recommendFragment;
	private ActionBarView mTitle;
	private CustSwitchTextView custSwitchTextView;
	private AppContext appContext;
	/**
	 * Set to the child fragment manager in initFragment and null before that, which is why
	 * initFragment runs ahead of initView, where the adapter is built with it.
	 */
	private FragmentManager fm = null;
	/**
	 * Holds whatever getItem returned last; a position other than 0 or 1 would return this
	 * previous page.
	 */
	private Fragment fragment = null;
	private ImageView cursor;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Width of the cursor image, set to half the screen width in InitImageView.
	 */
	private int bmpW;
	private TextView[] depTabs = new TextView[2];
	private FriendsFragment friendsFragment;
	private RecommendFragment chatGroupFragment1;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_friend_base, container, false);
		receiver = new MyCast();
		// Registered on each onCreateView and released in onDestroyView, so the pair stays
		// balanced across view recreation.
		getActivity().registerReceiver(receiver, new IntentFilter("jj.yy"));
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: fm must exist before initView builds the adapter, and mTitle and
		// custSwitchTextView must exist before setLisenter.
		initFragment();
		initView();
		InitImageView();
		setLisenter();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			// Nulling the field means a second onDestroyView will not call unregisterReceiver
			// again, which would throw IllegalArgumentException.
			receiver = null;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitle = (ActionBarView) view.findViewById(R.id.title);
		// Switch index 0 is "好友" and index 1 is "推荐", matching pager positions 0 and 1.
		custSwitchTextView = mTitle.initCustTextView("好友", "推荐");
		viewPager = (ViewPager) view.findViewById(R.id.tab_friend_vp);
		viewPager.setAdapter(new MyFragmentAdapter(fm));
		viewPager.setOnPageChangeListener(changeListener);
	}

	/**
	 * 设置监听
	 */
	private void setLisenter() {
		mTitle.setLeftImg(R.drawable.menu_toggle_selector,
				new ActionBarView.OnLeftButtonClickListener() {
					public void onClick(View button) {
						((HomeActivity) FriendBaseFragment.this.getActivity())
								.onToggle();
					}
				});
		mTitle.setRightImageButton(R.drawable.add,new ActionBarView.OnRightImageButtonClickListener() {
			public void onClick(View button) {
				UIHelper.openAddFriend(getActivity());
			}
		});

		custSwitchTextView.setOnSwitchChangeListener(new CustSwitchTextView.OnSwitchChangeListener() {
					@Override
					public void onSwitchChanged(int position) {
						// Switch index goes straight to the pager, which then fires onPageSelected
						// and calls back into the switch.
						viewPager.setCurrentItem(position);
					}
				});
	}

	/**
	 * 初始化组件
	 */
	private void InitImageView() {
		cursor = (ImageView) view.findViewById(R.id.cut_line);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Each tab is half the screen wide. With integer division the offset is 0 on any width,
		// for example 1081 gives 540 - 540 = 0.
		bmpW = (screenW / 2);
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		fm = getChildFragmentManager();
		recommendFragment = new RecommendFragment();
		friendsFragment = new FriendsFragment();
		chatGroupFragment1 = new RecommendFragment();
	}

	/**
	 * 是否登录
	 */
	public boolean islogin() {
		return (AppContext.getInstance().getLoginUserInfo() != null);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	private class MyFragmentAdapter extends FragmentStatePagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// 好友、推荐两页，与标题上的切换一一对应
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// The same fragment instances are returned on every call, so a new adapter reuses them
			// rather than creating new ones.
			switch (position) {
			case 0:
				fragment = friendsFragment;
				break;
			case 1:
				fragment = recommendFragment;
				break;
			}
			return fragment;
		}
	}

	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Needed so that a swipe, not only a switch tap, moves the title switch.
			changeTabColor(position);
		}
	};

	private void changeTabColor(int position) {
		custSwitchTextView.setClick(position);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so a later
			// getChildFragmentManager call builds a new one. If the field is missing, a
			// RuntimeException is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void setPageCurrentItem(int id) {
		viewPager.setCurrentItem(id);
	}

	MyCast receiver;

	class MyCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new adapter makes the pager drop its current pages and ask getItem again.
			viewPager.setAdapter(new MyFragmentAdapter(fm));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_base_fd:
			viewPager.setCurrentItem(0);
			break;
		case R.id.friend_base_re:
			// Recommendation data is requested before switching to its page.
			recommendFragment.getData();
			viewPager.setCurrentItem(1);
			break;
		}
	}

}
