/*
 * Shows the logged-in user's job application records, 10 per page, in a list with a pull-up footer
 * that loads more rows. Tapping a row opens the position's details, and a long press offers to
 * delete that application. Every request made through userBus gets its own Handler from
 * initHandler, and the reply comes back there. A reply with what 0 and arg1 1 delivers a page of
 * rows; what 0 with arg1 2 confirms a delete; any other what rolls currentPage back. The hasClick
 * flag allows only one load at a time: loadData clears it and every handled reply sets it again.
 * The adapter's size callback shows or hides the empty-state image.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.menu.ApplicationRecordAdapter;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

/**
 * 申请记录
 */
public class ApplicationRecord extends BaseActivityManager implements 
			View.OnClickListener,
			PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemLongClickListener{

	private ListView listView;
	private UserBus userBus;
	/**
	 * Number of rows requested per page.
	 */
	private int pageSize = 10;
	/**
	 * This page number is 1-based. It goes up before a footer load and goes back down when that
	 * page comes back empty or the request fails.
	 */
	private int currentPage = 1;
	private Button btn_search;
	
	private PullToRefreshView pullToRefreshView;
	private List<PositionResume> lists;
	private boolean HASDATA = false;
	private ApplicationRecordAdapter applicationRecordAdapter;
	private ProgressDialog dialog;
	private LinearLayout apply_img;
	
	/**
	 * True while no load is pending. loadData sets it to false and the handler sets it back to
	 * true, so a second load cannot start while one is in flight.
	 */
	private boolean hasClick = true ;
	/**
	 * Index of the row last long-pressed. The handler reads it to remove that row after the server
	 * confirms the delete.
	 */
	private int position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_apply_record);
		userBus = UserBus.getUserInfoBus(mContext);
		initView();
		dialog = UIHelper.progressDialog(mContext);
		loadData(true);
		getCount();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		initActionBarView("申请记录");
		listView = (ListView)findViewById(R.id.apply_record_list);
		btn_search =(Button) findViewById(R.id.person_apply_btn_search);
		applicationRecordAdapter = new ApplicationRecordAdapter(mContext);
		btn_search.setOnClickListener(this);
		listView.setAdapter(applicationRecordAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(this);
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.apply_record_pull_toRefresh);
		// Pull-down is turned off, so the footer's pull-up is the only gesture that fetches more.
		pullToRefreshView.disablePullDownRefresh();
		pullToRefreshView.setOnFooterRefreshListener(this);
		apply_img = (LinearLayout)findViewById(R.id.apply_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_apply_btn_search:
			// 添加底部翻页
			pullToRefreshView.enablePullUpRefresh();
			this.currentPage = 1;
			loadData(true);
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The row's PositionResume comes from a view tag, not from the position argument.
			PositionResume positionResume=getPositionResume(v);
				UIHelper.openPosDetails(mContext,positionResume);
		}
	};
	
	/**
	 * 获得positionResume
	 * @param v
	 * @return
	 */
	private PositionResume getPositionResume(View v){
		PositionResume positionResume;
		if (v instanceof TextView) {
			positionResume = (PositionResume) v.getTag();
			
		} else {
			TextView tv = (TextView) v.findViewById(R.id.record_name);
			positionResume = (PositionResume) tv.getTag();
		}
		return positionResume;
	}
	
	/**
	 * 加载数据
	 * @param isSearch  是否是搜索，查询第一页数据或第一页以后的数据
	 */
	public void loadData(boolean isSearch) {
		// A call made while a request is pending is dropped rather than queued.
		if (hasClick) {
			hasClick = false;
			userBus.applyRecoder(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(),
					currentPage, pageSize, "");
		}

	}
			
	/**
	 * 判断adapter中有数据没,没数据显示默认图片,有数据不显示
	 */
	private void getCount() {
		// The adapter reports its row count here. A count of 0 shows the apply_img placeholder and
		// any other count hides it.
		applicationRecordAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {

			@Override
			public void OnDataSize(int size) {
				if (size == 0) {
					HASDATA = false;
				    apply_img.setVisibility(View.VISIBLE);
				} else {
					HASDATA = true;
					if (apply_img.isShown()) {
						apply_img.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	// 判断是否可以加载更多
	private void CanLoadMore(int size) {
		// An empty page means the previous page was the last. For example, if page 3 returns 0
		// rows, currentPage goes back to 2 and pull-up is turned off until the next search.
		if (size == 0) {
			// 没有更多的数据了
			currentPage--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		// 处理异步获取数据
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the activity starts finishing are ignored, so no views
				// are touched.
				if (msg == null||isFinishing()) {
					return;
				}
				if(dialog.isShowing()){
					dialog.cancel();
				}
				// The flag is reset and the footer spinner stopped before the branch, so both
				// happen after success and after failure.
				hasClick = true ;
				pullToRefreshView.onFooterRefreshComplete();
				if (msg.what == 0) {
					//加载数据
					if (msg.arg1 == 1) {
						lists = null;
						// Page 1 (the first load or a refresh) replaces the rows, later pages are
						// appended; e.g. 10 rows on page 2 give CanLoadMore(10), which keeps paging on.
						lists = (List<PositionResume>)msg.obj;
						Log.i("lists1",String.valueOf(lists.size()));
						applicationRecordAdapter.setData(lists, currentPage == 1);
						CanLoadMore(lists.size());
					} else if (msg.arg1 == 2) { 
						//处理删除后ui的改变
						applicationRecordAdapter.deleteData(position);
						UIHelper.showToast(mContext, "删除成功");
					}
				} else {
					// Any what other than 0 counts as failure. The page number is rolled back so
					// that the next footer pull asks for the same page again.
					currentPage--;				
				}
			}
		};
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 1000 ms the next page is loaded, but only if the activity is still alive and no
		// load is pending. Otherwise nothing is requested and the spinner waits for the pending
		// reply to stop it.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing() && hasClick) {
					currentPage++;
					loadData(false);
				}
			}
		}, 1000);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View v,
			int index, long id) {
		// The index must be saved here because the handler receives only a status, not the deleted
		// row.
		position = index;
		PopupwindowHelper.getPopupwindowHelper(mContext)
		.creatRemoveApplyPopupwindow(mContext, findViewById(R.id.apply), new PromptPopupwindow.ButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// The record is read from the long-pressed row view. The reply comes back as what
				// 0 with arg1 2.
				userBus.deleteApply(initHandler(), mContext, getPositionResume(v).getId());
			}
		});
		// Returning true consumes the long press so the item click does not also fire.
		return true;
	}
}
