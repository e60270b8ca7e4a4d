/*
 * Shows one user's posts in a list that reloads on pull-down and loads further pages on pull-up.
 * onCreate reads the user id and requests page 1. loadData passes pageNo, pageSize and this
 * screen's handler to JobFriendsBus, and that handler receives the result. The handler collapses
 * both refresh bars, hands the posts to the adapter and tells it whether this is the first page.
 * The pull listeners change pageNo after a one-second delay and then call loadData again.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.menu.MySpaceAdapter;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PullToRefreshView;

/**
 * 个人主页：一个用户发布的动态，下拉刷新、上拉分页；在详情里删除的动态从列表中去掉
 */
public class MyHomePage extends BaseActivityManager implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Read from the "userId" extra, or 0 when the extra is absent.
	 */
	private Long userId;
	/**
	 * One-based number of the page last requested: it is raised before a load-more and lowered
	 * again when that load fails.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private MySpaceAdapter adapter;
	private PullToRefreshView pullToRefreshView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_home);
		mPageName = "个人主页";
		userId = getIntent().getLongExtra("userId", 0);
		initActionBarView("个人主页");
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.person_home_pull_toRefresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		ListView listView = (ListView) findViewById(R.id.person_home_list);
		adapter = new MySpaceAdapter(mContext);
		listView.setAdapter(adapter);
		// 记下长按复制菜单的触点
		listView.setOnTouchListener(adapter);
		loadData();
	}

	private void loadData() {
		// Concatenating with "" sends the id as its decimal text, e.g. 0 becomes "0".
		JobFriendsBus.getJobFriendsBus(mContext).indiCenter(userId + "", pageNo, pageSize, mContext, handler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, a late reply changes nothing on screen.
			if (msg == null || isFinishing()) {
				return;
			}
			// Both are called because the reply doesn't say which pull started the load.
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			// Only what 0 with arg1 1 counts as success; any other message is handled as a failed
			// load.
			if (msg.what == 0 && msg.arg1 == 1) {
				FriendMarket friendMarket = (FriendMarket) msg.obj;
				adapter.setData(friendMarket.getNews(), pageNo == 1);
				// A short page (for example 7 posts with pageSize 10) or no posts marks the end:
				// pull-up stays off until a pull-down re-enables it.
				if (friendMarket.getNews() == null || friendMarket.getNews().size() < pageSize) {
					pullToRefreshView.disablePullUpRefresh();
				}
			} else if (pageNo > 1) {
				// After a failed load-more the page number goes back, so the next pull-up asks for
				// the same page again; a failed page 1 stays at 1.
				pageNo--;
			}
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs one second later, so the check below skips the load if the activity was closed in
		// the meantime.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					pageNo = 1;
					// A short page may have turned pull-up off, so a fresh first page turns it on
					// again.
					pullToRefreshView.enablePullUpRefresh();
					loadData();
				}
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					pageNo++;
					loadData();
				}
			}
		}, 1000);
	}

	/**
	 * 动态详情(103)删除了动态时，按UserNewsPosition(从1起)从列表中去掉
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("delete", false)) {
			adapter.deleteNews(data.getIntExtra("UserNewsPosition", -1));
		}
	}
}
