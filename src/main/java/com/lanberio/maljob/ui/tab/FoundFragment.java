/*
 * Drives the "discover" tab, whose three entries open the scan screen, the market information
 * screen, or, for logged-in users only, the nearby-people screen. A boolean saved under
 * "news_infor" controls the unread-news marker. The marker is shown at creation when the flag is
 * set, can be shown through a callback registered with the host Tabs fragment, and is hidden on
 * resume when the flag is cleared. Tapping the information entry clears both the marker and the
 * flag. The view from onCreateView must exist before onActivityCreated, and the host activity must
 * be a HomeActivity whose mContent is a Tabs instance.
 */
package com.lanberio.maljob.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onMarkVisibilityLisenter;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.found.MipcaActivityCapture;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.umeng.analytics.MobclickAgent;

public class FoundFragment extends SherlockFragment implements View.OnClickListener {

	private View view;
	/**
	 * Passed to MobclickAgent as a start/end pair in onResume and onPause, so time on this tab is
	 * counted only while it is resumed.
	 */
	private final String mPageName = "发现栏目";
	private onMarkVisibilityLisenter markVisibilityLisenter;
	private AppContext appContext = AppContext.getInstance();
	private FrameLayout near_mark;
	private TextView near_mark_tv;
	/**
	 * Unread-news marker; its visibility follows the saved "news_infor" flag and the Tabs
	 * callback.
	 */
	private View ifm_mark;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.tab_found, container, false);

		return view;
	}

	/**
	 * 设置监听
	 */
	public void setOnMarkVisibilityLisenter(onMarkVisibilityLisenter callback) {
		// Only stored here; onCallback forwards to it and does nothing while it is null.
		markVisibilityLisenter = callback;
	}

	/**
	 * 监听回调
	 */
	private void onCallback() {
		if (markVisibilityLisenter != null) {
			markVisibilityLisenter.onNumber();
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first because setClickLisenter, the Tabs callback and isShowNewsInfor
		// all use ifm_mark.
		initView();
		setClickLisenter();
		isShowNewsInfor();
		super.onActivityCreated(savedInstanceState);
	}

	public void onResume() {
		super.onResume();
		// Coming back hides the dot once the news has been read, which clears the saved flag.
		if (!getNewsInfortype()) {
			ifm_mark.setVisibility(View.GONE);
		}
		MobclickAgent.onPageStart(mPageName);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		near_mark = (FrameLayout) view.findViewById(R.id.found_near_mark);
		near_mark_tv = (TextView) view.findViewById(R.id.found_near_mark_tv);
		ifm_mark = view.findViewById(R.id.found_imf_mark);
	}

	/**
	 * 设置监听
	 */
	private void setClickLisenter() {
		view.findViewById(R.id.tab_found_shake).setOnClickListener(this);
		view.findViewById(R.id.tab_found_information).setOnClickListener(this);
		view.findViewById(R.id.tab_found_nearby).setOnClickListener(this);
		setShowNewsInforLisenter();
	}

	public boolean islogin() {
		// A null login user means not logged in; in that case a toast is shown and false is
		// returned.
		boolean islogin = (AppContext.getInstance().getLoginUserInfo() != null);
		if (!islogin) {
			UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
		}
		return islogin;

	}

	/**
	 * 清除资讯提示
	 */
	private void setDispalyNewsInfor() {
		// isShown is false while any ancestor is hidden, so the saved flag is checked as well; a
		// tap clears a set flag even before the marker has appeared.
		if (ifm_mark.isShown() || getNewsInfortype()) {
			SharedPrefenceOperat.setNewsInfor(getActivity(), "news_infor",
					false);
			ifm_mark.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取状态类型
	 */
	private boolean getNewsInfortype() {
		// Reads the flag saved by setDispalyNewsInfor under the same "news_infor" key.
		return SharedPrefenceOperat.getNewsInfor(getActivity(), "news_infor");
	}

	/**
	 * 默认显示信息
	 */
	private void isShowNewsInfor() {
		// The marker is only ever made visible here, never hidden, so a cleared flag leaves the
		// layout's default visibility.
		if (getNewsInfortype() && !ifm_mark.isShown()) {
			ifm_mark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 接受消息是否提示
	 */
	private void setShowNewsInforLisenter() {
		((Tabs) ((HomeActivity) getActivity()).mContent)
				.setOnNewsInforLisenter(new Tabs.onNewsInforLisenter() {
					// Registered from setClickLisenter; the casts throw ClassCastException if the
					// host is not HomeActivity or its mContent is not Tabs.
					@Override
					public void onNewsSize(int flag) {
						// flag goes straight to setVisibility, so callers must pass View.VISIBLE,
						// INVISIBLE or GONE; once the dot is shown a later flag is ignored until
						// a tap, or a resume after the news was read, clears it.
						if (!ifm_mark.isShown()) {
							ifm_mark.setVisibility(flag);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_found_shake:
			MipcaActivityCapture.onShow(getActivity());
			break;
		case R.id.tab_found_information:
			// The marker and flag are cleared before the information screen opens, so onResume
			// finds the flag false when the user returns.
			setDispalyNewsInfor();
			UIHelper.openMarketInformations(getActivity());
			break;
		case R.id.tab_found_nearby:
			// Same login test as islogin, with the toast shown in place of opening the screen.
			if (appContext.getLoginUserInfo() != null) {
				UIHelper.openPeopleNearby(getActivity());
			} else {
				UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
			}
			break;
		default:
			break;
		}

	}
}
