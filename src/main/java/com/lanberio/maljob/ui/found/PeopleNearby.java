/*
 * Lists users near the current location, with pull-down refresh, pull-up paging and a popup filter
 * by sex. On create it reads the logged-in user id, opens a progress dialog and starts the
 * location client. The first location fix saves latitude, longitude and city to shared preferences
 * and triggers the first page load. Each load goes through JobFriendsBus with a new Handler, whose
 * success reply removes the current user from the page and passes it to the adapter together with
 * isRefresh. The adapter reports its size back so an empty-state image can be toggled, and the
 * location client is unregistered and stopped in onDestroy.
 */
package com.lanberio.maljob.ui.found;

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
import com.lanberio.maljob.adapter.circle.PeopleNearbyAdapter;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.PullToRefreshView;

import java.util.List;

public class PeopleNearby extends BaseActivityManager implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ActionBarView mTitle;
    private ListView list_people_nearby;
    private PullToRefreshView pullToRefreshView;
    /**
     * Read once from the login info, so a user must be logged in when this screen opens.
     */
    private Long userId;
    private JobFriendsBus jobFriendsBus;
    /**
     * Holds only the page most recently received.
     */
    private List<ThePeopleNearby> peoples;
    /**
     * Created in onCreate before any load so the handler always has a dialog to check; header
     * pulls reuse the old, already cancelled one.
     */
    private ProgressDialog pd;
    /**
     * Set from the popup: 1 for the man button, 2 for woman, 0 for all; 0 until a choice is made.
     */
    private int sex;
    private PopupWindow popupWindow;
    private PeopleNearbyAdapter peopleNearbyAdapter;

    private LinearLayout nearby_img;// 空白图片

    // 注册LocationListener监听函数

    public BDLocationListener myListener = new MyLocationListenner();
    // 纬度
    private Double Lat = 0.0;
    // 经度
    private Double Long = 0.0;

    /**
     * Reports a fix every 2000 ms once started; only the first fix is used.
     */
    public LocationClient mLocationClient = null;

    /**
     * Cleared on the first fix, so later fixes neither overwrite Lat and Long nor trigger reloads.
     */
    private boolean isFirst = true;
    private int pageNo = 1;
    private int pagesize = 15;

    /**
     * True for the first load, header pulls and filter changes, false after a footer pull; the
     * handler passes it to the adapter.
     */
    private boolean isRefresh = true;// 是否刷新

    private boolean DISPLAYPG = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_friend_people_nearby);
        jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
        setUmeng();
        initView();
        // userId, the empty-image listener and the dialog must all be ready before locating
        // starts, because the first fix loads data at once.
        getUserId_2();
        getCount();
        openprogressDialog();
        initLocition();
    }

    private void setUmeng() {
        mPageName = "附近人列表页";
    }

    private void getUserId_2() {
        userId = AppContext.getInstance().getLoginUserInfo().getUserId();
    }

    private void initView() {
        initActionBarView("附近的人");
        mTitle = (ActionBarView) this.findViewById(R.id.title);
        mTitle.setRightImageButton(R.drawable.add,
                new ActionBarView.OnRightImageButtonClickListener() {

                    @Override
                    public void onClick(View button) {
                        showPopupWindow();
                    }
                });
        pullToRefreshView = (PullToRefreshView) this
                .findViewById(R.id.pull_to_refresh_people_nearby);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        list_people_nearby = (ListView) this
                .findViewById(R.id.list_people_nearby);
        peopleNearbyAdapter = new PeopleNearbyAdapter(mContext);
        list_people_nearby.setAdapter(peopleNearbyAdapter);
        list_people_nearby.setVerticalScrollBarEnabled(true);
        list_people_nearby
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v,
                            int arg2, long arg3) {
                        // Looks the item up by position and opens its detail screen with avatar,
                        // user id and distance.
                        ThePeopleNearby people = (ThePeopleNearby) peopleNearbyAdapter
                                .getItem(arg2);
                        UIHelper.openPeopleNearbyDetails(mContext,
                                people.getAvatar(), people.getUserId(),
                                people.getKm());
                    }
                });
        this.nearby_img = (LinearLayout) PeopleNearby.this
                .findViewById(R.id.nearby_img);
    }

    /**
     * 加载数据的方法
     */
    private void loadData(boolean isRefresh) {
        // A refresh restarts from page 1; footer pulls raise pageNo before calling, so they ask
        // for the next page.
        if (isRefresh) {
            this.pageNo = 1;
        }

        // Longitude is passed before latitude; both are 0.0 until the first fix.
        jobFriendsBus.getNearFriends(String.valueOf(userId), pageNo, pagesize,
                Long, Lat, sex, mContext, initHandler());
    }

    /**
     * 根据数据条数显示或隐藏空白图片
     */
    private void getCount() {
        peopleNearbyAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {

            @Override
            public void OnDataSize(int size) {
                // For example, a page that leaves the adapter with 0 items shows the empty image;
                // any other size hides it.
                if (size == 0) {
                    nearby_img.setVisibility(View.VISIBLE);
                } else {
                    nearby_img.setVisibility(View.GONE);
                }
            }
        });
    }

    private Handler initHandler() {
        // A new Handler is built for every request.
        return new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null || isFinishing()) {
                    return;
                }
                // Both indicators are ended whichever pull started the load, so neither stays
                // spinning.
                pullToRefreshView.onFooterRefreshComplete();
                pullToRefreshView.onHeaderRefreshComplete();
                if (pd.isShowing()) {
                    pd.cancel();
                }

                // what 0 is success; any other what shows a failure toast, and what 0 with arg1
                // other than 1 changes nothing.
                if (msg.what == 0) {
                    if (msg.arg1 == 1) {
                        peoples = (List<ThePeopleNearby>) msg.obj;
                        removeMe();
                        peopleNearbyAdapter.setdata(peoples, isRefresh);
                    }
                } else {
                    UIHelper.showmToast(mContext, "获取数据失败！", false);
                }

            }
        };
    }

    /**
     * 初始化方位
     */
    private void initLocition() {

        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // 返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为2000ms
        option.setScanSpan(2000);
        // Needed so the fix carries a city, which is saved as "address".
        option.setIsNeedAddress(true);
        if (mLocationClient != null) {
            mLocationClient.setLocOption(option);
            // 开始定位
            mLocationClient.start();
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes and fixes arriving while finishing are skipped, and isFirst stays true so
            // a later fix can still start loading.
            if (location == null) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            if (isFirst) {
                isFirst = false;
                Lat = location.getLatitude();
                Long = location.getLongitude();

                // Values are saved as strings, for example "31.2", under the "Locition_Infor"
                // name.
                SharedPrefenceOperat.saveLocitionInfor(mContext,
                        "Locition_Infor",
                        "lat", Lat + "");
                SharedPrefenceOperat.saveLocitionInfor(mContext,
                        "Locition_Infor",
                        "long", Long + "");
                SharedPrefenceOperat.saveLocitionInfor(mContext,
                        "Locition_Infor",
                        "address", location.getCity());

                loadData(true);
            }

        }

    }

    @Override
    public void onDestroy() {
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * Removes the first entry whose id matches the logged-in user and returns at once, so the loop
     * never runs past the shortened list; with the user at index 3 of 15, 14 entries reach the
     * adapter.
     */
    public void removeMe() {
        if (peoples != null) {
            int i = 0;
            int size = peoples.size();
            for (; i < size; i++) {
                if (peoples.get(i).getUserId() == AppContext.getInstance()
                        .getLoginUserInfo().getUserId()) {
                    peoples.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Each filter button sets sex, resets to page 1 with a fresh dialog and reloads; the popup is
     * dismissed after any click.
     */
    private View.OnClickListener popClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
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
            }
            popupWindow.dismiss();

        }
    };

    /**
     * A new popup is built on each tap, anchored to job_friends_people_nearby_ll.
     */
    private void showPopupWindow() {
        popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
                .creatNaerPeoPlePopupWindow(
                        mContext,
                        findViewById(R.id.job_friends_people_nearby_ll), // show在哪个view下
                        R.layout.popupwindow_near_people, popClickListener);
    }

    private void openprogressDialog() {
        pd = UIHelper.progressDialog(mContext, "搜索中……");

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 1 s, reloads page 1 without opening a dialog.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                isRefresh = true;
                DISPLAYPG = false;
                loadData(isRefresh);
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After 1 s, asks for the next page with the current sex filter.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                pageNo++;
                isRefresh = false;
                loadData(isRefresh);
            }
        }, 1000);
    }
}
