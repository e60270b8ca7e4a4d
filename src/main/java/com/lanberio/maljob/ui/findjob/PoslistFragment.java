/*
 * Lists one company's job openings page by page. The company id comes from the "compId" argument,
 * and loadData requests page pageNo of pageSize items, which the handler puts into the adapter.
 * Pulling up from the footer raises pageNo and loads again after one second. A failed load rolls
 * pageNo back, and a short page turns pull-up off. Tapping a row opens the job detail screen for
 * that item.
 */
package com.lanberio.maljob.ui.findjob;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.findjob.CompJobsListAdapter;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 企业职位列表fragment：企业详情的第二页，上拉分页
 */
public class PoslistFragment extends SherlockFragment implements PullToRefreshView.OnFooterRefreshListener {
	private final String mPageName = "企业职位列表页";
	private Long compId;
	private int pageNo = 1;
	private int pageSize = 10;
	private PullToRefreshView pullToRefreshView;
	private CompJobsListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without arguments the id falls back to 0.
		compId = bundle != null ? bundle.getLong("compId") : 0L;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.poslist_fragment, container, false);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.poslist_pull_toRefresh);
		// Only the footer pull is used; there is no pull-down refresh.
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		ListView listView = (ListView) view.findViewById(R.id.poslist_listview);
		adapter = new CompJobsListAdapter(getActivity(), R.layout.jobs_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				UIHelper.openPositionDetails(getActivity(), (CompPosition) adapter.getItem(position));
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-time tracking through MobclickAgent; each onPageStart here is paired with onPageEnd
		// in onPause.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	private void loadData() {
		FindJobBus.getjobFindBus(getActivity()).positionList(handler, getActivity(), compId, pageNo, pageSize);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || getActivity() == null) {
				return;
			}
			// The footer spinner is stopped for every reply, whether or not it succeeded.
			pullToRefreshView.onFooterRefreshComplete();
			if (msg.what == 0 && msg.arg1 == 2) {
				List<CompPosition> positions = (List<CompPosition>) msg.obj;
				// The second argument tells the adapter whether this is the first page.
				adapter.setData(positions, pageNo == 1);
				// 没有更多职位时关闭上拉
				if (positions.size() < pageSize) {
					// A page of 7 with pageSize 10 ends the list; a last page of exactly 10 leaves
					// pull-up on until the next request returns fewer.
					pullToRefreshView.disablePullUpRefresh();
				}
			} else if (pageNo > 1) {
				// Rolling back lets the next pull ask for the same page again; for example, a
				// failed page 3 leaves pageNo at 2, and the next pull retries 3. A failed first
				// page keeps pageNo at 1.
				pageNo--;
			}
		}
	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the load if the fragment was detached during the delay.
				if (getActivity() != null) {
					pageNo++;
					loadData();
				}
			}
		}, 1000);
	}
}
