/*
 * Shows the logged-in user's favourites as a paged list and lets a long press cancel one. loadData
 * asks UserBus for page currentPage with a fresh Handler. That handler clears the hasLoad guard,
 * stops the footer spinner, and then either passes the returned page to FavouriteAdapter or
 * removes the cancelled row. Pulling the footer advances currentPage after a one-second delay and
 * loads again; an empty page steps the page back and turns off pull-up loading. The adapter's size
 * callback shows or hides the empty-state image.
 */
package com.lanberio.maljob.ui.personcenter;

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
import com.lanberio.maljob.adapter.personcenter.FavouriteAdapter;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

public class Favorite extends BaseActivityManager implements
		AdapterView.OnItemLongClickListener,PullToRefreshView.OnFooterRefreshListener {
	private ListView  listView;
	/**
	 * Page index sent to the server, starting at 1; it is raised before each footer load and
	 * lowered again when that load fails or comes back empty.
	 */
	private int currentPage=1;
	private int pageSize=10;
	/**
	 * position and positionResume hold the row picked by the last long press, so the delete reply
	 * can remove that row from the adapter.
	 */
	private int position;
	/**
	 * Lets only one list request be pending: loadData clears it and any reply sets it back.
	 */
	private boolean hasLoad = true;
	private UserBus userBus;
	private List<PositionResume> lists;
	private ProgressDialog dialog;
	private FavouriteAdapter favouriteAdapter;
	private PositionResume positionResume;
	private LinearLayout favourite_img;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Mirrors whether the adapter last reported rows; written only by the size callback.
	 */
	private boolean HASDATA = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_favourite);
		userBus = UserBus.getUserInfoBus(mContext);
		initView();
		// Registers the size listener before loading, so the first reply already drives the
		// empty-state image.
		getCount();
		// The dialog is cancelled by the first reply that reaches a handler.
		dialog = UIHelper.progressDialog(mContext);
		loadData();
	}

	private void initView() {
		initActionBarView("我的收藏");
		listView = (ListView) findViewById(R.id.favourite_list);
		favouriteAdapter = new FavouriteAdapter(mContext);
		listView.setAdapter(favouriteAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(this);
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.favourite_pull_toRefresh);
		// Only footer (pull-up) loading is used; pull-down refresh is turned off.
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		favourite_img = (LinearLayout)findViewById(R.id.favourite_img);
	}
	/**
	 * @功能:实现接口，显示没有数据时的图片
	 */
	private void getCount() {
		favouriteAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter(){
			@Override
			public void OnDataSize(int size) {
				// Zero rows shows the placeholder; any other size hides it, changing visibility
				// only while it is shown.
				if(size==0){
					HASDATA =false;
					favourite_img.setVisibility(View.VISIBLE);
				}
				else{
					HASDATA =true;
					if (favourite_img.isShown()) {
						favourite_img.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Reads the PositionResume stored as a view tag, from the view itself when it is a TextView
	 * and otherwise from its record_name child.
	 */
	private PositionResume getPositionResume(View v){
		PositionResume positionResume;
		if(v instanceof TextView){
			positionResume = (PositionResume) v.getTag();
		}else {
			TextView tv = (TextView) v.findViewById(R.id.record_name);
			positionResume = (PositionResume) tv.getTag();
		}
	    return positionResume;
	}

	/**
	 * 数据详情
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			UIHelper.openPosDetails(mContext,getPositionResume(v));
		}
	};

	 /**
	   * @功能:加载数据
	   */
	public void loadData() {
		// While a request is pending the call does nothing, so repeated footer pulls cannot send
		// overlapping requests.
		if (hasLoad) {
			hasLoad = false;
			userBus.myFavList(initHandler(), mContext, appContext
					.getLoginUserInfo().getUserId(), currentPage, pageSize);
		}
	}

	/**
	 * @功能:上拉加载更多时，如果没有数据，页数减一并禁用上拉加载
	 */
	private void CanLoadMore(int size){
		// Example: an empty reply for page 3 sets currentPage back to 2 and disables pull-up, so
		// no further pages are requested.
		if(size==0){
			currentPage--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}
	
	/**
	  * @功能:得到返回数据，并对不同的请求操作做不同的处理
	  */
	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		// A new Handler is built per request and serves both list loads and cancellations, told
		// apart by arg1: 1 carries a page of PositionResume, and 2 with arg2 0 reports a
		// successful cancellation.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the activity has started finishing are ignored.
				if (msg != null && !isFinishing()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					// Re-arms loadData for every handled reply, whether it succeeded or not.
					hasLoad = true;
					pullToRefreshView.onFooterRefreshComplete();
					if (msg.what == 0) {
						if (msg.arg1 == 1) {
							lists = (List<PositionResume>) msg.obj;
							Log.i("lists1",lists.size()+"");
							favouriteAdapter.setData(lists);
							CanLoadMore(lists.size());
						} else if (msg.arg1 == 2& msg.arg2 == 0) {
							UIHelper.showmToast(mContext, "删除成功！");
							if (positionResume != null) {
								favouriteAdapter.deleteData(position);
							}
						}
					} else {
						// A non-zero what undoes the page increment, so the next pull retries the
						// same page.
						currentPage -- ;
					}
				}
			}
		};
	}
	
	/**
	 * 长按操作操作提示
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,
			long arg3) {
		// Stores the row before the confirmation popup opens; the delete reply later uses position
		// to drop it from the adapter.
		this.position = position;
		positionResume = getPositionResume(v);
		PopupwindowHelper.getPopupwindowHelper(mContext).
		creatcancelPosPopupwindow(mContext, findViewById(R.id.person_fav), new PromptPopupwindow.ButtonClickListener() {
			@Override
			public void onClick(final View button) {
				 // Reads the positionResume field when the button is clicked, not when the popup
				 // was created.
				 userBus.cancelFavourite(initHandler(), mContext,
						 positionResume.getId());
			}
		});
		// Returning true consumes the long press, so the item click does not also open the
		// details.
		return true;
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second, then advances the page and loads, unless the activity is finishing by
		// then.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					currentPage++;
					loadData();
				}
			}
		}, 1000);
	}

};
