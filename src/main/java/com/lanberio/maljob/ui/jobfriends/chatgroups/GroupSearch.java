package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.circle.GroupSearchAdapter;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 群搜索结果，滑到底部加载下一页
 */
public class GroupSearch extends BaseActivityManager {

	private static final int PAGE_SIZE = 10;
	private ListView listView;
	private GroupSearchAdapter searchAdapter;
	private JobFriendsBus friendsBus;
	private ProgressDialog progressDialog;
	private Long userId;
	private Long cityId;
	private String key;
	private int pageNo = 1;
	/** 最后一页不足一页时不再加载 */
	private boolean hasMore = true;
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_search);
		friendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		userId = appContext.getLoginUserInfo().getUserId();
		cityId = (Long) getIntent().getSerializableExtra("cityId");
		key = getIntent().getStringExtra("key");
		initView();
		progressDialog = UIHelper.progressDialog(mContext, "搜索中....");
		getData();
	}

	private void initView() {
		initActionBarView("搜索结果");
		listView = (ListView) findViewById(R.id.display_search_list);
		searchAdapter = new GroupSearchAdapter(mContext);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView name = (TextView) view.findViewById(R.id.chat_group_name);
				UIHelper.openGroupProduct(mContext, (ChatGroup) name.getTag());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
						&& view.getLastVisiblePosition() == searchAdapter.getCount() - 1) {
					pageNo++;
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void getData() {
		loading = true;
		friendsBus.searchRoom(dataHandler, mContext, userId, cityId, key, pageNo, PAGE_SIZE);
	}

	private DataHandler dataHandler = new DataHandler(this);

	private static class DataHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public DataHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null || mActivity.get().isFinishing()) {
				return;
			}
			((GroupSearch) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	private void disposeMsg(Message msg) {
		loading = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		if (msg.what == 0 && msg.arg1 == 1) {
			List<ChatGroup> chatGroups = (List<ChatGroup>) msg.obj;
			hasMore = chatGroups.size() >= PAGE_SIZE;
			searchAdapter.setdata(chatGroups, pageNo == 1);
			if (pageNo == 1 && chatGroups.isEmpty()) {
				UIHelper.showToast(mContext, "没有搜索到群！");
			}
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			UIHelper.showToast(mContext, "搜索失败,请检查网络!");
		}
	}
}
