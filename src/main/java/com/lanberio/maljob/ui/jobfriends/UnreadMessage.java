package com.lanberio.maljob.ui.jobfriends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.circle.CircleAdapter;
import com.lanberio.maljob.adapter.circle.CommentAdapter;
import com.lanberio.maljob.bean.circle.FriendMarket;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;

/**
 * 未读消息：别人对我的动态的评论和赞，看过后清除未读状态
 */
public class UnreadMessage extends BaseActivityManager implements CommentAdapter.inputListener {

	private static final int PAGE_SIZE = 10;
	private ListView listView;
	private CircleAdapter newsAdapter;
	private JobFriendsBus friendsBus;
	private Long userId;
	private int pageNo = 1;
	private boolean hasMore = true;
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_search);
		friendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		userId = appContext.getLoginUserInfo().getUserId();
		initView();
		getData();
		setResult(RESULT_OK);
	}

	private void initView() {
		initActionBarView("未读消息");
		listView = (ListView) findViewById(R.id.display_search_list);
		newsAdapter = new CircleAdapter(mContext, R.layout.dynamic_item, this, vibrator);
		listView.setAdapter(newsAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
						&& view.getLastVisiblePosition() == newsAdapter.getCount() - 1) {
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
		friendsBus.getNoticeNews(mContext, userId, PAGE_SIZE, pageNo, dataHandler);
	}

	/** 评论时打开动态详情 */
	@Override
	public void input(UserNews userNews, UserNewsComment newsComment, int position) {
		UIHelper.openDynamicDetails(mContext, userNews, false, position);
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
			((UnreadMessage) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}

	private void disposeMsg(Message msg) {
		loading = false;
		if (msg.what == 0 && msg.arg1 == 1) {
			FriendMarket friendMarket = (FriendMarket) msg.obj;
			hasMore = friendMarket.getNews() != null && friendMarket.getNews().size() >= PAGE_SIZE;
			newsAdapter.setData(friendMarket.getNews(), pageNo == 1);
			// 全部看过后才清除未读状态，否则后面的页取不到
			if (!hasMore) {
				friendsBus.clearNewsStatus(mContext, userId, new Handler());
			}
		} else {
			UIHelper.showToast(mContext, "加载失败,请检查网络!");
		}
	}
}
