/*
 * Shows a paged list of nearby users, fetched once the device gets its first location fix.
 * onCreate builds the views, ties the empty-state image to the adapter's size callback, opens a
 * progress dialog and starts the Baidu location client; the first fix stores the coordinates in
 * shared preferences and calls loadData(true). Each request goes through JobFriendsBus with a new
 * Handler, which closes the dialog and refresh indicators, drops the logged-in user, marks friends
 * from the local FriendManager store and hands the list to the adapter. The fields pageNo,
 * isRefresh and sex carry paging and filter state between pull gestures, popup choices and the
 * handler.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.jobfriends.PeopleNearbyAdapter;
import com.lanberio.maljob.bean.jobfriends.ThePeopleNearby;
import com.lanberio.maljob.bean.jobfriends.UserFriend;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

public class PeopleNearby extends BaseActivityManager implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private ActionBarView mTitle;
	private PullToRefreshView pullToRefreshView;
	private ListView list_people_nearby;
	private PeopleNearbyAdapter peopleNearbyAdapter;// 附近的人的适配器
	private PopupWindow popupWindow;// 弹框控件
	private List<ThePeopleNearby> peoples;// 附近的人数据列表
	/**
	 * Registered in initLocition and unregistered in onDestroy, so the same instance must be kept
	 * for both calls.
	 */
	public BDLocationListener myListener = new MyLocationListenner();
	// 纬度
	private Double Lat = 0.0;
	// 经度
	private Double Long = 0.0;
	// 定位客户端
	public LocationClient mLocationClient = null;
	/**
	 * The client reports every 2000 ms; this flag lets only the first fix save coordinates and
	 * start loading, and later fixes are ignored.
	 */
	private boolean isFirst = true;
	private LinearLayout nearby_img;
	private Long userId;// 当前用户的id
	private JobFriendsBus jobFriendsBus;
	// 分页加载的页码和每页条目数
	private int pageNo = 1;
	private int pagesize = 15;
	/**
	 * Gender filter sent with each request: 0 for all, 1 for men, 2 for women, as set by the popup
	 * cases.
	 */
	private int sex;
	/**
	 * Read by the handler when a response arrives, so it tells the adapter whether to replace the
	 * list (true) or append a page (false).
	 */
	private boolean isRefresh = true;// 判断是否是刷新请求
	private boolean DISPLAYPG = true;// 是否显示进度框
	private ProgressDialog pd;// 正在连接网络的加载框

	/**
	 * initView must run before getCount, which uses the adapter and nearby_img, and
	 * openprogressDialog before initLocition, because the handler calls pd.isShowing() on every
	 * response.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_friend_people_nearby);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		initView();

		getUserId_2();
		getCount();
		openprogressDialog();
		initLocition();

	}

	private void getUserId_2() {
		userId = AppContext.getInstance().getLoginUserInfo().getUserId();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initActionBarView("附近的人");
		mTitle = (ActionBarView) findViewById(R.id.title);
		// The right button opens the gender filter popup.
		mTitle.setRightImageButton(R.drawable.add,
				new ActionBarView.OnRightImageButtonClickListener() {
					@Override
					public void onClick(View button) {
						showPopupWindow();
					}
				});
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_people_nearby);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		list_people_nearby = (ListView) findViewById(R.id.list_people_nearby);
		peopleNearbyAdapter = new PeopleNearbyAdapter(mContext);
		list_people_nearby.setAdapter(peopleNearbyAdapter);
		list_people_nearby.setVerticalScrollBarEnabled(true);
		list_people_nearby
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						// arg2 is the clicked position in the adapter; distance, name, avatar and
						// sex are passed on with the user id.
						ThePeopleNearby people = (ThePeopleNearby) peopleNearbyAdapter
								.getItem(arg2);
						UIHelper.openPeopleNearbyDetails(mContext, people.getUserId(), people.getKm(), people.getName(), people.getAvatar(), people.getSex(), 0, 0);

					}

				});
		nearby_img = (LinearLayout) findViewById(R.id.nearby_img);
	}

	/**
	 * A refresh resets to page 1; footer pulls increment pageNo before calling, e.g. after two
	 * footer pulls pageNo is 3 and a header pull sends 1 again. Longitude is passed before
	 * latitude.
	 */
	private void loadData(boolean isRefresh) {
		if (isRefresh) {
			pageNo = 1;
		}
		jobFriendsBus.getNearFriends("" + userId, pageNo, pagesize, Long, Lat,
				sex, mContext, initHandler());
	}

	/**
	 * 得到数据的条数
	 */
	private void getCount() {
		// Shows the nearby_img placeholder when the adapter reports zero items and hides it
		// otherwise.
		peopleNearbyAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {

			@Override
			public void OnDataSize(int size) {
				if (size == 0) {
					nearby_img.setVisibility(View.VISIBLE);
				} else {
					nearby_img.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 查询回调
	 * 
	 * @return handler对象
	 */
	private Handler initHandler() {
		// A new handler is built for every request.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Drops responses that arrive after the activity starts finishing, so no views are
				// touched.
				if (msg == null || isFinishing()) {
					return;
				}
				// Both indicators are completed because the handler does not know which gesture
				// started the request.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				if (pd.isShowing()) {
					pd.cancel();
				}
				// Only what == 0 with arg1 == 1 updates the list; any other arg1 on success leaves
				// the adapter unchanged, though the dialog and indicators are still closed.
				if (msg.what == 0) {// 获取数据成功业务逻辑处理

					if (msg.arg1 == 1) {
						peoples = (List<ThePeopleNearby>) msg.obj;
						removeMe();
						isFriend();
						peopleNearbyAdapter.setdata(peoples, isRefresh);
					}

				} else {

					UIHelper.showmToast(mContext, "获取数据失败！", false);
				}
			}
		};
	}

	

	/**
	 * 初始化定位
	 */
	private void initLocition() {
		// 定位初始化
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// High accuracy with GPS, Baidu bd09ll coordinates, a 2000 ms scan interval, and address
		// data so getCity has a value.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	/**
	 * 定位方法
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isFinishing())
				return;
			if (isFirst) {
				isFirst = false;
				Lat = location.getLatitude();
				Long = location.getLongitude();
				// Coordinates are stored as strings under the keys lat, long and address in the
				// Locition_Infor preferences.
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "lat", "" + String.valueOf(Lat));
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "long", "" + String.valueOf(Long));
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "address", location.getCity());
				loadData(true);
			}

		}
	}

	/*
	 * 注销定位监听 (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Stops callbacks after destruction; mLocationClient is set in onCreate, so it is non-null
		// here.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 在返回的数据列表中去除自己的数据
	 */
	public void removeMe() {
		if (null != peoples) {
			int size = peoples.size();
			// The loop stops right after the first removal, so the cached size is never used past
			// the shortened list and at most one entry is removed.
			for (int i = 0; i < size; i++) {
				if (peoples.get(i).getUserId() == (AppContext.getInstance()
						.getLoginUserInfo().getUserId())) {
					peoples.remove(i);
					break;
				}
			}
		}

	}

	/**
	 * 显示弹窗
	 */
	private void showPopupWindow() {
		// Kept in a field so the click listener can dismiss it.
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatNaerPeoPlePopupWindow(mContext,
						findViewById(R.id.job_friends_people_nearby_ll),
						R.layout.popupwindow_near_people, popClickListener);
	}

	/**
	 * popwindows的点击事件
	 */
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The three filter cases set sex and reload from page 1 with a dialog; the greeting
			// case opens the greeting list and closes this screen.
			switch (v.getId()) {
			case R.id.people_nearby_look_man:
				sex = 1;
				isRefresh = true;
				DISPLAYPG = true;
				openprogressDialog();
				loadData(isRefresh);
				break;
			case R.id.people_nearby_look_woman:
				sex = 2;
				isRefresh = true;
				DISPLAYPG = true;
				openprogressDialog();
				loadData(isRefresh);
				break;
			case R.id.people_nearby_look_all:
				sex = 0;
				isRefresh = true;
				DISPLAYPG = true;
				openprogressDialog();
				loadData(isRefresh);
				break;
			case R.id.people_nearby_say_hi_people:
				UIHelper.openGreetingList(mContext);
				finish();
				break;
			default:
				break;
			}
			// Runs for every click, including unmatched ids.
			popupWindow.dismiss();
		}
	};

	/**
	 * 打开等待框
	 */
	private void openprogressDialog() {
		// Each call creates a new dialog and replaces the field, so the handler cancels only the
		// latest one.
		pd = UIHelper.progressDialog(mContext, "搜索中……");
	}

	/*
	 * 下拉刷新事件
	 * 
	 * @see com.lanberio.maljob.widget.PullToRefreshView.
	 * OnHeaderRefreshListener
	 * #onHeaderRefresh(com.lanberio.maljob.widget.PullToRefreshView)
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second before requesting, and skips the request if the activity is finishing
		// by then.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing())
					return;
				isRefresh = true;
				DISPLAYPG = false;
				loadData(isRefresh);
			}
		}, 1000);

	}

	/*
	 * 上拉刷新事件
	 * 
	 * @see com.lanberio.maljob.widget.PullToRefreshView.
	 * OnFooterRefreshListener
	 * #onFooterRefresh(com.lanberio.maljob.widget.PullToRefreshView)
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (isFinishing())
					return;
				// Appends the next page: with pagesize 15, the first footer pull requests page 2,
				// items 16 to 30.
				pageNo += 1;
				isRefresh = false;
				loadData(isRefresh);
			}
		}, 1000);

	}

	/**
	 * 判断是否为好友关系
	 */
	protected void isFriend() {
		if (peoples != null) {
			int size = peoples.size();
			List<UserFriend> userFriends = FriendManager.getInstance(mContext)
					.getFriend();
			int sizeFriends = userFriends.size();
			// Every nearby user is compared with every stored friend; matches get isFriend set to
			// 1, and entries without a match keep the value they arrived with.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < sizeFriends; j++) {
					if (peoples.get(i).getUserId() == userFriends.get(j)
							.getFriendId()) {
						peoples.get(i).setIsFriend(1);
					}

				}
			}
		}
	}
}
