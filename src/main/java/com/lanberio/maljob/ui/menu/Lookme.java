/*
 * Lists the companies that viewed the logged-in user, fetched page by page through UserBus.whoView
 * and shown by LookmeAdapter. onCreate clears the unread count, registers a size listener that
 * toggles the empty placeholder, and loads page 1 behind a progress dialog. Pulling up at the
 * footer waits 1000 ms, advances currentPage and loads again, while hasLoad blocks overlapping
 * requests until the handler replies. A failed reply or an empty page steps currentPage back, and
 * an empty page also turns off pull-up. A logged-in user is required, since getUserId() is read
 * from getLoginUserInfo().
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.menu.LookmeAdapter;
import com.lanberio.maljob.bean.personcenter.Company;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

/**
 * 简述：谁看过我类
 */
public class Lookme extends BaseActivityManager implements
		PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;
	private LookmeAdapter lookmeAdapter;
	private ProgressDialog dialog;
	private PullToRefreshView pullToRefreshView;
	private List<Company> lists;
	/**
	 * Seven items requested per page.
	 */
	private int pageSize = 7;
	/**
	 * Page index starting at 1, advanced before each extra load and stepped back on failure or an
	 * empty page.
	 */
	private int currentPage=1;
	/**
	 * True when no request is outstanding.
	 */
	private boolean hasLoad = true;
	private UserBus userBus;
	private LinearLayout nodata_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_lookme);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		initView();
		clearReadtype();
		// Must follow initView, which creates the adapter and placeholder, and precede loadData so
		// the first result reaches the size listener.
		getCount();
		dialog = UIHelper.progressDialog(mContext);
		loadData();
	}

	/**
	 * 友盟标注
	 */
	private void setUmeng() {
		mPageName = "谁看过我页";
	}

	/**
	 * 清除谁看过我的未读標識
	 */
	private void clearReadtype() {
		userBus.clearResumeCount(mContext,appContext.getLoginUserInfo().getUserId());
	}

	private void initView() {
		initActionBarView("谁看过我");
		listView = (ListView) findViewById(R.id.lookme_list);
		lookmeAdapter = new LookmeAdapter(mContext);
		listView.setAdapter(lookmeAdapter);
		listView.setOnItemClickListener(itemClickListener);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.lookme_pull_toRefresh);
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		nodata_img = (LinearLayout) findViewById(R.id.lookme_img);
	}

	// 点击时触发
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			UIHelper.openCompdetail(mContext, getCompany(v).getCompId());

		}
	};

	private Company getCompany(View v) {
		Company company;
		// A TextView row carries the Company in its own tag; any other row carries it on its
		// lookme_name child.
		if (v instanceof TextView) {
			company = (Company) v.getTag();
		} else {
			TextView tv = (TextView) v.findViewById(R.id.lookme_name);
			company = (Company) tv.getTag();
		}
		return company;
	}

	// 加载用户数据
	public void loadData() {
		if (hasLoad) {
			hasLoad = false;
			userBus.whoView(initHandler(), mContext,appContext.getLoginUserInfo().getUserId(),currentPage, pageSize);
		}
	}

	private void getCount() {
		lookmeAdapter
				.setOnDataSizeLisenter(new OnDataSizeLisenter() {
					@Override
					public void OnDataSize(int size) {
						// Size 0 shows the placeholder; otherwise it is hidden only if currently
						// shown.
						if (size == 0) {
							nodata_img.setVisibility(View.VISIBLE);
						} else {
							if (nodata_img.isShown())
								nodata_img.setVisibility(View.GONE);
						}
					}
				});
	}

	private void CanLoadMore(int size) {
		// An empty page means no more data: e.g. page 3 with no items sets currentPage back to 2
		// and disables pull-up.
		if (size == 0) {
			currentPage--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing())
					return;
				if (dialog.isShowing())
					dialog.cancel();
				// Every reply reopens loading and stops the footer spinner.
				hasLoad=true;
				pullToRefreshView.onFooterRefreshComplete();
				if (msg.what == 0) {
					// Data is used only when what is 0 and arg1 is 1.
					if (msg.arg1 == 1) {
						lists = (List<Company>) msg.obj;
						lookmeAdapter.setData(lists);
						CanLoadMore(lists.size());
					}
				} else {
					currentPage--;
				}
			
			}
		};
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// The delay lets the footer animation show; isFinishing guards against the screen closing
		// during it.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				currentPage = currentPage + 1;
				loadData();
			}
		}, 1000);
	}

}
