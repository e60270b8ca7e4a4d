/*
 * Lists workplace news of one type in a pull-to-refresh list. When the fragment becomes visible, a
 * SET_NEWSLIST message on handler requests page 1 from UserBus and installs a fresh
 * JobNewsAdapter. Each reply arrives on a handler built by initHandler, which ends both refresh
 * animations and passes the page to the adapter together with the HASREFARSH flag. Pulling down
 * reloads page 1, pulling up asks for the next page, and tapping a row opens its detail screen by
 * the row's New id.
 */
package com.lanberio.maljob.ui.found;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.menu.JobNewsAdapter;
import com.lanberio.maljob.bean.personcenter.New;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JobNewsFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	// 职场资讯Fragment
	private final String mPageName = "职场资讯页";
	private UserBus userBus;
	private Activity activity;
	private String text;// 标题
	private Long typeId;
	private JobNewsAdapter mAdapter;
	private ArrayList<New> newsList = new ArrayList<New>();
	/**
	 * Pages start at 1; with pageSize 7, the first footer refresh asks for page 2, the second
	 * group of seven.
	 */
	private int pageNo = 1;
	private int pageSize = 7;// 每页条数
	private ListView mListView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Shared between the refresh callbacks and the reply handler: header refresh sets it true,
	 * footer refresh false, and the reply handler passes it to JobNewsAdapter.setData.
	 */
	private boolean HASREFARSH = true;
	public static final int SET_NEWSLIST = 0;
	private ProgressBar detail_loading;// 加载中控件
	private LinearLayout nodata_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = this.getArguments();
		text = args != null ? args.getString("text") : "";
		// Bundle.getLong returns 0 when the key is absent, so typeId is 0 both without arguments
		// and without a "typeId" entry.
		typeId = args != null ? args.getLong("typeId") : 0;
		userBus = UserBus.getUserInfoBus(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// With no items yet the message is posted from a short-lived background thread after a 2
		// ms sleep, otherwise directly; either way the list reloads from page 1 and the adapter is
		// recreated.
		if (isVisibleToUser) {
			Log.i("JobNewsFragment1", isVisibleToUser + "==");
			if (newsList == null || newsList.size() == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.obtainMessage(JobNewsFragment.SET_NEWSLIST).sendToTarget();
					}
				}).start();
			} else {
				handler.obtainMessage(JobNewsFragment.SET_NEWSLIST).sendToTarget();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// The request is issued before the adapter is assigned, but its reply is handled
				// by a later message on the main thread, so mAdapter already exists when setData
				// is called.
				initData(true);
				mAdapter = new JobNewsAdapter(activity);
				mListView.setAdapter(mAdapter);
				// Shows the no-data view when the adapter reports size 0 and hides it again once
				// data arrives.
				getCount();
				break;

			}
			super.handleMessage(msg);
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.jobnews_fragment, null);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.jnews_pull_toRefresh);
		mListView = (ListView) view.findViewById(R.id.jnews_ListView);
		TextView item_textview = (TextView) view.findViewById(R.id.jnews_item_textview);
		detail_loading = (ProgressBar) view.findViewById(R.id.jnews_detail_loading);
		nodata_img = (LinearLayout) view.findViewById(R.id.jobnews_nodata_img);// 无数据
		item_textview.setText(text);
		mListView.setOnItemClickListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		return view;
	}

	/**
	 * The parameter shadows the field and only decides whether pageNo resets to 1; each request
	 * gets a new reply handler from initHandler.
	 */
	private void initData(boolean HASREFARSH) {
		if (HASREFARSH)
			pageNo = 1;
		userBus.getJobNews(getActivity(), initHandler(), typeId, pageNo, pageSize);
	}

	private void getCount() {
		mAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
			@Override
			public void OnDataSize(int size) {
				if (size == 0) {
					nodata_img.setVisibility(View.VISIBLE);
				} else if (nodata_img.isShown()) {
					nodata_img.setVisibility(View.GONE);
				}
			}
		});
	}

	private New getNew(View v) {
		New mNew = null;
		// A row's New is read either from the tapped TextView's tag or from the tag of its
		// mation_child_name child.
		if (v instanceof TextView) {
			mNew = (New) v.getTag();
		} else {
			TextView tv_name = (TextView) v.findViewById(R.id.mation_child_name);
			mNew = (New) tv_name.getTag();
		}
		return mNew;
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Replies arriving after the fragment is detached are ignored; both refresh
				// indicators are completed because either pull direction may be active.
				if (msg != null && getActivity() != null) {
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					if (msg.what == 0) {
						if (msg.arg1 == 1) {
							// newsList holds only the latest reply page, so its size check in
							// setUserVisibleHint sees that page rather than the whole list.
							newsList = (ArrayList<New>) msg.obj;
							mAdapter.setData(newsList, HASREFARSH);
						}
					}
					detail_loading.setVisibility(View.GONE);
					super.handleMessage(msg);
				}
			};
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		New mNew = getNew(view);
		UIHelper.openJobNewsDetail(getActivity(), mNew.getId());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload runs 1000 ms after the pull and is skipped if the fragment has been detached
		// by then.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					HASREFARSH = true;
					initData(HASREFARSH);
				}
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					// pageNo is raised before the request is made, so the next footer refresh
					// continues from this page.
					pageNo += 1;
					HASREFARSH = false;
					initData(HASREFARSH);
				}
			}
		}, 1000);
	}
}
