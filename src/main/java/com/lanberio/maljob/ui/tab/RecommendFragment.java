/*
 * Shows a paged list of recommended people fetched through JobFriendsBus, with pull-down to reload
 * and pull-up to load more. The first request is sent from onActivityCreated, after the user id
 * and the stored location have been read. pageNo is shared state: a header refresh resets it to 1,
 * and a footer load increments it. Results come back through a Handler that stops both spinners
 * and passes the page to the adapter together with the refresh flag.
 */
package com.lanberio.maljob.ui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.friends.RecommendListAdapter;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("ValidFragment")
public class RecommendFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private Context mContext;
	private final String mPageName = "好友推荐列表";
	private View view;
	private PullToRefreshView pullToRefreshView;
	private ListView recommend_lv;
	private RecommendListAdapter recommendListAdapter;
	private Long userId;

	private int pageNo = 1;// 分页
	private int pageSize = 10;// 分页
	private List<ThePeopleNearby> peoples;
	private String local_X = "";
	private String local_Y = "";
	private boolean hasdata;

	public RecommendFragment() {
		hasdata = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_recommend, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mContext must be set before initView builds the adapter, and the location must be read
		// before getData so the request carries the coordinates.
		mContext = getActivity();
		initView();
		initData();
		initLisenter();
		getLocalLocition();
		getData(true);
		super.onActivityCreated(savedInstanceState);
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

	/**
	 * 初始化view
	 */
	private void initView() {
		recommend_lv = (ListView) view.findViewById(R.id.tab_recommend_list);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.tab_recommend_pf);
		recommendListAdapter = new RecommendListAdapter(mContext);
		recommend_lv.setAdapter(recommendListAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userId = AppContext.getInstance().getLoginUserInfo().getUserId();
	}

	/**
	 * 初始化监听事件
	 */
	private void initLisenter() {
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		recommend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				ThePeopleNearby people = getThePeopleNearby(view);
				UIHelper.openPeopleNearbyDetails(mContext, people.getAvatar(),
						people.getUserId(), people.getKm());
			}
		});
	}

	/**
	 * 根据事件源获取推荐的人的对象
	 */
	public ThePeopleNearby getThePeopleNearby(View view) {
		// A tapped row is either the name TextView itself or a layout containing friend_name; the
		// person is stored in that TextView's tag. The method returns null if neither is found.
		ThePeopleNearby people = null;
		if (view instanceof TextView) {
			people = (ThePeopleNearby) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.friend_name);
			if (tv != null) {
				people = (ThePeopleNearby) tv.getTag();
			}
		}

		return people;
	}

	private void getLocalLocition() {
		local_X = SharedPrefenceOperat.getLocitionInfor(mContext,
				"Locition_Infor", "lat");
		local_Y = SharedPrefenceOperat.getLocitionInfor(mContext,
				"Locition_Infor", "long");
	}

	/**
	 * 进入推薦界面的時候請求顯示
	 */
	public void getData() {
		// Sends a request only while no non-empty page has arrived, since hasdata is set only by
		// CanLoadMore.
		if (!hasdata) {
			getData(true);
		}
	}

	/*
	 * 获取推荐的人列表的数据
	 */
	private void getData(final boolean isRefresh) {
		// Requests page pageNo of pageSize (10) people for this user near local_X/local_Y; the
		// handler remembers whether this is a reload.
		JobFriendsBus.getJobFriendsBus(getActivity()).getRecommend(
				initHandler(isRefresh), userId + "", pageNo, pageSize, local_X,
				local_Y);
	}

	public Handler initHandler(final boolean isRefresh) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ignores messages that arrive once the fragment is detached, so no views of a
				// gone activity are touched.
				if (msg == null || getActivity() == null) {
					return;
				}
				// Both spinners are stopped whichever gesture started the request.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				// Only what 0 with arg1 3 counts as success; any other message just stops the
				// spinners.
				if (msg.what == 0 && msg.arg1 == 3) {
					// 返回成功获取到对应的数据
					peoples = (List<ThePeopleNearby>) msg.obj;
					recommendListAdapter.setData(peoples, isRefresh);
					CanLoadMore(peoples.size());
				}
			}
		};
		return handler;
	}

	/**
	 * 判断是否可以刷新
	 */
	private void CanLoadMore(int size) {
		// An empty page rolls the counter back and disables pull-up. For example, page 3 empty
		// gives pageNo 2, while page 1 empty stays 1 because of max.
		if (size == 0) {
			pageNo = Math.max(1, pageNo - 1);
			pullToRefreshView.disablePullUpRefresh();
		} else {
			hasdata = true;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 500 ms it restarts from page 1 and re-enables pull-up, which an earlier empty page
		// may have disabled.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				pullToRefreshView.enablePullUpRefresh();
				getData(true);
			}
		}, 500);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms it moves to the next page; CanLoadMore undoes the increment if that page
		// is empty.
		view.postDelayed(new Runnable() {
			public void run() {
				pageNo++;
				getData(false);
			}
		}, 1000);
	}
}
