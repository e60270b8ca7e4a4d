/*
 * Side menu that shows the logged-in user's avatar, nickname, saved phone number and signature,
 * and routes row taps to other screens through UIHelper. Views are looked up once the activity
 * exists, and the header is refreshed on every resume so edits made elsewhere appear on return. It
 * must be hosted by HomeActivity, which it casts to register a callback that shows or hides the
 * unread letter and who-viewed-me badges. Most rows check for a logged-in user first; the header,
 * settings and subscription rows open without that check. Page start and end go to MobclickAgent
 * on resume and pause.
 */
package com.lanberio.maljob.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onPersonNewsLisenter;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MenuFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView menu_pic;
	private TextView menu_signutrue, menu_nickname, menu_number;
	private RelativeLayout my_resume, my_problem, my_letter, my_favorite,
			my_record, my_seen_me, my_subscribe, my_setting, my_space,
			menu_user_layout;
	private FrameLayout fl_letter_mark;
	private TextView tv_letter_mark;
	private FrameLayout fl_seen_mark;
	private TextView tv_seen_mark;
	/**
	 * Rebuilt by initOptions on each header refresh, so the placeholder follows the user's sex.
	 */
	private DisplayImageOptions options;
	private final String mPageName = "左侧滑栏";
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView needs the view from onCreateView; setUserView writes into those views, and the
		// listener setup casts the now-available activity.
		initView();
		setUserView();
		setOnClickLisenter();
		super.onActivityCreated(savedInstanceState);
	}

	// 页面开始
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the user on each return, so profile changes show without rebuilding the
		// fragment.
		setUserView();
		MobclickAgent.onPageStart(mPageName);
	}

	// 页面结束
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	private void initView() {
		this.menu_pic = (ImageView) view.findViewById(R.id.menu_pic);
		this.menu_nickname = (TextView) view.findViewById(R.id.menu_nickname);
		this.menu_number = (TextView) view.findViewById(R.id.menu_number);
		this.menu_signutrue = (TextView) view.findViewById(R.id.menu_signutrue);
		this.my_resume = (RelativeLayout) view.findViewById(R.id.my_resume);
		this.my_space = (RelativeLayout) view.findViewById(R.id.my_space);
		this.my_problem = (RelativeLayout) view.findViewById(R.id.my_problem);
		this.my_letter = (RelativeLayout) view.findViewById(R.id.my_letter);
		this.my_favorite = (RelativeLayout) view.findViewById(R.id.my_favorite);
		this.my_record = (RelativeLayout) view.findViewById(R.id.my_record);
		this.my_seen_me = (RelativeLayout) view.findViewById(R.id.my_seen_me);
		this.my_setting = (RelativeLayout) view.findViewById(R.id.my_setting);
		this.my_subscribe = (RelativeLayout) view
				.findViewById(R.id.my_subscribe);
		this.menu_user_layout = (RelativeLayout) this.view
				.findViewById(R.id.menu_user_layout);
		this.fl_letter_mark = (FrameLayout) view
				.findViewById(R.id.img_letter_fl);
		this.fl_seen_mark = (FrameLayout) view.findViewById(R.id.seen_me_fl);
		this.tv_letter_mark = (TextView) view.findViewById(R.id.img_letter_mark);
		this.tv_seen_mark = (TextView) view.findViewById(R.id.seen_me_mark);
	}

	private void setOnClickLisenter() {
		my_resume.setOnClickListener(this);
		my_problem.setOnClickListener(this);
		my_space.setOnClickListener(this);
		my_letter.setOnClickListener(this);
		my_favorite.setOnClickListener(this);
		my_record.setOnClickListener(this);
		my_seen_me.setOnClickListener(this);
		my_setting.setOnClickListener(this);
		my_subscribe.setOnClickListener(this);
		this.menu_user_layout.setOnClickListener(this);
		this.setOnPersonNewsLisenter();
	}

	/**
	 * 设置个人通知测监听
	 */
	private void setOnPersonNewsLisenter() {
		((HomeActivity) getActivity())
				.setOnPersonNewsLisenter(new onPersonNewsLisenter() {
					@Override
					public void onVisibility(int hrNewsSize, int whoViewSize) {
						// Counts of zero or less hide a badge; a positive count is shown as text,
						// e.g. 3 unread letters shows "3".
						if (hrNewsSize > 0) {
							fl_letter_mark.setVisibility(View.VISIBLE);
							tv_letter_mark.setText(hrNewsSize+"");
						} else {
							fl_letter_mark.setVisibility(View.GONE);
						}
						if(whoViewSize > 0){
							fl_seen_mark.setVisibility(View.VISIBLE);
							tv_seen_mark.setText(whoViewSize+"");
						}else{
							fl_seen_mark.setVisibility(View.GONE);
						}
					}
				});
	}

	public boolean islogin() {
		boolean isLogin = false;
		isLogin = AppContext.getInstance().getLoginUserInfo() != null ? true
				: false;
		// Callers only branch on the result; the toast is shown here.
		if (!isLogin) {
			UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
		}
		return isLogin;
	}

	// 设置用户信息界面
	private void setUserView() {
		User user = AppContext.getInstance().getLoginUserInfo();
		// With no user the header keeps its layout defaults.
		if (user == null) {
			return;
		}
		// Must run before displayImage, which uses the options it builds.
		initOptions(user.getSex());
		menu_nickname.setText(user.getNickName());
		// Shows the name Login saved on its last successful sign-in.
		this.menu_number.setText(SharedPrefenceOperat.getNumPasswd(
				getActivity(), "number", "user_name"));
		this.menu_signutrue.setText(user.getSignature());
		imageLoader.displayImage(user.getAvatar(), this.menu_pic, this.options);
	}

	private void initOptions(int sex) {
		int sexRes;
		// Sex 1 picks the boy placeholder; any other value, including 0, picks the girl one.
		if (sex == 1) {
			sexRes = R.drawable.boy_round_big;
		} else {
			sexRes = R.drawable.girl_round_big;
		}
		this.options = ImageOptions.getDisplayImageOptions(sexRes, 360);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu_user_layout:
			UIHelper.openUserInfo(getActivity());
			break;
		case R.id.my_resume:
			if (islogin()) {
				UIHelper.openResumeDeatils(getActivity());
			}
			break;
		case R.id.my_space:
			if (islogin()) {
				UIHelper.openMyHomePage(getActivity(), AppContext.getInstance()
						.getLoginUserInfo().getUserId());
			}
			break;
		case R.id.my_problem:
			if (islogin()) {
				UIHelper.openFeedBack(getActivity());
			}
			break;
		case R.id.my_letter:
			if (islogin()) {
				UIHelper.openLetterActivity(getActivity());
			}
			break;
		case R.id.my_favorite:
			if (islogin()) {
				UIHelper.openFavorite(getActivity());
			}
			break;
		case R.id.my_record:
			if (islogin()) {
				UIHelper.openApplicationRecord(getActivity());
			}
			break;
		case R.id.my_seen_me:
			if (islogin()) {
				UIHelper.openLookme(getActivity());
			}
			break;
		case R.id.my_setting:
			// Settings first sends a broadcast with this action, then opens, with no login check.
			getActivity().sendBroadcast(new Intent("com.lanberio.maljob.broadcast.xmppbroadcastreceiver.action"));
			UIHelper.openSetting(getActivity());
			break;
		case R.id.my_subscribe:
			UIHelper.openSubcribe(getActivity());
			break;
		}
	}

}
