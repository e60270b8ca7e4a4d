/*
 * Shows one company's profile, ratings and welfare tags. onCreate takes compId from the fragment
 * arguments. Once the activity exists, the fragment looks up its views, attaches click listeners
 * and asks FindJobBus to load the company, with the reply posted to handler. A reply with what 0
 * and arg1 1 carries a CompDetail. setData copies its fields into members, and updateView writes
 * them into the views and sets LOADSTOP, which unlocks the click actions. onResume and onPause
 * report page start and end to MobclickAgent.
 */
package com.lanberio.maljob.ui.findjob;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.location.LocationClient;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.FuliGridAdapter;
import com.lanberio.maljob.bean.findjob.CompDetail;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.widget.CusGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息详情fragment
 * 
 */
public class CompdetailFragment extends SherlockFragment implements View.OnClickListener{
	/**
	 * Used for both onPageStart and onPageEnd, so the two calls pair up under the same name.
	 */
	private final String mPageName = "企业详情页";
	private View view;

	private Long compId;	//企业id
	private ImageView img_Pic;
	private ImageView img_Locotion;
	private TextView tv_compName;
	private TextView tv_compType;
	private TextView tv_compPerson;
	private TextView tv_compSignature;
	private TextView tv_compPhone;
	private TextView tv_compwebSite;
	private TextView tv_compAddress;
	private TextView tv_look_detail;
	private TextView tv_growthSize;//增长人数
	private TextView tv_growth;//增长评分
	private TextView tv_atmosphereSize;//氛围人数
	private TextView tv_atmosphere;//氛围评分
	private TextView tv_environment;//环境评分
	private TextView tv_environmentSize;//环境人数
	private TextView tv_pressureSize;//压力人数
	private TextView tv_pressure;//压力评分
	private TextView tv_futureSize;//前景人数
	private TextView tv_future;//前景评分
	private TextView tv_totalCount;//总得分人数
	private TextView tv_totalNmuber;//总得分评分
	private ProgressBar progressBar1;
	private ProgressBar progressBar2;
	private ProgressBar progressBar3;
	private ProgressBar progressBar4;
	private ProgressBar progressBar5;
	private LinearLayout pos_elts;
	private RatingBar ratingBar;
	/**
	 * updateView fills this from welfare, and it is passed to the grid adapter.
	 */
	private List<String> fulis=new ArrayList<String>();
	/**
	 * True while the signature is collapsed; each tap on the look-detail text flips it.
	 */
	private boolean flag=true;//标识符（用来设置公司标签详情是否显示全部）
	private CusGridView gridView;
	private FuliGridAdapter fuliGridAdapter;
	

	private CompDetail compDetail;
	private String pic;//image url
	private String compName;
	private String compType;
	private String compPerson;	//公司人员规模
	private String compSignature;	//公司标签
	private String compPhone;	//公司电话
	private String compwebSite; //公司网址
	private String compAddress;	//公司地址
	private String fuli;	//公司福利list
	/**
	 * Stays null when fuli is empty, and then no welfare entries reach the grid.
	 */
	private String[] welfare;
	/**
	 * A missing coordinate in the detail becomes 0.0 here.
	 */
	private Double local_X;	//经度
	private Double local_Y;	//纬度
	
	private int growthSize;//增长人数
	private float growth;//增长评分
	private int atmosphereSize;//氛围人数
	private float atmosphere;//氛围评分
	private float environment;//环境评分
	private int environmentSize;//环境人数
	private int pressureSize;//压力人数
	private float pressure;//压力评分
	private int futureSize;//前景人数
	private float future;//前景评分
	private int totalCount;//总得分人数
	private float totalNmuber;//总得分评分
	
	private FindJobBus findJobBus;
	
	private DisplayImageOptions options;	// 配置图片加载及显示选项
	
	private LocationClient mLocClient;
	boolean isFirstLoc= true;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set false when a load starts and true once updateView has filled the views; onClick ignores
	 * every tap while it is false.
	 */
	private boolean LOADSTOP=false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments compId falls back to 0; getLong also returns 0 if the key is absent.
		Bundle bundle=getArguments();
		if(null!=bundle){
			compId=bundle.getLong("compId");
		}else{
			compId=0L;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is added to the container by the
		// fragment machinery.
		view = inflater.inflate(R.layout.com_details, container,false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before setClickListener, which uses the views it assigns, and getData
		// comes last because its reply writes into those views.
		initOptions();
		initView();
		setClickListener();
		getData();
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
	


	private void initOptions() {
		options = ImageOptions.getDisplayImageOptions(R.drawable.comp_logo);
	}
	

	/**
	 * 初始化组件
	 */
	private void initView(){
		findJobBus=FindJobBus.getjobFindBus(getActivity());
		//初始化控件
		img_Pic=(ImageView) view.findViewById(R.id.com_details_comppic);
		img_Locotion=(ImageView) view.findViewById(R.id.com_details_address_icon);
		tv_compName=(TextView) view.findViewById(R.id.com_details_compname);
		tv_compType=(TextView) view.findViewById(R.id.com_details_comptype);
		tv_compPerson=(TextView) view.findViewById(R.id.com_details_person);
		tv_compSignature=(TextView) view.findViewById(R.id.com_details_signature);
		tv_compPhone=(TextView) view.findViewById(R.id.com_details_company_phone);
		tv_compwebSite=(TextView) view.findViewById(R.id.com_details_webSite);
		tv_look_detail=(TextView) view.findViewById(R.id.com_details_look_detail);
		tv_compAddress=(TextView) view.findViewById(R.id.com_details_address);
		//评价
        tv_growthSize=(TextView) view.findViewById(R.id.pos_details_address_zperson);
    	tv_growth=(TextView) view.findViewById(R.id.pos_details_address_znumber);
    	tv_atmosphereSize=(TextView) view.findViewById(R.id.pos_details_address_fperson);
    	tv_atmosphere=(TextView) view.findViewById(R.id.pos_details_address_fnumber);
    	tv_environment=(TextView) view.findViewById(R.id.pos_details_address_hnumber);
    	tv_environmentSize=(TextView) view.findViewById(R.id.pos_details_address_hperson);
    	tv_pressureSize=(TextView) view.findViewById(R.id.pos_details_address_wperson);
    	tv_pressure=(TextView) view.findViewById(R.id.pos_details_address_wnumber);
    	tv_futureSize=(TextView) view.findViewById(R.id.pos_details_address_cperson);
    	tv_future=(TextView) view.findViewById(R.id.pos_details_address_cnumber);
		tv_totalCount=(TextView) view.findViewById(R.id.pos_details_address_rbperson);
		tv_totalNmuber=(TextView) view.findViewById(R.id.pos_details_address_rbnumber);
		ratingBar = (RatingBar) view.findViewById(R.id.pos_details_address_rb);
		progressBar1 = (ProgressBar) view.findViewById(R.id.pos_details_address_progressBar1);
		progressBar2 = (ProgressBar) view.findViewById(R.id.pos_details_address_progressBar2);
		progressBar3 = (ProgressBar) view.findViewById(R.id.pos_details_address_progressBar3);
		progressBar4 = (ProgressBar) view.findViewById(R.id.pos_details_address_progressBar4);
		progressBar5 = (ProgressBar) view.findViewById(R.id.pos_details_address_progressBar5);
		pos_elts = (LinearLayout) view.findViewById(R.id.pos_elts);
		gridView = (CusGridView) view.findViewById(R.id.pos_details_gridview);
		
		// The grid starts empty and gets its list in updateView.
		fuliGridAdapter=new FuliGridAdapter(this.getActivity(), R.layout.we_fuli_item);
		gridView.setAdapter(fuliGridAdapter);
	}
	
	/**
	 * 设置监听器
	 */
	private void setClickListener(){
		img_Locotion.setOnClickListener(this);
		tv_compPhone.setOnClickListener(this);
		tv_look_detail.setOnClickListener(this);
	}
	
	
	private void getData(){
		LOADSTOP=false;
		// The result arrives asynchronously as a Message on handler.
		findJobBus.compDatail(handler, this.getActivity(), compId, 0, null);
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment is detached (getActivity null) is dropped
			// without touching the views.
			if (msg==null||getActivity()==null) {
				return;
			}
			// Only what 0 with arg1 1 is handled, with obj cast to CompDetail; every other code is
			// ignored.
			switch (msg.what) {
				case 0:
					switch (msg.arg1) {
					case 1 :
						compDetail = (CompDetail) msg.obj;
						setData(compDetail);
						updateView();
						break;
					}
			}
		}
	};
	
	private void setData(CompDetail compDetail){
		// A null detail leaves all cached fields unchanged.
		if (compDetail!=null) {
			
			pic=compDetail.getAvatar();
			compName=StringUtils.isEmptyString(compDetail.getCompName());
			compType = StringUtils.isEmptyString(compDetail.getCompTypeName());
			compPerson = StringUtils.isEmptyString(compDetail.getCompSize());
			compSignature = StringUtils.isEmptyString(compDetail.getSignature());
			compPhone = StringUtils.isEmptyString(compDetail.getPhone());
			compwebSite = StringUtils.isEmptyString(compDetail.getWebSite());
			compAddress = StringUtils.isEmptyString(compDetail.getAddress());
			fuli=compDetail.getFuliName();
			if (!StringUtils.isEmpty(fuli)) {
				// The regex matches a literal comma, e.g. "A,B" becomes {"A","B"}.
				welfare=fuli.split("\\,");
			}
			
			// Coordinates come as strings; null becomes "0.0", and a non-numeric string would make
			// parseDouble throw NumberFormatException.
			String dou_Local_x = (compDetail.getLocal_X() == null ? "0.0" : compDetail.getLocal_X());
			String dou_Local_y = (compDetail.getLocal_Y() == null ? "0.0" : compDetail.getLocal_Y());
			local_X=Double.parseDouble(dou_Local_x);
			local_Y=Double.parseDouble(dou_Local_y);
			
			growthSize = compDetail.getGrowthSize();
			growth = compDetail.getGrowth();
			atmosphereSize = compDetail.getAtmosphereSize();
			atmosphere = compDetail.getAtmosphere();
			environment = compDetail.getEnvironment();
			environmentSize = compDetail.getEnvironmentSize();
			pressureSize = compDetail.getPressureSize();
			pressure = compDetail.getPressure();
			futureSize = compDetail.getFutureSize();
			future = compDetail.getFuture();
			totalCount = compDetail.getTotalCount();
			totalNmuber = compDetail.getTotalNmuber();
		}
	}
	
	
	//更新页面数据
	private void updateView(){
		if (this.getActivity()!=null) {
			// Set only when the fragment is attached; otherwise LOADSTOP stays false and taps
			// remain ignored.
			LOADSTOP=true;
			
			// The image loader fetches pic asynchronously with the options built in initOptions.
			imageLoader.displayImage(pic, img_Pic,options);
			
			tv_compName.setText(compName);
			tv_compType.setText(compType);
			tv_compPerson.setText(compPerson+"");
			// The signature is parsed as HTML, so tags in it are rendered instead of shown as
			// text.
			tv_compSignature.setText(Html.fromHtml(compSignature));
			tv_compPhone.setText(compPhone);
			tv_compwebSite.setText(compwebSite);
			tv_compAddress.setText(compAddress);
			
			if(welfare!=null){
				for(int i=0;i<welfare.length;i++){
					fulis.add(welfare[i]);
				}
			}
			// The rating block is made visible only when at least one rating exists; otherwise its
			// visibility is left as the layout sets it.
			if(totalCount>0){
				pos_elts.setVisibility(View.VISIBLE);
			}
			fuliGridAdapter.setData(fulis);
			// Values are formatted by concatenation, e.g. growthSize 12 gives "12人" and growth
			// 4.5f gives "4.5分".
			tv_growthSize.setText(growthSize+"人");
			tv_growth.setText(growth+"分");
			tv_atmosphereSize.setText(atmosphereSize+"人");
			tv_atmosphere.setText(atmosphere+"分");
			tv_environment.setText(environment+"分");
			tv_environmentSize.setText(environmentSize+"人");
			tv_pressureSize.setText(pressureSize+"人");
			tv_pressure.setText(pressure+"分");
			tv_futureSize.setText(futureSize+"人");
			tv_future.setText(future+"分");
			tv_totalCount.setText("共有"+totalCount+"人评价");
			tv_totalNmuber.setText(totalNmuber+"分");
			ratingBar.setRating(totalNmuber);
			// The cast truncates, so an atmosphere score of 3.9 sets secondary progress 3.
			progressBar1.setSecondaryProgress((int)atmosphere);
			progressBar2.setSecondaryProgress((int)environment);
			progressBar3.setSecondaryProgress((int)pressure);
			progressBar4.setSecondaryProgress((int)future);
			progressBar5.setSecondaryProgress((int)growth);
		}
		
	}
	

	@Override
	public void onClick(View v) {
		if(LOADSTOP){
			switch (v.getId()) {
			case R.id.com_details_address_icon:
				// Opens the map with the parsed coordinates, which are 0.0 when the detail had
				// none.
				UIHelper.openMapMode(this.getActivity(), local_X, local_Y, compName, compAddress, compId, false);
				break;
			case R.id.com_details_company_phone:
				// ACTION_DIAL opens the dialer with the number filled in. It is sent only if the
				// text passes one of the two phone-number checks.
				if(StringUtils.isTellNumber(compPhone) || StringUtils.isMobileNO(compPhone)){//检测是否为电话号码
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + compPhone));						
					startActivity(intent);
				}
				break;
			case R.id.com_details_look_detail:
				// Expanding removes the ellipsis and turns off single-line mode (flag is already
				// false), letting the text wrap fully. Collapsing restores 8 lines with an end
				// ellipsis.
				if(flag){
					flag=false;
					tv_compSignature.setEllipsize(null);
					tv_compSignature.setSingleLine(flag);
					tv_look_detail.setText("收起");
				}else{
					flag=true;
					tv_compSignature.setLines(8);
					tv_compSignature.setEllipsize(TextUtils.TruncateAt.END);
					tv_look_detail.setText("详情");
				}
				break;
			}
		}
	}
}
