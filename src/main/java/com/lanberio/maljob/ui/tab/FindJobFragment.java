/*
 * Drives a job-search tab: it shows a paged list of positions from FindJobBus, filtered by
 * location, position category, company type, work type, salary and keyword. Location and category
 * come from DialogHelper dialogs, while company type, work type and pay come from
 * PopupwindowHelper popups. Each choice stores a field and calls loadData, which always restarts
 * at page 1. Results arrive as Handler messages: initHandler fills the three popup adapters, and
 * initJobHandler fills the job list and decides whether pull-up paging stays on. onActivityCreated
 * runs setup in a fixed order, because later steps read fields that earlier steps set.
 */
package com.lanberio.maljob.ui.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.listener.onViewVisibilityLisenter;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.findjob.CompTypesAdapter;
import com.lanberio.maljob.adapter.findjob.FindJobsListAdapter;
import com.lanberio.maljob.adapter.findjob.JobTypeAdapter;
import com.lanberio.maljob.adapter.findjob.PayAdapter;
import com.lanberio.maljob.bean.IDEntityModel;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.CompTypes;
import com.lanberio.maljob.bean.findjob.JobType;
import com.lanberio.maljob.bean.findjob.Pay;
import com.lanberio.maljob.bean.findjob.PositionHotType;
import com.lanberio.maljob.bean.findjob.PositionType;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FindJobFragment extends SherlockFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Page name passed to MobclickAgent in both onResume and onPause, so each start event is
     * paired with an end event under the same name.
     */
    private final String mPageName = "工作栏目";
    private View view;
    private ListView jobListView;
    private FindJobsListAdapter jobsListAdapter;
    /**
     * Optional host callback; it stays null unless setOnViewVisibilityLisenter is called, and
     * onCallback checks for that.
     */
    private onViewVisibilityLisenter viewVisibilityLisenter;
    private Drawable mIconSearchClear;
    private EditText search_term;
    private ImageView glass;
    /**
     * Null means no location filter; updateJobCity sets it from a City or Region id and clears it
     * when the choice is null.
     */
    private Long address;
    private String jobName;
    /**
     * compType, workType and posiType use 0 as "no filter", which is both the initParameter
     * default and the value a reset choice writes back.
     */
    private int compType;
    private int workType;
    private long posiType;
    /**
     * Null means no salary filter; the pay popup sets it to the chosen text, except for the
     * negotiable entry, which maps back to null.
     */
    private String salar;
    /**
     * Footer refresh raises pageNo by one, CanLoadMore steps it back after an empty page, and
     * loadData, searchJob and header refresh reset it to 1.
     */
    private int pageNo; // 页面上的页码
    private int pageSize; // 一页展示数量
    private LinearLayout nodata_img;
    private RelativeLayout fj_enterprise_property, fj_job_category, fj_job_nature, fj_pay;
    private TextView fj_enterprise_property_tv, fj_job_category_tv, fj_job_nature_tv, fj_pay_tv;
    private LinearLayout tab_find_job_ll;
    private LinearLayout choose_addr_ll;
    private Button btn_findjob_search;
    private LinearLayout loading;
    private TextView choose_addr_btn;

    private List<CompTypes> compTypes;
    private List<Pay> payLists;
    private List<JobType> jobTypes;

    private CompTypesAdapter compTypesAdapter;
    private JobTypeAdapter jobTypeAdapter;
    private PayAdapter payAdapter;
    /**
     * Cleared by the first non-null fix that MyLocationListenner receives; later fixes leave it
     * false.
     */
    boolean isFirstLoc = true;// 是否首次定位
    // 搜索条件
    private boolean isSearch = false;
    // 判断是否有数据
    private boolean HASDATA = false;
    /**
     * Set once the company-type list has arrived; while it is false, opening that popup asks
     * FindJobBus for the list again.
     */
    private boolean HASTERMDATA = false;
    private PullToRefreshView pullToRefreshView;
    private PopupwindowHelper popupwindowHelper = PopupwindowHelper.getPopupwindowHelper(getActivity());
    private DialogHelper dialogHelper;
    /**
     * Holds the dialog that was opened last, so the dialogHelper listener can cancel it after an
     * item is picked.
     */
    private CustomDialog dialog;
    private FindJobBus findJobBus;
    private ActionBarView mTitle;

    public void setOnViewVisibilityLisenter(onViewVisibilityLisenter callback) {
        viewVisibilityLisenter = callback;
    }

    /**
     * The only caller is the search field's click listener, which passes true; without a
     * registered listener this does nothing.
     */
    private void onCallback(boolean isShow) {
        if (viewVisibilityLisenter != null)
            viewVisibilityLisenter.onVisibility(isShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_find_job4, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // FindJobBus and DialogHelper must exist before dialogClick and getDate use them,
        // initParameter must set pageSize before loadData, and initView must create
        // pullToRefreshView before loadData calls enablePullUpRefresh.
        findJobBus = FindJobBus.getjobFindBus(getActivity());
        dialogHelper = DialogHelper.getDialogHelper(getActivity());
        dialogClick();
        initLocition();
        getDate();
        initParameter();
        initView();
        loadData();
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    /**
     * Always starts again from page 1 with pull-up re-enabled, and its handler is built with
     * isRefresh true; the current jobName and filter fields go into the request unchanged.
     */
    private void loadData() {
        pageNo = 1;
        pullToRefreshView.enablePullUpRefresh();
        findJobBus.searchJobs(initJobHandler(true), getActivity(), address, jobName, compType, workType, posiType, salar, pageNo, pageSize);
    }

    private void initView() {
        nodata_img = (LinearLayout) view.findViewById(R.id.findjob_text);
        jobListView = (ListView) view.findViewById(R.id.job_xlist);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.find_job_pull_toRefresh);
        jobsListAdapter = new FindJobsListAdapter(getActivity(), R.layout.jobs_item);
        search_term = (EditText) view.findViewById(R.id.search_term);
        glass = (ImageView) view.findViewById(R.id.glass);

        mIconSearchClear = getResources().getDrawable(R.drawable.search_edit);

        tab_find_job_ll = (LinearLayout) view.findViewById(R.id.tab_find_job_ll);
        fj_enterprise_property = (RelativeLayout) view.findViewById(R.id.fj_enterprise_property);
        fj_job_category = (RelativeLayout) view.findViewById(R.id.fj_job_category);
        fj_job_nature = (RelativeLayout) view.findViewById(R.id.fj_job_nature);
        fj_pay = (RelativeLayout) view.findViewById(R.id.fj_pay);
        btn_findjob_search = (Button) view.findViewById(R.id.btn_findjob_search);
        fj_job_category_tv = (TextView) view.findViewById(R.id.fj_job_category_tv);
        fj_enterprise_property_tv = (TextView) view.findViewById(R.id.fj_enterprise_property_tv);
        fj_job_nature_tv = (TextView) view.findViewById(R.id.fj_job_nature_tv);
        fj_pay_tv = (TextView) view.findViewById(R.id.fj_pay_tv);

        choose_addr_ll = (LinearLayout) view.findViewById(R.id.choose_addr_ll);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        // Stays visible until the first job page is handled in initJobHandler, which hides it and
        // shows the list.
        loading.setVisibility(View.VISIBLE);

        choose_addr_btn = (TextView) view.findViewById(R.id.choose_addr_btn);

        jobListView.setAdapter(jobsListAdapter);
        // The handlers created in getDate write into these three adapters, so they have to exist
        // before any of those messages is handled.
        jobTypeAdapter = new JobTypeAdapter(getActivity(), R.layout.popuplist_list_item);
        payAdapter = new PayAdapter(getActivity(), R.layout.popuplist_list_item);
        compTypesAdapter = new CompTypesAdapter(getActivity(), R.layout.popuplist_list_item);
        getCount();
        initLisenter();
    }

    private void initLisenter() {
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);

        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row view is handed to getCompPosition, which reads the position
                // object stored as a view tag.
                UIHelper.openPositionDetails(getActivity(), getCompPosition(view));
            }
        });

        fj_enterprise_property.setOnClickListener(this);
        fj_job_category.setOnClickListener(this);
        fj_job_nature.setOnClickListener(this);
        fj_pay.setOnClickListener(this);

        choose_addr_ll.setOnClickListener(this);
        choose_addr_btn.setOnClickListener(this);
        btn_findjob_search.setOnClickListener(this);
        // The text watcher swaps the clear icon in and out, and the touch listener treats taps on
        // that icon's area as "clear text".
        search_term.addTextChangedListener(textWatcher);
        search_term.setOnTouchListener(txtSearch_OnTouch);

        popupwindowHelper.setOnPopupWindowClickLisenter(lisenter);

        // Enter in the search box hides the keyboard and runs a keyword search.
        search_term.setOnKeyListener(keyListener);

        search_term.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCallback(true);
            }
        });
    }

    /**
     * The adapter reports its row count after each update: zero shows the empty-state layout and
     * clears HASDATA, and any other count hides it and sets HASDATA.
     */
    private void getCount() {
        jobsListAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {

            @Override
            public void OnDataSize(int size) {
                if (size == 0) {
                    HASDATA = false;
                    nodata_img.setVisibility(View.VISIBLE);
                } else {
                    HASDATA = true;
                    nodata_img.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initLocition() {
        // 定位SDK
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // With a scan span set, the client keeps requesting fixes every 2000 ms until onDestroy
        // stops it.
        option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        if (mLocationClient != null) {
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
    }

    /**
     * Resets every search parameter to "no filter" and sets the paging to page 1 with 10 items per
     * page.
     */
    private void initParameter() {
        address = null;
        jobName = null;
        compType = 0;
        workType = 0;
        posiType = 0;
        salar = null;
        pageNo = 1;
        pageSize = 10;
    }

    private void updateJobCity(Object object) {
        // A null choice resets the button label and clears the address filter, and the list
        // reloads.
        if (object == null) {
            choose_addr_btn.setText("城市");
            address = null;
        } else if (object instanceof City) {
            City city = (City) object;
            choose_addr_btn.setText(city.getCityName());
            // The City id is converted through its string form, so that text has to parse as a
            // long. If the object is neither City nor Region, the label and address stay as they
            // were, but the list still reloads.
            address = Long.parseLong(city.getId() + "");
        } else if (object instanceof Region) {
            Region region = (Region) object;
            choose_addr_btn.setText(region.getRegionName());
            address = region.getId();
        }
        loadData();
    }

    /**
     * A null choice resets the category label and sets posiType to 0, the no-filter value; hot and
     * regular category types both supply posiType from their id.
     */
    private void updatePositionType(Object object) {
        if (object == null) {
            fj_job_category_tv.setText("不限");
            posiType = 0;
        } else if (object instanceof PositionHotType) {
            PositionHotType positionHotType = (PositionHotType) object;
            fj_job_category_tv.setText(positionHotType.getTypeName());
            posiType = positionHotType.getId();
        } else if (object instanceof PositionType) {
            PositionType positionType = (PositionType) object;
            fj_job_category_tv.setText(positionType.getTypeName());
            posiType = positionType.getId();
        }
        loadData();
    }

    // 下拉刷新到达底部自动加载条目,如果最后一页为0,则不能加载
    private void CanLoadMore(int size) {
        // For example, if pages 1 and 2 came back full and page 3 is empty, pageNo drops from 3 to
        // 2 and pull-up stays disabled until loadData, searchJob or a header refresh enables it
        // again.
        if (size == 0) {
            pageNo--;
            pullToRefreshView.disablePullUpRefresh();
        }
    }

    /**
     * Its only effect is to clear isFirstLoc on the first non-null location.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && isFirstLoc) {
                isFirstLoc = false;

            }
        }

    }

    public LocationClient mLocationClient = null;
    /**
     * Field initializers run at construction, so this listener already exists when initLocition
     * registers it.
     */
    public BDLocationListener myListener = new MyLocationListenner();

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            // Stops the repeating location requests started in initLocition.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Reads the keyword from the box, turning empty text into an empty string, then requests page
     * 1 with every current filter.
     */
    private void searchJob() {
        if (StringUtils.isEmpty(search_term.getText().toString())) {
            jobName = "";
        } else {
            jobName = search_term.getText().toString();
        }
        pullToRefreshView.enablePullUpRefresh();

        // Once set, this stays true, so later footer refreshes keep sending jobName instead of an
        // empty keyword.
        isSearch = true;
        pageNo = 1;
        findJobBus.searchJobs(initJobHandler(true), getActivity(), address, jobName, compType, workType, posiType, salar, pageNo, pageSize);
    }

    /**
     * Receives the row picked in any of the three filter popups and identifies the filter by the
     * entity's type.
     */
    private PopupwindowHelper.OnPopupWindowClickLisenter lisenter = new PopupwindowHelper.OnPopupWindowClickLisenter() {

        @Override
        public void onClick(int position, View v, IDEntityModel entityModel) {

            if (entityModel instanceof JobType) {
                JobType jobType = (JobType) entityModel;
                workType = jobType.getType();
                // Records the chosen row; the next showWorkPopupWindow call passes it back through
                // getClickposition.
                jobTypeAdapter.setClickLine(position);
                if (workType == 0) {
                    fj_job_nature_tv.setText("工作性质");
                } else {
                    fj_job_nature_tv.setText(jobType.getValues());
                }
            } else if (entityModel instanceof Pay) {
                Pay pay = (Pay) entityModel;
                payAdapter.setClickLine(position);
                fj_pay_tv.setText(pay.getValue());
                String salars = pay.getValue();
                // The negotiable entry still shows as the label, but it sends no salary filter;
                // every other value is sent as text.
                if (!salars.equals("面议")) {
                    salar = salars;
                } else {
                    salar = null;
                }
            } else if (entityModel instanceof CompTypes) {
                CompTypes compTypes = (CompTypes) entityModel;
                compTypesAdapter.setClickLine(position);
                compType = compTypes.getId();
                if (compType == 0) {
                    fj_enterprise_property_tv.setText("企业性质");
                } else {
                    fj_enterprise_property_tv.setText(compTypes.getName());
                }
            }
            // Reloads from page 1 after any popup pick, even when the entity matches none of the
            // three types.
            loadData();
        }
    };

    private void showPopupWindow() {
        // Keeps the returned dialog so the item listener from dialogClick can cancel it.
        dialog = dialogHelper.createAddrDialog(getActivity());
    }

    private void showPosPopupWindow() {
        dialog = dialogHelper.createAddpDialog(getActivity());
    }

    private void dialogClick() {
        dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

            @Override
            public void onItemClick(Object object, int type) {
                // Dialog type 1 carries a position category, and anything else carries a location.
                // Either choice reloads the list at once.
                if (type == 1) {
                    updatePositionType(object);
                } else {
                    updateJobCity(object);
                }
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * isRefresh is true from loadData and searchJob and false from footer refresh, and it is
     * handed to the adapter along with each page.
     */
    public Handler initJobHandler(final boolean isRefresh) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == 0) {
                    // Both refresh indicators are completed whichever pull started the request,
                    // because the same handler serves header, footer and filter loads.
                    if (msg.arg1 == 3) { // 筛选职位数据
                        pullToRefreshView.onFooterRefreshComplete();
                        pullToRefreshView.onHeaderRefreshComplete();
                        jobListView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        List<CompPosition> cps = (List<CompPosition>) msg.obj;

                        jobsListAdapter.setData(cps, isRefresh);
                        // An empty page turns paging off; see CanLoadMore.
                        CanLoadMore(cps.size());
                    }

                }
            }
        };
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏键盘
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                searchJob();
            }
            // Returning false lets the EditText still process the key after the search has
            // started.
            return false;
        }
    };

    /**
     * The position object is tagged either on the clicked TextView itself or on the job_name
     * TextView inside a row.
     */
    private CompPosition getCompPosition(View v) {
        CompPosition compPosition;
        if (v instanceof TextView) {

            compPosition = (CompPosition) v.getTag();
        } else {
            TextView tv = (TextView) v.findViewById(R.id.job_name);
            compPosition = (CompPosition) tv.getTag();
        }
        return compPosition;
    }

    // 获取查询条件数据
    private void getDate() {
        // Each request gets its own Handler, and arg1 tells which list came back: 2 is company
        // types, 3 is pay and 4 is job types.
        findJobBus.getJobType(initHandler());
        findJobBus.getCompTypes(initHandler(), getActivity());
        findJobBus.getPay(getActivity(), initHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.choose_addr_ll:
            showPopupWindow();
            break;
        case R.id.fj_job_category:
            showPosPopupWindow();
            break;
        case R.id.fj_enterprise_property: // 企业性质
            // The popup opens right away even if the refetch is still pending, and the adapter
            // fills in when the data arrives.
            if (!HASTERMDATA) {
                findJobBus.getCompTypes(initHandler(), getActivity());
            }
            showWorkPopupWindow(tab_find_job_ll, fj_enterprise_property_tv, compTypesAdapter, compTypesAdapter.getClickposition());
            break;
        case R.id.fj_job_nature: // 工作性质
            showWorkPopupWindow(tab_find_job_ll, fj_job_nature_tv, jobTypeAdapter, jobTypeAdapter.getClickposition());
            break;
        case R.id.fj_pay:// 薪资待遇
            showWorkPopupWindow(tab_find_job_ll, fj_pay_tv, payAdapter, payAdapter.getClickposition());
            break;
        case R.id.choose_addr_btn: // 选择地点
            showPopupWindow();
            break;
        case R.id.btn_findjob_search: // 搜索条件
            searchJob();
            break;
        default:
            break;
        }
    }

    /**
     * v is the anchor layout, tv is the label the popup works with, and position is the row
     * selected last time.
     */
    private void showWorkPopupWindow(View v, TextView tv, final BaseAdapter adapter, int position) {
        popupwindowHelper.creatPopupWindow(getActivity(), v, tv, adapter, position);
    }

    @SuppressLint("HandlerLeak")
    private Handler initHandler() {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == 0) {
                    // Here arg1 3 means pay, while in initJobHandler it means the job list; the
                    // codes never clash because each request uses a separate Handler.
                    if (msg.arg1 == 2) {
                        // 获取企业性质
                        HASTERMDATA = true;
                        compTypes = (List<CompTypes>) msg.obj;
                        compTypesAdapter.setData(compTypes);
                    }
                    if (msg.arg1 == 3) {
                        // 获取薪资
                        payLists = (List<Pay>) msg.obj;
                        payAdapter.setData(payLists);
                    }
                    if (msg.arg1 == 4) {
                        // 获取工作性质
                        jobTypes = (List<JobType>) msg.obj;
                        jobTypeAdapter.setData(jobTypes);
                    }

                }
            }
        };
    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Tracks whether the box was empty at the last change, so the drawables swap only when the
        // text goes from empty to non-empty or back.
        private boolean isnull = true;

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (!isnull) {
                    search_term.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    glass.setVisibility(View.VISIBLE);
                    isnull = true;

                }
            } else {
                if (isnull) {
                    search_term.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
                    glass.setVisibility(View.GONE);
                    isnull = false;
                }
            }
        }
    };

    private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            boolean b = false;

            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                int curX = (int) event.getX();

                // Taps within 38 pixels of the right edge count as hitting the clear icon; for
                // example, with a width of 400 a release at x greater than 362 clears the text.
                if (curX > v.getWidth() - 38 && !TextUtils.isEmpty(search_term.getText())) {

                    search_term.setText("");

                    // 禁用EditText显示输入窗口
                    int cacheInputType = search_term.getInputType();
                    // While the release is forwarded to the EditText, the input type is set to 0
                    // so the touch does not bring up the soft keyboard; the saved type is then
                    // restored.
                    search_term.setInputType(0);
                    // 触发TouchUp事件
                    search_term.onTouchEvent(event);
                    // 还原
                    search_term.setInputType(cacheInputType);

                    // The event is consumed only when the clear icon was hit; all other touches go
                    // on to the EditText as usual.
                    b = true;
                }
                break;
            }
            return b;
        }
    };

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // After a 1000 ms delay it requests the next page with isRefresh false; if that page is
        // empty, CanLoadMore undoes the page increment.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

                pageNo = pageNo + 1;
                // Before any keyword search has run, the next page is requested with an empty
                // keyword.
                if (isSearch) {
                    findJobBus.searchJobs(initJobHandler(false), getActivity(), address, jobName, compType, workType, posiType, salar, pageNo, pageSize);
                } else {
                    findJobBus.searchJobs(initJobHandler(false), getActivity(), address, "", compType, workType, posiType, salar, pageNo, pageSize);
                }
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // After 500 ms the keyword is cleared and page 1 reloads, while the filter choices and
        // isSearch stay as they are.
        pullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNo = 1;
                jobName = "";
                // Emptying the box also triggers the text watcher, which hides the clear icon and
                // shows the glass again.
                search_term.setText(jobName);// 清空搜索框中的文字
                pullToRefreshView.enablePullUpRefresh();
                loadData();
            }
        }, 500);

    }

}
