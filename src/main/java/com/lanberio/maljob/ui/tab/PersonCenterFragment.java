/*
 * Shows the personal-center tab, switching between a logged-out panel with login and register
 * buttons and a logged-in header with nickname, account and avatar. The header is rebuilt on every
 * onResume from AppContext's login user, so returning from login or logout updates it. Menu rows
 * are routed in onClick, most of them behind islogin, which also shows the login toast. The Tabs
 * activity feeds the resume-view badge and the logout event through listeners, and the saved
 * location read at start is passed to the share dialog.
 */
package com.lanberio.maljob.ui.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.ShareSDKUtil;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.ActionBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonCenterFragment extends SherlockFragment implements View.OnClickListener {

	private View view;

	private AppContext appContext;

	private DisplayImageOptions options;

	private RelativeLayout my_resume;

	private RelativeLayout my_setting;

	private RelativeLayout my_space;

	private RelativeLayout my_apply;

	private RelativeLayout my_favorite;

	private RelativeLayout my_share;

	private RelativeLayout my_seen_me;

	private TextView userName_tv;

	private TextView user_account;

	// 登陆成功布局
	private RelativeLayout loginSuccess;

	// 未登录布局
	private LinearLayout unlogin;

	private ImageView person_user_pic;

	private Button login;

	private Button register;

	private ScrollView scrollView;

	/**
	 * Lat and Long are filled once by getLocalLocition and reused for every share.
	 */
	private float Lat;

	private float Long;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ActionBarView mTitle;

	// 显示简历浏览数
	private FrameLayout frameLayout;

	private TextView tv_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_individual_centers, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplication();
		initView();
		getLocalLocition();
		((Tabs) getActivity()).getResumeViewCount();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sex 1 gives the boy placeholder and any other value the girl placeholder, used as the stub,
	 * empty-URI and failure image; it is cached in memory and on disk.
	 */
	private void initOptions(int sex) {

		int resources = R.drawable.boy_round;

		if (sex == 1) {

			resources = R.drawable.boy_round;

		} else {

			resources = R.drawable.girl_round;
		}

		options = new DisplayImageOptions.Builder()

		.showStubImage(resources)
				.showImageForEmptyUri(resources).showImageOnFail(resources).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	private void initView() {
		mTitle = (ActionBarView) view.findViewById(R.id.title);

		mTitle.setTitle(R.string.individual_center);

		register = (Button) view.findViewById(R.id.register);

		register.setOnClickListener(this);

		login = (Button) view.findViewById(R.id.login);

		login.setOnClickListener(this);

		unlogin = (LinearLayout) view.findViewById(R.id.unlogin);

		loginSuccess = (RelativeLayout) view.findViewById(R.id.login_success);

		my_resume = (RelativeLayout) view.findViewById(R.id.my_resume);

		my_setting = (RelativeLayout) view.findViewById(R.id.my_setting);

		my_space = (RelativeLayout) view.findViewById(R.id.my_space);

		my_apply = (RelativeLayout) view.findViewById(R.id.my_apply);

		my_favorite = (RelativeLayout) view.findViewById(R.id.my_favorite);

		my_share = (RelativeLayout) view.findViewById(R.id.my_share);

		my_seen_me = (RelativeLayout) view.findViewById(R.id.my_seen_me);

		userName_tv = (TextView) view.findViewById(R.id.userName);

		user_account = (TextView) view.findViewById(R.id.user_account);

		person_user_pic = (ImageView) view.findViewById(R.id.person_user_pic);

		scrollView = (ScrollView) view.findViewById(R.id.tab_person_scr);

		frameLayout = (FrameLayout) view.findViewById(R.id.resumeview_fl);

		tv_number = (TextView) view.findViewById(R.id.resumeview_fl_tv);

		loginSuccess.setOnClickListener(this);

		my_resume.setOnClickListener(this);

		my_setting.setOnClickListener(this);

		my_space.setOnClickListener(this);

		my_apply.setOnClickListener(this);

		my_favorite.setOnClickListener(this);

		my_share.setOnClickListener(this);

		my_seen_me.setOnClickListener(this);
		setResumeViewLisenter();
		HidAll();
	}

	private void setResumeViewLisenter() {
		((Tabs) getActivity()).setOnResumeViewCountLisenter(new Tabs.onResumeViewCountLisenter() {

			@Override
			public void onResumeViewCount(int display, int number) {
				// The visibility value from Tabs is applied as is, and the count is shown without
				// a cap.
				frameLayout.setVisibility(display);
				tv_number.setText(number + "");
			}
		});
	}

	private void HidAll() {
		((Tabs) getActivity()).setOnLogoutLisenter(new Tabs.onLogoutLisenter() {

			@Override
			public void onLogout() {
				// On logout only the view-count badge is hidden; the header switches on the next
				// onResume.
				frameLayout.setVisibility(View.GONE);
			}
		});
	}

	private void setHeaderInfor() {

		User user = appContext.getLoginUserInfo();
		if (user != null) {
			// initOptions must run before displayImage below, which reads options.
			initOptions(user.getSex());
			unlogin.setVisibility(View.GONE);
			loginSuccess.setVisibility(View.VISIBLE);

			// A null nickname shows as empty text.
			if (appContext.getLoginUserInfo().getNickName() != null) {
				userName_tv.setText(appContext.getLoginUserInfo().getNickName());
			} else {
				userName_tv.setText("");
			}
			user_account.setText(SharedPrefenceOperat.getNumPasswd(getActivity(), "number", "user_name"));

			imageLoader.displayImage(appContext.getLoginUserInfo().getAvatar(), person_user_pic, options);

		} else {
			unlogin.setVisibility(View.VISIBLE);
			loginSuccess.setVisibility(View.GONE);
			// When logged out the page scrolls back to the top.
			scrollView.smoothScrollTo(0, 0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setHeaderInfor();
	}

	/**
	 * Returns whether a user is logged in and shows the login toast when not, so callers only need
	 * to test the result.
	 */
	public boolean islogin() {
		boolean flag = false;
		if (appContext.getLoginUserInfo() != null) {
			flag = true;
		}
		if (!flag) {
			UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
		}
		return flag;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_apply:
			if (islogin()) {
				UIHelper.openApplicationRecord(getActivity());
			}
			break;
		// This row sits in the logged-in header, which is hidden when logged out, so it has no
		// login check.
		case R.id.login_success:
			UIHelper.openUserInfo(getActivity());

			break;
		case R.id.login:
			UIHelper.openLogin(getActivity());

			break;
		case R.id.register:
			UIHelper.openRegister(getActivity(), false);
			break;
		case R.id.my_resume:
			if (islogin()) {
				UIHelper.openResumeDeatils(getActivity());
			}
			break;
		case R.id.my_space:
			if (islogin()) {
				UIHelper.openMyHomePage(getActivity(), appContext.getLoginUserInfo().getUserId());
			}
			break;
		case R.id.my_favorite:
			if (islogin()) {
				UIHelper.openFavorite(getActivity());
			}
			break;
		case R.id.my_seen_me:
			if (islogin()) {
				UIHelper.openLookme(getActivity());
			}
			break;
		case R.id.my_share:
			ShareSDKUtil.initImagePath(getActivity());
			ShareSDKUtil.showShare(getActivity(), false, null, Lat, Long);
			break;

		case R.id.my_setting:
			// Sends a broadcast with this action before the settings screen opens.
			Intent intent = new Intent("com.lanberio.maljob.broadcast.xmppbroadcastreceiver.action");
			getActivity().sendBroadcast(intent);
			UIHelper.openSetting(getActivity());// 个人中心--设置
			break;
		}
	}

	/**
	 * Both saved location values must be numeric strings, because Float.parseFloat is applied to
	 * them directly.
	 */
	private void getLocalLocition() {
		Lat = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(getActivity(), "Locition_Infor",
				"lat"));
		Long = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(getActivity(), "Locition_Infor",
				"long"));

	}

}
