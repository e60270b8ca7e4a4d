/*
 * Lists the user's favourite positions one page at a time, with pull-up loading. Tapping an item
 * opens the position's details, and a long press offers to cancel the favourite. Every request
 * gets a fresh handler from initHandler; msg.arg1 tells a page of results (1) apart from a delete
 * result (2). currentPage is raised before each extra page is fetched and lowered again when that
 * fetch fails or returns nothing. hasLoad keeps only one page request in flight at a time. The
 * adapter's size callback switches the empty-list placeholder on and off.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.menu.FavouriteAdapter;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

/**
 * 我的收藏页面
 */
public class Favorite extends BaseActivityManager implements
		AdapterView.OnItemLongClickListener, PullToRefreshView.OnFooterRefreshListener {
	private FavouriteAdapter favouriteAdapter;
	private ListView listView;
	private List<PositionResume> lists;
	private PullToRefreshView pullToRefreshView;
	private int pageSize = 10;
	/**
	 * One-based page number; onFooterRefresh raises it before loading and the handler lowers it
	 * again on failure or an empty page.
	 */
	private int currentPage = 1;
	/**
	 * Cleared when a page request is sent and set again by any handler reply, so repeated pull-ups
	 * cannot overlap requests.
	 */
	private boolean hasLoad = true;
	private UserBus userBus;
	private boolean HASDATA = false;
	private ProgressDialog dialog;
	private LinearLayout favourite_img;
	/**
	 * Captured on long press and used by the handler to remove the row once the server confirms
	 * the delete.
	 */
	private int position;
	private PositionResume positionResume; 

	/**
	 * 重写OnItemClickListener
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			UIHelper.openPosDetails(mContext, getPositionResume(v));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_favourite);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		initView();
		getCount();
		dialog = UIHelper.progressDialog(mContext);
		loadData();

	}
	
	private void setUmeng(){
		mPageName = "我的收藏页";
	}

	private void initView() {
		initActionBarView("我的收藏");
		listView = (ListView) findViewById(R.id.favourite_list);
		favouriteAdapter = new FavouriteAdapter(mContext);
		listView.setAdapter(favouriteAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.favourite_pull_toRefresh);
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		favourite_img = (LinearLayout) findViewById(R.id.favourite_img);
	}

	private void getCount() {

		// The adapter reports its size after its data changes; zero shows the empty placeholder,
		// and any other size hides it.
		favouriteAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {

			@Override
			public void OnDataSize(int size) {
				if (size == 0) {
					HASDATA = false;
					favourite_img.setVisibility(View.VISIBLE);
				} else {
					HASDATA = true;
					if (favourite_img.isShown()) {
						favourite_img.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	/**
	 * 根据事件的View类型获取Tag
	 * 
	 * @param view
	 */
	private PositionResume getPositionResume(View view) {
		PositionResume resume;
		// A click may land on the record_name TextView itself or on the whole row; either way the
		// PositionResume is read from that TextView's tag.
		if (view instanceof TextView) {
			resume = (PositionResume) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.record_name);
			resume = (PositionResume) tv.getTag();
		}
		return resume;
	}

	/**
	 * 分页加载收藏列表
	 */
	public void loadData() {
		// Ignored while a request is pending; the handler resets hasLoad when the reply arrives.
		if (hasLoad) {
			hasLoad = false;
			userBus.myFavList(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(),
					currentPage, pageSize);
		}
	}

	/**
	 * 判断是否有更多数据加载
	 * 
	 * @param size
	 */
	private void CanLoadMore(int size) {
		// An empty page means the end of the list: for example, if page 3 comes back empty,
		// currentPage returns to 2 and pull-up loading is switched off.
		if (size == 0) {
			currentPage -= 1;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing()) {
					return;
				}
				// Closes the progress dialog created in onCreate on the first reply of any kind.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				hasLoad = true;
				// Ends the footer spinner whatever the outcome, so the list never stays in a
				// loading state.
				pullToRefreshView.onFooterRefreshComplete();
				if (msg.what == 0) {
					if (msg.arg1 == 1) {
						lists = (List<PositionResume>) msg.obj;
						Log.i("lists1", String.valueOf(lists.size()));
						favouriteAdapter.setData(lists);
						CanLoadMore(lists.size());
					} else if (msg.arg1 == 2){
						// arg2 == 0 means the cancel succeeded; the row is removed only if a long
						// press recorded a position for it.
						if (msg.arg2 == 0) {
							UIHelper.showmToast(mContext, "删除成功！");
							if (positionResume != null) {
								favouriteAdapter.deleteData(position);
							}
						}
					}
				} else {
					// A failed fetch undoes the page increment so the next pull-up asks for the
					// same page again; after a failed first load, currentPage drops to 0 and the
					// next pull-up asks for page 1.
					currentPage -= 1;
				}
			}
		};
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long id) {
		vibrator.vibrate(20);
		this.position = position;
		positionResume = getPositionResume(v);
		PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatcancelPosPopupwindow(mContext, findViewById(R.id.person_fav) , new PromptPopupwindow.ButtonClickListener() {

					@Override
					public void onClick(View button) {
						userBus.cancelFavourite(initHandler(), mContext, positionResume.getId());

					}
				});
		// Returning true consumes the long press, so the ordinary item click does not also open
		// the details.
		return true;
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second before loading and skips the load if the activity is finishing by then.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					currentPage += 1;
					loadData();
				}
			}
		}, 1000);

	}
}
