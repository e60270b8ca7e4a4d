/*
 * Runs the job-search tab: an auto-scrolling advert carousel with indicator dots, a paged job list
 * with pull-to-refresh, a search box and a city/region picker. All requests go through FindJobBus
 * and return asynchronously through Handlers. Job pages come back through the Handler from
 * initPosHandler, and adverts come back through ImgHandler into disposeMessage and then
 * initViewPager. The fields currentPage, address, searchTerm and isSearch are shared by every
 * request path, so each entry point resets or advances them before calling searchJobs.
 * onActivityCreated must bind the views before any request is sent, because every response handler
 * writes to those views.
 */
package com.lanberio.maljob.ui.tab;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.findjob.JobsListAdapter;
import com.lanberio.maljob.bean.findjob.Advert;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FindJobHomeFragment extends SherlockFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	private static final String TAG = "FindJobFragment.class";
	/**
	 * mImageViews holds one reused ImageView per advert for the pager, and tips holds the matching
	 * indicator dots; both have the same length as imgIdArray.
	 */
	private ImageView[] mImageViews,tips;
	private View view;
	private ViewGroup group;
	/**
	 * Carousel handler, created only once adverts arrive; ScrollTask checks it for null before
	 * posting page changes.
	 */
	private Handler handler;
	private Message ms;
	
	private LinearLayout nodata_img;
	private PullToRefreshView pullToRefreshView;
	private EditText search_term;
	private LinearLayout loading;
	private ViewPager viewPager;
	private LinearLayout choose_addr_ll;
	private Button choose_addr_btn;
	private ImageView choose_addr_img,glass;
	private ActionBarView mTitle; //标题
	private ListView demandListView;
	private ImgHandler imgHandler; 
	
	private CustomDialog dialog;
	private Button btn_job_search;
	/**
	 * Region or city id passed to every job search; null means no location filter.
	 */
	private Long address;
	private FindJobBus findJobBus;
	private DialogHelper dialogHelper;
	private JobsListAdapter jobsListAdapter;
	private ScheduledExecutorService sechExecutorService;
	private Advert[] imgIdArray;
	boolean isFirstLoc = true;
	/**
	 * select is the pager item the auto-scroll will jump to next; pageSize is the number of jobs
	 * per request; currentPage is 1-based and is advanced before a footer load and rolled back
	 * when a page fails or comes back empty.
	 */
	private int select = 800,pageSize = 8,currentPage = 1;
	private boolean isSearch = false;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();
	/**
	 * Set by the adapter's size callback and read when the tab is reselected, so the list is only
	 * reloaded while it is empty.
	 */
	private boolean HASDATA=false;
	
	private String searchTerm;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类  
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyAdapter myAdapter = new MyAdapter();
	/**
	 * 清除图标
	 */
	private Drawable mIconSearchClear;
	
	/**
	 * Delivers advert responses to the fragment only while the host activity is still alive and
	 * not finishing; the activity is held weakly, the fragment strongly.
	 */
	private static class ImgHandler extends Handler {
		private FindJobHomeFragment fragment;
		private final WeakReference<Activity> mActivity;
		public ImgHandler(Activity activity, FindJobHomeFragment fragment) {
			mActivity = new WeakReference<Activity>(activity);
			this.fragment = fragment;
		}
		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null)
				return;
			// The host activity must be a Tabs, or this cast throws.
			if (((Tabs) mActivity.get()).isFinishing()) {
				return;
			}else {
				fragment.disposeMessage(msg);
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_find_job, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: the handlers and the dialog listener are set up first, views are
		// bound next, and only then are the job list and the adverts requested.
		imgHandler = new ImgHandler(getActivity(),this);
		findJobBus = FindJobBus.getjobFindBus(getActivity());
		dialogHelper = DialogHelper.getDialogHelper(getActivity());
		dialogClick();
		initOptions();
		initView();
		initLocition();
		onLoadData();
		loadData();
		getAdvImg();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initOptions() {
		options = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.item01)          //设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.item01)  //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.item01)       //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)                       //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中    
		.build();  
	}
	
	private void getAdvImg(){
		findJobBus.getAdvImg(imgHandler, getActivity());
	}

	private void onLoadData(){
		Tabs tabs = ((Tabs)getActivity());
		// Registers on the host Tabs; when tab 0 is shown while the list is empty, it clears the
		// search box and reloads page 1 and the adverts.
		tabs.setOnLoadDataLisenter(new Tabs.onLoadDataLisenter() {
			@Override
			public void onLoadData(int selectTab) {
				if(!HASDATA && selectTab==0){
					currentPage = 1;
					searchTerm="";
					search_term.setText(searchTerm);
					loadData();
					getAdvImg();
				}
			}
		});
		
	}

	private void loadData() {
		// Plain listing for the current page and address with no search term; it leaves isSearch
		// unchanged.
		findJobBus.searchJobs(initPosHandler(true), getActivity(),address, null, 0, 0,null, null, currentPage, pageSize);
	}
	
	private void initView() {
		mTitle = (ActionBarView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.tab_name);
		
		nodata_img = (LinearLayout) view.findViewById(R.id.home_nodata_img);
		demandListView = (ListView) view.findViewById(R.id.job_list);
		pullToRefreshView  = (PullToRefreshView) view.findViewById(R.id.home_pull_toRefresh);
		jobsListAdapter = new JobsListAdapter(getActivity(), R.layout.jobs_item);
		demandListView.setAdapter(jobsListAdapter);
		mIconSearchClear = getResources().getDrawable(R.drawable.search_edit);
		
		choose_addr_ll = (LinearLayout) view.findViewById(R.id.choose_addr_ll);
		choose_addr_btn = (Button) view.findViewById(R.id.choose_addr_btn);
		choose_addr_img = (ImageView) view.findViewById(R.id.choose_addr_img);
		btn_job_search = (Button) view.findViewById(R.id.btn_job_search);

		glass = (ImageView) view.findViewById(R.id.glass);
		search_term = (EditText) view.findViewById(R.id.search_term);
		
		loading = (LinearLayout) view.findViewById(R.id.loading);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.find_job_viewPager);
		
		// The spinner stays visible and the list hidden until the first successful page arrives in
		// initPosHandler.
		loading.setVisibility(View.VISIBLE);
		demandListView.setVisibility(View.GONE);
		
		getCount();
		setLisenter();
	}

	private void setLisenter() {
		choose_addr_ll.setOnClickListener(this);
		btn_job_search.setOnClickListener(this);
		choose_addr_btn.setOnClickListener(this);
		choose_addr_img.setOnClickListener(this);		
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		
		demandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view,int position, long id) {
				UIHelper.openPositionDetails(getActivity(),getCompPosition(view));
			}
		});
		
		search_term.addTextChangedListener(textWatcher);
		search_term.setOnTouchListener(txtSearch_OnTouch);
		search_term.setOnKeyListener(keyListener);
	}
	
	private void getCount() {
		jobsListAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
			@Override
			public void OnDataSize(int size) {
				// An empty adapter shows the no-data placeholder and marks the tab for reload on
				// its next selection.
				if (size == 0) {
					HASDATA = false;
					nodata_img.setVisibility(View.VISIBLE);
				}else{
					HASDATA = true;
					nodata_img.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void initLocition(){
		// Location fixes arrive every 2 s in MyLocationListenner, which only clears isFirstLoc;
		// address is not taken from them.
		mLocationClient = new LocationClient(getActivity());	
		mLocationClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);	// 设置定位模式为高精度
		option.setOpenGps(true);								// 使用gps
		option.setCoorType("bd09ll");							// 设置返回的定位结果坐标系
		option.setScanSpan(2000);								// 每2000ms发起一次定位请求
		option.setIsNeedAddress(true);							// 需要地址信息
		if (mLocationClient != null) {
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	private CompPosition getCompPosition(View view){
		CompPosition compPosition = null;
		// The click can land on the row or on a TextView; either way the CompPosition is read from
		// a TextView's tag, from the row's job_name child in the second case.
		if ( view instanceof TextView) {
			compPosition = (CompPosition) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.job_name);
			compPosition = (CompPosition) tv.getTag();
		}
		return compPosition;
	}
	
	private void initViewPager(List<Advert> adverts) {
		if (adverts != null && !adverts.isEmpty()) {
			// The list is copied into an array so that imgIdArray, tips and mImageViews line up
			// index for index.
			imgIdArray = new Advert[adverts.size()];
			for (int i = 0; i < adverts.size(); i++) {
				imgIdArray[i] = adverts.get(i);
			}
			tips = new ImageView[imgIdArray.length];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
				lp.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(lp);
				tips[i] = imageView;
				// The first dot starts focused, because the starting pager item maps to advert 0
				// (see below).
				if (i == 0)
					tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
				else
					tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				group.addView(imageView);
			}
			
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					viewPager.setCurrentItem(msg.arg1);
				}
			};
			
			mImageViews = new ImageView[imgIdArray.length];
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews[i] = imageView;
				imageView.setTag(imgIdArray[i]);
				imageLoader.displayImage(imgIdArray[i].getFilePath(), imageView, options); //加载图片  
			}
			
			viewPager.setAdapter(myAdapter);
			viewPager.setOnPageChangeListener(this);
			// The adapter reports Integer.MAX_VALUE pages, so starting at a multiple of the advert
			// count leaves room to swipe back and still shows advert 0; with 3 adverts, item 300
			// gives 300 % 3 = 0.
			viewPager.setCurrentItem(mImageViews.length * 100);
		}
	}

	private class ScrollTask implements Runnable{
		public void run() {
			// Runs on the executor thread; it only posts the target index, and the page change
			// itself happens on the main thread in handler.
			synchronized (viewPager) {
				// 广告图片尚未加载完成
				if (handler == null)
					return;
				ms = handler.obtainMessage();
				ms.arg1 = select;
				handler.sendMessage(ms);
				// Increments after posting, so each tick moves one page forward from the last
				// target; onPageSelected rewrites select after a manual swipe.
				select++;
			}
		}
	}

	@Override
	public void onStart() {
		// A new executor is created on every start because onStop shuts the previous one down; the
		// first tick comes after 1 s and then every 2 s.
		sechExecutorService = Executors.newSingleThreadScheduledExecutor();
		sechExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		sechExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Shut down again here as well, and location updates are stopped so the LocationClient
		// does not keep calling back after destruction.
		sechExecutorService.shutdown();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return ;
			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Resyncs the auto-scroll target with the page the user swiped to, so the next tick
		// continues from there.
		select = viewPager.getCurrentItem();
		// Pager positions are folded onto the real adverts by modulo; with 3 adverts, position 301
		// highlights dot 1.
		setImageBackground(position % mImageViews.length);
		ImageView imageView = mImageViews[position % mImageViews.length];
		// The listener is attached when a page is selected; the click opens the company of the
		// advert stored in the view's tag.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (clicked instanceof ImageView) {
					if (imgIdArray != null) {
						Advert advert = (Advert) clicked.getTag();
						UIHelper.openCompdetail(getActivity(), advert.getCompId());
					}
				}
			}
		});
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Nothing is removed here, because the same few ImageViews are reused for every position
		 * and instantiateItem re-attaches them.
		 */
		@Override
		public void destroyItem(View container, int position,Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The reused view is detached and re-added at index 0, since one ImageView can appear
			// at many positions; any exception from this is swallowed, and the view is returned
			// regardless.
			try {
				((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
				((ViewPager) container).addView(mImageViews[position% mImageViews.length], 0);
			} catch (Exception e) {
			}
			ImageView view = mImageViews[position % mImageViews.length];
			return view;
		}
	}

	/**
	 * 选择城市和搜索按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_addr_ll:
			showPopupWindow();
			break;
		case R.id.choose_addr_img:
			showPopupWindow();
			break;
		case R.id.choose_addr_btn:
			showPopupWindow();
			break;
		case R.id.btn_job_search:
			searchJob();
			break;
		}
	}
	
	private void searchJob() {
		if(StringUtils.isEmpty(search_term.getText().toString())){
			searchTerm = "";
		}else{
			searchTerm = search_term.getText().toString();
		}
		// Marks later footer loads to carry searchTerm; header refresh and city changes do not
		// clear this flag.
		isSearch = true;
		currentPage = 1;
		// The term finally sent is the raw text of the box, with a page-1 refresh replacing the
		// current list.
		searchTerm = search_term.getText().toString();
		findJobBus.searchJobs(initPosHandler(true), getActivity(),address, searchTerm, 0, 0,null, null, currentPage, pageSize);
	}
	
	private void showPopupWindow() {
		dialog = dialogHelper.createAddrDialog(getActivity());
	}
	
	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			@Override
			public void onItemClick(Object object, int type) {
				updateJobCity(object);
				// Runs for whatever the address dialog reports, including null, which resets the
				// filter to all cities.
				if (dialog != null)
					dialog.cancel();
			}
		});
	}
	
	/**
	 * 职位列表请求的handler
	 */
	
	public Handler initPosHandler(final boolean isRefresh){
		// isRefresh decides whether setData replaces the list (page 1 loads) or appends to it
		// (footer loads).
		return new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					// Only what == 0 with arg1 == 3 is treated as a job page; any other what
					// undoes the page step taken before the request.
					if(msg.what == 0){
						if(msg.arg1 == 3){
							pullToRefreshView.onFooterRefreshComplete();
							pullToRefreshView.onHeaderRefreshComplete();
							demandListView.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							List<CompPosition> cps = (List<CompPosition>) msg.obj;
							jobsListAdapter.setData(cps,isRefresh);
							CanLoadMore(cps.size());
						}
					}else{
						// Rolls back the increment from onFooterRefresh so the next pull asks for
						// the same page again.
						currentPage--;
					}
				}
			}
		};
	}
	
	/**
	 * imgHandler中的消息
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void disposeMessage(Message msg) {
		// what == 0 with arg1 == 4 carries the advert list; other messages on this handler are
		// ignored.
		if (msg.what == 0) { //请求数据成功
			if (msg.arg1 == 4) { //广告图片
				List<Advert> adverts = (List<Advert>) msg.obj;
				initViewPager(adverts);
			}
		}
	}
	
	/**
	 * 更新City
	 * @param object
	 */
	private void updateJobCity(Object object){
		if(object == null){
			// A null pick clears the city filter and restores the default button label.
			choose_addr_btn.setText("城市");
			address = null;
		}else if(object instanceof City){
			City city = (City) object;
			choose_addr_btn.setText(city.getCityName());
			// The City id is turned into a Long by way of its string form; for example, an id of
			// 12 becomes 12L.
			address = Long.parseLong(city.getId()+"");
		}else if(object instanceof Region){
			Region region = (Region) object;
			choose_addr_btn.setText(region.getRegionName());
			address = region.getId();
		}
		currentPage = 1;
		loadData();
	}
	
	private void CanLoadMore(int size){
		if(size==0){
			// An empty page means no more data: the page number steps back and pull-up loading is
			// disabled until a header refresh turns it back on.
			currentPage--;
			pullToRefreshView.disablePullUpRefresh();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 500 ms it resets to page 1, clears the search box and re-enables pull-up, then
		// reloads without a search term.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				searchTerm="";
				search_term.setText(searchTerm);
				pullToRefreshView.enablePullUpRefresh();
				loadData();
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request; on failure or an empty result,
				// initPosHandler or CanLoadMore steps it back.
				currentPage = currentPage + 1;
				// Footer loads reuse the last submitted term only once a search has been run;
				// otherwise they page the plain listing.
				if (isSearch) {
					findJobBus.searchJobs(initPosHandler(false),getActivity(),address, searchTerm, 0, 0,null, null, currentPage, pageSize);
				} else {
					findJobBus.searchJobs(initPosHandler(false),getActivity(),address, null, 0, 0,null, null, currentPage, pageSize);
				}
			}
		}, 1000);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		// Tracks the last emptiness state so the clear icon and the magnifier are swapped only
		// when the text changes between empty and non-empty.
		private boolean isnull=true;
	
		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) { // 如果为空则显示搜索图标
				if(!isnull){
					search_term.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					glass.setVisibility(View.VISIBLE);
					isnull = true;
				}
			}else{
				if(isnull){//不空的时候
					search_term.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
					glass.setVisibility(View.GONE);
					isnull = false;
				}
			}
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	};
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Enter hides the soft keyboard and runs the same search as the button.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) ((Activity) getActivity()).getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				searchJob();
			}
			// Returning false lets the key event still reach the EditText's own handling.
			return false;
		}
	};
	
	/**
	 * 点击输入框右侧清除图标时清空搜索内容
	 */
	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isClear = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int x = (int) event.getX();
				// 38是清除图标在输入框右侧的可点击宽度
				if (x > v.getWidth() - 38) {
					if (!TextUtils.isEmpty(search_term.getText())) { 
						search_term.setText("");
						// The input type is set to TYPE_NULL while the touch is replayed and then
						// restored, so the clearing tap is handled without the field's normal
						// text-input behaviour.
						int inType = search_term.getInputType();
						search_term.setInputType(InputType.TYPE_NULL);
						search_term.onTouchEvent(event);
						search_term.setInputType(inType);
						isClear = true;
					} 
				}
				break;
			default:
				break;
			}
			// The event is consumed only when the text was actually cleared; other touches fall
			// through to the EditText as usual.
			return isClear;
		}
	};
}
