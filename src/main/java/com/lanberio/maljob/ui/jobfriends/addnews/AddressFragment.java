/*
 * Lets the user pick where a post was made from places near the current position. It is used as a
 * single shared instance. When the host activity is created, the fragment starts the Baidu
 * location client, and each location fix is reverse-geocoded. The first successful result stops
 * location updates and fills the list with the nearby points of interest. A tap on a row, or on
 * the back button, reports a string to the host through `OnChangeLisenter` with the close flag
 * set.
 */
package com.lanberio.maljob.ui.jobfriends.addnews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanberio.R;
import com.lanberio.maljob.adapter.circle.AddressNewsAdapter;
import com.lanberio.maljob.widget.ActionBarView;

public class AddressFragment extends SherlockFragment implements AdapterView.OnItemClickListener{

	interface OnChangeLisenter{

		/**
		 * `isClose` true means hide the fragment; `data` is the chosen address text, or empty for
		 * no choice.
		 */
		void onChange(boolean isClose , String data);

	}

	private OnChangeLisenter onChangeLisenter;

	private View view;
	private ActionBarView mActionBarView;
	private ProgressBar newsPg;
	private ListView mListView;
	private AddressNewsAdapter addressNewsAdapter;
	private static AddressFragment mAddressFragment;

	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListenner();
	private LocationClientOption option;
	private GeoCoder geoCoder;
	private ProgressDialog pd;
	private String city;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement `OnChangeLisenter`; any other activity makes this cast
		// throw `ClassCastException`.
		onChangeLisenter = (OnChangeLisenter) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_news_address, container, false);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The views must exist before the listeners and location start, since the location path
		// toggles `newsPg` and fills `addressNewsAdapter`.
		initView();
		initLisenter();
		initLocition();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Lazy singleton. The same fragment object is reused until it is destroyed.
	 */
	public static AddressFragment getInstant (){
		if(mAddressFragment == null){
			mAddressFragment = new AddressFragment();
		}
		return mAddressFragment;

	}

	private void initView(){

		mActionBarView = (ActionBarView)view.findViewById(R.id.title);
		mActionBarView.setTitle("地点");
		newsPg = (ProgressBar) view.findViewById(R.id.news_pg);
		mListView = (ListView) view.findViewById(R.id.fragment_list);
		addressNewsAdapter = new AddressNewsAdapter(getActivity());
		mListView.setAdapter(addressNewsAdapter);
		
	}
	
	/**
	 * Every callback from this fragment uses `isClose` true; the host opens the fragment itself.
	 */
	private void onCallBack(String address){
		if(onChangeLisenter != null){
			onChangeLisenter.onChange(true , address);
		}
	}

	private void initLisenter(){

		mActionBarView.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				onCallBack("");		
			}
		});
		
		mListView.setOnItemClickListener(this);

	} 

	private void initLocition (){

		mLocationClient = new LocationClient(getActivity());
		//声明LocationClient类
		mLocationClient.registerLocationListener(myListener);
		//注册监听函数
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setOpenGps(true);//是否打开GPS
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		// Fixes repeat every 2000 ms until a reverse-geocode succeeds and stops the client.
		option.setScanSpan(2000);//设置发起定位请求的间隔时间为2000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		if(mLocationClient != null && option != null){
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			newsPg.setVisibility(View.VISIBLE);
		}


	}



	@Override
	public void onDestroy() {
		// The listener is removed and the client is stopped here.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		if(geoCoder != null){
			geoCoder.destroy();
		}
		// Only clears the shared instance when it points to this object, so `getInstant` then
		// builds a new fragment.
		if(mAddressFragment == this){
			mAddressFragment = null;
		}
		super.onDestroy();
	}		


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addressNewsAdapter.setSelectposition(position);

		// Row 0 sends the fixed label; other rows send the province and place name joined by "·",
		// for example "Province·PlaceName".
		PoiInfo poiInfo = (PoiInfo)parent.getItemAtPosition(position);
		if(position == 0){
			onCallBack("不显示");
		}else{
			onCallBack(city + "·" + poiInfo.name);
		}
		
	}

	public class MyLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {

			if(location != null && !getActivity().isFinishing()){
				// `city` holds the province, not the city, and is reused as the prefix of the
				// chosen place text.
				city = location.getProvince();
				LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

				// Each fix creates a new GeoCoder and overwrites the field, and `onDestroy`
				// destroys the one the field holds.
				geoCoder = GeoCoder.newInstance();
				OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						//获取定位坐标的地址详情
						newsPg.setVisibility(View.GONE);
						if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
							mLocationClient.unRegisterLocationListener(myListener);
							mLocationClient.stop();
							addressNewsAdapter.setdata(result.getPoiList(),0);
						}
					}
					public void onGetGeoCodeResult(GeoCodeResult result){}
				};

				geoCoder.setOnGetGeoCodeResultListener(listener);

				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

			}else{
				newsPg.setVisibility(View.GONE);
			}
		}
	}


}
