/*
 * Shows companies on a Baidu map in one of two modes. With intent extras, it geocodes and marks a
 * single company. Without them, it lists companies around the map centre and reloads them after
 * each pan or zoom, using the chosen type and name filter. Location fixes come through the
 * location client callback, while company lists and types come through a handler into disposeMsg.
 * Each marker carries its company in a bundle that is read back on click. CheckLat, CheckLong,
 * compName and compId hold the company in the marker window, and mylatLng holds the user's fix;
 * the navigation, transit and detail buttons read these fields.
 */
package com.lanberio.maljob.ui.findjob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.findjob.CompTypesAdapter;
import com.lanberio.maljob.adapter.findjob.MapsAdapter;
import com.lanberio.maljob.bean.IDEntityModel;
import com.lanberio.maljob.bean.findjob.CompTypes;
import com.lanberio.maljob.bean.findjob.CompanyMaps;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Discription:地图模式，包含单个企业地图和多个企业地图显示模式
 * 
 */

public class MapMode extends BaseActivityManager {
	private MapView mapView;

	private Button search_btn;
	private EditText search_et;
	private TextView compTypes_tv;
	private LinearLayout comptype_ll;
	private LinearLayout map_mode_ll;
	private ImageButton img_request;
	private MapsAdapter mapsAdapter;
	private Marker marker;
	private TextView tv_bg;
	private Button btn_navi, btn_bus;
	private FindJobBus findJobBus;
	private PopupwindowHelper popupwindowHelper;
	private PopupWindow popupWindow;
	private CompTypesAdapter compTypesAdapter;
	private BaiduMap mBaiduMap;
	private RoutePlanSearch routePlanSearch;
	// 定位相关声明
	private LocationClient mLocClient;
	/**
	 * Registered with the location client in initLocition; the client calls it about every 2000 ms
	 * once started.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * The user's position, set only through a handler message with arg1 4, so it changes on the
	 * first fix or after a manual request, not on every periodic fix.
	 */
	private LatLng mylatLng;
	private GeoCoder mSearch = null;
	/**
	 * Set to false after the first handled fix, so later periodic fixes only move the location
	 * dot.
	 */
	boolean isFirstLoc = true;

	private List<CompTypes> compTypes;
	private ArrayList<CompanyMaps> companyMaps;
	/**
	 * Company type id from the type popup, sent with every later company query; changing it does
	 * not reload by itself.
	 */
	private int compType;
	private String compNamekey = "";
	private String compName;
	private Long compId;
	/**
	 * Centre of the last finished map move in list mode, passed to getDate as longitude then
	 * latitude; stays 0.0 until the map first settles.
	 */
	private Double Lat = 0.0, Long = 0.0;
	/**
	 * Point of the company shown in the marker window, used as the destination for navigation and
	 * transit.
	 */
	private Double CheckLat = 0.0, CheckLong = 0.0;
	private Double compLat, compLong;
	private String compAddress;
	/**
	 * True means list mode; getIntentData sets it to false when the activity was started with any
	 * extras bundle.
	 */
	private boolean HASONECMP = true;
	private String lc_city = "";
	private String city;
	/**
	 * Set by requestLocation so the next fix is handled like the first one.
	 */
	private boolean isRequest = false;
	/**
	 * While false (single-company mode), a fix does not recenter the map, so the view stays on the
	 * company until the request button sets it back to true.
	 */
	private boolean HASNEWLATLNG = true;
	private List<PackageInfo> pakeageinfo;
	private List<PackageInfo> mapInfos = new ArrayList<PackageInfo>();
	public String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
	public String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";
	public String SOGOU_PACKAGENAME = "com.sogou.map.android.maps";
	public String GOOGLE_PACKAGENAME = "com.google.android.apps.maps";
	public String MAPBAR_PACKAGENAME = "com.mapbar.android.mapbarmap";
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Discription:窗口监听事件
	 */
	private PopupwindowHelper.OnPopupWindowClickLisenter lisenter = new PopupwindowHelper.OnPopupWindowClickLisenter() {

		@Override
		public void onClick(int position, View v, IDEntityModel entityModel) {
			// Only company-type entries are handled; the chosen id and row are stored for the next
			// search, and the label shows the name.
			if (entityModel instanceof CompTypes) {
				CompTypes compTypes = (CompTypes) entityModel;
				compType = compTypes.getId();
				compTypesAdapter.setClickLine(position);
				compTypes_tv.setText(compTypes.getName());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_mode);
		setUmeng();
		// The extras must be read first, because they decide which mode the two initView calls
		// build.
		getIntentData();
		// initView() must come first: it fetches mBaiduMap, which initView(boolean) uses through
		// initLocition.
		initView();
		initView(HASONECMP);
	}

	/**
	 * Discription:设置页面名称
	 */
	private void setUmeng() {
		mPageName = "地图页";
	}

	/**
	 * Discription:获取需要显示的企业信息
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// A missing key gives 0.0 for the coordinates and 0 for the id, so a bundle without them
		// still switches to single-company mode.
		if (bundle != null) {
			HASONECMP = false;
			HASNEWLATLNG = false;
			compLat = bundle.getDouble("compLat");
			compLong = bundle.getDouble("compLong");
			compName = StringUtils.isEmptyString(bundle
					.getString("compName"));
			compAddress = StringUtils.isEmptyString(bundle
					.getString("compAddress"));
			compId = bundle.getLong("compId");
		}
	}

	/**
	 * Discription:初始化控件
	 */
	private void initView(boolean HASONECMP) {
		// Only list mode builds the search bar and type filter; company types are requested here
		// and come back through myHandler with arg1 2.
		if (HASONECMP) {
			popupwindowHelper = PopupwindowHelper.getPopupwindowHelper(mContext);
			compTypesAdapter = new CompTypesAdapter(mContext,
					R.layout.popuplist_list_item);
			findJobBus = FindJobBus.getjobFindBus(mContext);
			findJobBus.getCompTypes(myHandler, mContext);
			map_mode_ll = (LinearLayout) findViewById(R.id.map_mode_ll);
			map_mode_ll.setVisibility(View.VISIBLE);
			search_et = (EditText) findViewById(R.id.map_mode_search_term);
			compTypes_tv = (TextView) findViewById(R.id.map_mode_comptype_tv);
			search_btn = (Button) findViewById(R.id.map_mode_search);
			comptype_ll = (LinearLayout) findViewById(R.id.map_mode_comptype_ll);
			search_btn.setOnClickListener(new MyclickListenner());
			comptype_ll.setOnClickListener(new MyclickListenner());
			popupwindowHelper.setOnPopupWindowClickLisenter(lisenter);
		}
		initLocition();
	}

	/**
	 * Discription:获取手机当前安装的地图
	 */
	private void getMaps() {
		// All installed packages are scanned, and only the five map apps named in the fields are
		// kept; clearing first stops repeated taps from adding the same app twice.
		pakeageinfo = mContext.getPackageManager().getInstalledPackages(0);
		mapInfos.clear();
		for (PackageInfo info : pakeageinfo) {
			if (info.packageName.equals(AUTONAVI_PACKAGENAME)
					|| info.packageName.equals(BAIDU_PACKAGENAME)
					|| info.packageName.equals(MAPBAR_PACKAGENAME)
					|| info.packageName.equals(GOOGLE_PACKAGENAME)
					|| info.packageName.equals(SOGOU_PACKAGENAME)) {
				mapInfos.add(info);
			}
		}
	}

	/**
	 * Discription:初始化定位
	 */
	private void initLocition() {
		// The status listener drives the reloads in list mode and enables or disables the buttons
		// during map moves.
		mBaiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener());
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(markerClickListener);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 2000 ms, in bd09ll coordinates to match the map.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// In single-company mode, the company address is geocoded, and geoCoderResultListener
		// places the marker and opens its window.
		if (!HASONECMP) { // 搜索出企业地图
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
			mSearch.geocode((new GeoCodeOption()).city(city + "")
					.address(compAddress));

		}
	}

	/**
	 * Discription:初始化
	 */
	private void initView() {
		initActionBarView("地图模式");
		mapsAdapter = new MapsAdapter(mContext);
		btn_navi = (Button) findViewById(R.id.map_mode_navi);
		btn_bus = (Button) findViewById(R.id.map_mode_bus);
		btn_navi.setOnClickListener(popClickListener);
		btn_bus.setOnClickListener(popClickListener);
		mapView = (MapView) findViewById(R.id.bmapView);
		img_request = (ImageButton) findViewById(R.id.map_mode_request);
		img_request.setOnClickListener(popClickListener);
		tv_bg = (TextView) findViewById(R.id.map_mode_bg_tv);
		// Removes the map view's child at index 2 before the map is used.
		mapView.removeViewAt(2);
		mBaiduMap = mapView.getMap();
		// Starts at zoom 15, and the user can zoom only between 6 and 19.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMaxAndMinZoomLevel(6.0f, 19.0f);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setTrafficEnabled(true);
	}

	/**
	 * Discription:获取数据
	 * 
	 * @param local_X
	 * @param local_Y
	 */
	private void getDate(String local_X, String local_Y) {
		findJobBus.getCompanyMaps(local_X, local_Y, compType, compNamekey,
				myHandler, mContext);
	}

	/**
	 * 地理编码查询结果回调函数
	 */
	private OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			MapStatusUpdate u;
			BitmapDescriptor mMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.loction_big);
			// On a failed or empty geocode, it falls back to the coordinates passed in the intent,
			// so the marker still appears at those coordinates, which are 0,0 when the intent
			// omitted them.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapMode.this, "抱歉，未能找到结果!", Toast.LENGTH_LONG)
						.show();
				addMarker(compLong, compLat, compName, compAddress, compId,
						mMarker);
				// The destination fields follow the marker actually placed, so the window's
				// navigation and transit buttons go to the same point.
				CheckLat = compLat;
				CheckLong = compLong;
				u = MapStatusUpdateFactory.newLatLng(new LatLng(compLat,
						compLong));

			} else {
				u = MapStatusUpdateFactory.newLatLng(result.getLocation());
				addMarker(result.getLocation().longitude,
						result.getLocation().latitude, compName, compAddress,
						compId, mMarker);
				CheckLat = result.getLocation().latitude;
				CheckLong = result.getLocation().longitude;
			}
			mBaiduMap.animateMapStatus(u);
			// The marker window opens at once, without a marker tap, for the single company.
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
					.creatMarkerWindow(mContext,
							findViewById(R.id.map_mode), compName,
							compAddress, popClickListener);

		}
	};

	/**
	 * Discription:标记
	 * 
	 * @param local_X
	 * @param local_Y
	 * @param compId
	 */
	private void addMarker(Double local_X, Double local_Y, String compName,
			String compAddress, Long compId, BitmapDescriptor mMarker) {
		// local_X is the longitude and local_Y the latitude, so LatLng takes them swapped; for
		// example, X 121.5 and Y 31.2 give LatLng(31.2, 121.5).
		OverlayOptions options = new MarkerOptions()
				.position(new LatLng(local_Y, local_X)).icon(mMarker).zIndex(9)
				.draggable(true).perspective(false);
		// The bundle lets markerClickListener recover the company; putLong unboxes compId, so a
		// null id throws NullPointerException here.
		Bundle bundle = new Bundle();
		bundle.putString("compName", compName);
		bundle.putString("compAddress", compAddress);
		bundle.putLong("compId", compId);
		// The overlay is skipped if the activity is finishing, so late answers add no markers.
		if (mBaiduMap != null && options != null && !isFinishing()) {
			marker = (Marker) mBaiduMap.addOverlay(options);
			marker.setExtraInfo(bundle);
		}
	}

	/**
	 * Discription:获取企业的信息
	 * 
	 * @param companyMaps
	 */
	private void getCompanyMapsLatLng(List<CompanyMaps> companyMaps) {
		Double local_Y, local_X;
		// An empty list adds nothing; markers from earlier queries are not removed here.
		for (CompanyMaps maps : companyMaps) {
			local_X = maps.getLocal_X();
			local_Y = maps.getLocal_Y();
			String compName = maps.getCompanyName();
			String compAddress = maps.getAddress();
			Long compId = maps.getCompId();
			Log.i("TAG", compName + "lat=" + local_Y + "long=" + local_X);
			BitmapDescriptor mMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.loction_big);
			addMarker(local_X, local_Y, compName, compAddress, compId, mMarker);
		}
	}

	/** Discription:异步操作 */
	class MarkerAsyncTask extends AsyncTask<Void, Integer, Void> {

		private List<CompanyMaps> companyMaps;

		/**
		 * The list is kept for onPostExecute; doInBackground does no work, so the task only posts
		 * the marker loop to the UI thread.
		 */
		public MarkerAsyncTask(List<CompanyMaps> companyMaps) {
			this.companyMaps = companyMaps;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Markers are added on the UI thread; the loop keeps each company in locals, so the
			// fields a marker click sets are left as they are.
			getCompanyMapsLatLng(companyMaps);
		}
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;
			Log.i("TAG", "local_x==" + location.getLatitude() + "；local_y="
					+ location.getLongitude());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Every fix moves the location dot; the fixed direction 100 is passed as the heading.
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix or a requested one stores the city, updates mylatLng and may
			// recenter the map.
			if (isFirstLoc || isRequest) {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "lat", ""
								+ Lat);
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "long", ""
								+ Long);
				SharedPrefenceOperat.saveLocitionInfor(mContext,
						"Locition_Infor", "address",
						location.getCity());
				lc_city = location.getCity();
				// The fix reaches mylatLng by way of the handler, through disposeMsg's arg1 4
				// branch, not by direct assignment.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 4;
				msg.obj = ll;
				myHandler.sendMessage(msg);
				if (HASNEWLATLNG) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				// Both flags are cleared, so the 2000 ms periodic fixes that follow do not
				// recenter the map again.
				isRequest = false;
				isFirstLoc = false;
			}
		}
	}

	/** Discription:地图模式监听 */
	public class MyclickListenner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.map_mode_search:
				// The typed text becomes the name filter for this search and for every later
				// reload after a map move.
				compNamekey = search_et.getText().toString();
				// Note the order: longitude first, then latitude, as the first two arguments of
				// getDate.
				getDate(Long + "", Lat + "");
				break;
			case R.id.map_mode_comptype_ll:
				// The popup is anchored on the search bar and opens with the last chosen type row
				// marked.
				showWorkPopupWindow(map_mode_ll,
						compTypes_tv, compTypesAdapter,
						compTypesAdapter.getClickposition());
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void disposeMsg(Message msg) {
		// Only what 0 is handled; arg1 1 carries a company list, 2 the company types, and 4 the
		// user's LatLng.
		if (msg.what == 0) {
			if (msg.arg1 == 1) {
				companyMaps = (ArrayList<CompanyMaps>) msg.obj;
				// A null list is ignored, so no task is started and the markers already on the map
				// stay.
				if (companyMaps != null) {
					new MarkerAsyncTask(companyMaps).execute();
				}
			}
			if (msg.arg1 == 2) {
				compTypes = (List<CompTypes>) msg.obj;
				compTypesAdapter.setData(compTypes);
			}
			if (msg.arg1 == 4) {
				mylatLng = (LatLng) msg.obj;
			}
		}
	}

	private View.OnClickListener popClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any open window is closed before acting, so each button tap leaves at most the newly
			// created window open.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			switch (v.getId()) {
			case R.id.pop_map_navi:
				if (mylatLng == null) {
					UIHelper.showToast(mContext, "正在定位..");
					break;
				}
				// mylatLng stays null until the first location fix reaches disposeMsg; until then
				// the navi and bus cases only show a toast.
				LatLng pt1 = mylatLng;
				// CheckLat and CheckLong are the point of the window's company: the geocode answer
				// or a marker click sets them.
				LatLng pt2 = new LatLng(CheckLat, CheckLong);
				startNavi(pt1, pt2);
				break;
			case R.id.pop_map_bus:
				if (mylatLng == null) {
					UIHelper.showToast(mContext, "正在定位..");
					break;
				}
				// The count of installed map apps picks the route: none opens a web transit page,
				// one opens that app directly, and two or more show a chooser.
				getMaps();
				switch (mapInfos.size()) {
				case 0:
					// The web page's base address comes from the BUS_LINE config entry;
					// openBusline appends the query to it.
					openBusline(Config.getProperty(
							"BUS_LINE", null), mylatLng.latitude,
							mylatLng.longitude, "我的位置", CheckLat, CheckLong,
							compName, lc_city);
					break;
				case 1:
					String pkgName = mapInfos.get(0).applicationInfo.packageName;
					openLines(mContext, pkgName, mylatLng.latitude,
							mylatLng.longitude, "我", CheckLat, CheckLong,
							compName, lc_city);
					break;
				default:
					mapsAdapter.setData(mapInfos);
					popupWindow = PopupwindowHelper.getPopupwindowHelper(
							mContext).creatMapPopupWindow(mContext,
							findViewById(R.id.map_mode), tv_bg,
							mapsAdapter, "请选择地图", itemClickListener);
					break;
				}
				break;
			// Opens the detail page of the company last set by the geocode result, the intent or a
			// marker click.
			case R.id.pop_map_name:
				UIHelper.openCompdetail(mContext, compId);
				break;
			case R.id.map_mode_request:
				// Allows the next fix to recenter the map, even in single-company mode.
				HASNEWLATLNG = true;
				requestLocation();
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			PackageInfo info = (PackageInfo) mapsAdapter.getItem(position);
			String pkgName = info.applicationInfo.packageName;
			// mylatLng needs no check here, because the chooser is created only after the bus case
			// found it non-null.
			openLines(mContext, pkgName, mylatLng.latitude,
					mylatLng.longitude, "我", CheckLat, CheckLong, compName,
					lc_city);
			if (popupWindow != null) {
				popupWindow.dismiss();
				if (tv_bg.getVisibility() == View.VISIBLE) {
					tv_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.pop_exit_alpha));
					tv_bg.setVisibility(View.GONE);
				}
			}

		}
	};
	private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Every marker is built by addMarker with a bundle, so the extra info has all three
			// keys.
			Bundle bundle = marker.getExtraInfo();
			compName = bundle.getString("compName");
			compAddress = bundle.getString("compAddress");
			compId = bundle.getLong("compId");
			// The destination becomes the marker's own position, so a later navigation or transit
			// tap targets the clicked company.
			CheckLat = marker.getPosition().latitude;
			CheckLong = marker.getPosition().longitude;
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
					.creatMarkerWindow(mContext,
							findViewById(R.id.map_mode), compName,
							compAddress, popClickListener);
			return false;
		}
	};

	/**
	 * 地图状态改变监听
	 */
	public class MyOnMapStatusChangeListener implements
			BaiduMap.OnMapStatusChangeListener {
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// search_btn exists only in list mode, so it is checked for null; img_request is
			// always set up by initView().
			if (search_btn!=null) {
				search_btn.setEnabled(true);
			}
			img_request.setEnabled(true);
			// In the company-list mode, each finished pan or zoom reloads companies around the new
			// centre.
			if (HASONECMP) {
				Lat = mapStatus.target.latitude;
				Long = mapStatus.target.longitude;
				getDate(Long + "", Lat + "");
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			if (search_btn!=null) {
				search_btn.setEnabled(false);
			}
			// The buttons stay disabled while the map moves, so a search or location request waits
			// until the centre is settled.
			img_request.setEnabled(false);
		}
	};

	/** Discription:显示popupwindow */
	private void showWorkPopupWindow(View v, TextView tv,
			BaseAdapter adapter,int position) {
		popupwindowHelper.creatPopupWindow(mContext, v, tv,
				adapter,position);
	}

	/**
	 * 手动请求定位
	 */
	public void requestLocation() {
		// The flag is set even if the client is not running, so the next fix that arrives is still
		// handled as a requested one.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()) {
			UIHelper.showToast(mContext, "正在定位..");
			mLocClient.requestNotifyLocation();
		} else {
			Log.d("LocSDK3", "locClient is null or not started");
		}
	}

	/**
	 * Holds the activity weakly so pending messages do not keep a destroyed activity alive; once
	 * it is collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Activity> reference;

		public MyHandler(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The referent is cast to MapMode, so this handler works only with this activity.
			if (reference.get() != null && msg != null) {
				((MapMode) reference.get()).disposeMsg(msg);
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Built when the instance is created, before onCreate, so FindJobBus calls in
	 * initView(boolean) already have a handler to post to.
	 */
	private MyHandler myHandler = new MyHandler(this);

	/**
	 * Discription:打开公交路线
	 * 
	 * @param url
	 * @param startLat
	 * @param startLong
	 * @param startName
	 * @param stopLat
	 * @param stopLong
	 * @param stopName
	 * @param region
	 */
	private void openBusline(String url, Double startLat, Double startLong,
			String startName, Double stopLat, Double stopLong,
			String stopName, String region) {
		// The query is plain string concatenation without URL encoding; for example, start
		// 31.2,121.5 gives origin=latlng:31.2,121.5|name:我的位置 and then the destination and region
		// parts.
		UIHelper.openWebBusLine(
				mContext,
				url
						+ "origin=latlng:"
						+ startLat
						+ ","
						+ startLong
						+ "|"
						+ "name:"
						+ startName
						+ "&destination=latlng:"
						+ stopLat
						+ ","
						+ stopLong
						+ "|"
						+ "name:"
						+ stopName
						+ "&mode=transit&region="
						+ region
						+ "&output=html"
						+ "&src=ExampleCompany|ExampleApp");
	}

	@Override
	public void onDestroy() {
		// Releases the searcher and stops location before the map is torn down, so no callback
		// reaches a destroyed map.
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (routePlanSearch != null) {
			routePlanSearch.destroy();
		}
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap.clear();
		}
		mapView.onDestroy();
		// Nulling mapView makes late location callbacks return early, through the check in
		// onReceiveLocation.
		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Passes the activity's resume and pause through to the map view so it follows the
		// activity lifecycle.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	private void openLines(Context context, String pkgName, Double sLat,
			Double sLon, String sName, Double dLat, Double dLon, String dName,
			String region) {
		Intent intent = null;
		try {
			// Each supported app gets its own intent; a package matching none of the five names
			// leaves intent null, and nothing is started.
			if (pkgName.equals(BAIDU_PACKAGENAME)) {
				// Intent.getIntent parses an intent URI and throws URISyntaxException on bad
				// syntax; the catch only prints the trace and leaves intent null.
				intent = Intent
						.getIntent("intent://map/direction?"
								+ "origin=latlng:"
								+ sLat
								+ ","
								+ sLon
								+ "|"
								+ "name:"
								+ sName
								+ "&destination=latlng:"
								+ dLat
								+ ","
								+ dLon
								+ "|"
								+ "name:"
								+ dName
								+ "&mode=transit"
								+ "&region="
								+ region
								+ "&src=ExampleCompany|ExampleApp#Intent;scheme=bdapp;package="
								+ BAIDU_PACKAGENAME + ";end");
			} else if (pkgName.equals(AUTONAVI_PACKAGENAME)) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Asks the app for a route from the start to the destination, with each coordinate
				// and name passed as its own parameter.
				intent.setData(Uri.parse("androidamap://route?" + "" + ""
						+ "sourceApplication=" + "softname" + "&slat=" + sLat
						+ "&slon=" + sLon + "&sname=" + sName + "&dlat=" + dLat
						+ "&dlon=" + dLon + "&dname=" + dName + "&dev=0"
						+ "&m=0&t=1&showType=1" + ""));
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setPackage(AUTONAVI_PACKAGENAME);
			} else if (pkgName.equals(SOGOU_PACKAGENAME)) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Sogou and Mapbar get only the destination as a geo URI; the start point and
				// region are not passed.
				Uri uri = Uri.parse("geo:" + dLat + "," + dLon + "," + dName);
				intent.setData(uri);
				intent.addFlags(0);
				intent.setPackage(SOGOU_PACKAGENAME);
			} else if (pkgName.equals(MAPBAR_PACKAGENAME)) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("geo:" + dLat + "," + dLon + "," + dName);
				intent.setData(uri);
				intent.setPackage(MAPBAR_PACKAGENAME);
			} else if (pkgName.equals(GOOGLE_PACKAGENAME)) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Google Maps gets a geo query for the destination and is started by its explicit
				// MapsActivity class name.
				intent.setData(Uri.parse("geo:0,0?q=" + dLat + "," + dLon + ",("
						+ dName + ")&hl=zh&z=15"));
				intent.addFlags(0);
				intent.setClassName(GOOGLE_PACKAGENAME,
						"com.google.android.maps.MapsActivity");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * pt1 is the user's fix and pt2 the marker window's company; the fixed start and end names are
	 * shown in the Baidu Map app.
	 */
	public void startNavi(LatLng pt1, LatLng pt2) {
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {
			// If the installed Baidu Map app cannot navigate, the exception is only printed, and
			// the tap does nothing visible.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}

}
