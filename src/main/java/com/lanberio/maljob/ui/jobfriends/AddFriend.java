/*
 * Entry screen for adding friends. It shows the user name read from shared preferences and sends
 * taps on its three rows to the search, contact-invite and people-nearby screens through UIHelper.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.ui.BaseActivityManager;

@SuppressLint("ValidFragment")
public class AddFriend extends BaseActivityManager implements
		View.OnClickListener {

	private TextView tv_name;
	private RelativeLayout addMobileContact, nearBodyContact, search_term_rl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_friends_add);
		setUmeng();
		// initView must run before setDate, because setDate writes into tv_name, which is only
		// bound in initView.
		initView();
		setDate();
	}
	
	private void setUmeng(){
		// mPageName is inherited from BaseActivityManager; this screen sets it to its own page
		// title.
		mPageName = "添加好友页";
	}

	private void initView() {
		initActionBarView("添加好友");
		addMobileContact = (RelativeLayout) findViewById(R.id.add_mobile_contact);
		nearBodyContact = (RelativeLayout) findViewById(R.id.nearBody_contact);
		search_term_rl = (RelativeLayout) findViewById(R.id.search_term_rl);
		tv_name = (TextView) findViewById(R.id.job_friends_add_name);
		search_term_rl.setOnClickListener(this);
		addMobileContact.setOnClickListener(this);
		nearBodyContact.setOnClickListener(this);

	}

	private void setDate() {
		// Reads the value stored under key "user_name" in the "number" preference group via
		// SharedPrefenceOperat.
		tv_name.setText(SharedPrefenceOperat.getNumPasswd(mContext, "number",
				"user_name"));
	}

	@Override
	public void onClick(View v) {
		// All three rows register this activity as their listener in initView, so the view id
		// tells which one was tapped; any other id does nothing.
		switch (v.getId()) {
		case R.id.search_term_rl:
			// 搜索好友
			UIHelper.openSearchFriend(mContext);
			break;
		case R.id.add_mobile_contact:
			// 邀请好友
			UIHelper.openAddMobileContact(mContext);
			break;
		case R.id.nearBody_contact:
			UIHelper.openPeopleNearby(mContext);
			break;
		}
	}

	@SuppressWarnings("unused")
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			}
		};
	}

}
