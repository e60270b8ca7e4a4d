/*
 * Shows the full details of one job position passed in through the intent and lets the user apply
 * for it, add it to favourites, share it, dial the company, or open the company page or a map.
 * onCreate runs in a fixed order: it reads the intent, binds the views, reads the stored device
 * location, then asks FindJobBus for the position detail. Every request gets a fresh Handler from
 * initHandler, and replies are routed by msg.arg1. The LOADSTOP flag blocks every click until a
 * detail reply has filled compPosition, which onClick and the favourite button read.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.ShareSDKUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.FuliGridAdapter;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.Company;
import com.lanberio.maljob.bean.findjob.PositionDetail;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PosDetails extends BaseActivityManager implements View.OnClickListener 
{
	private TextView compType_name, company_name, company_phone,look_detail;
	private TextView salar, webSite, signature,tv_address;
	private ImageView img_Locotion;
	private TextView positionDesc, otherRequire,tv_compAddress;
	private TextView tv_type, tv_status, tv_exp;
	private Button person_apply, person_share;
	/**
	 * These are filled by initView and updateView and read later by onClick, so the map intent
	 * gets whatever the last successful load stored.
	 */
	private String compName, workType, compAddress, workAddress, typeName, exp;

	private PositionResume positionResume;
	private ScrollView scrollView;
	/**
	 * Stays 0 until a detail reply arrives; passed to the company-detail screen and the map.
	 */
	private Long compId = 0L;

	private CompPosition compPosition;
	/**
	 * updateView enables applying only when isApply is 0, and treats isFavourite as set only when
	 * it equals 1.
	 */
	private int isApply,isFavourite;

	private FindJobBus findJobBus;
	private ImageButton imageButton;

	/**
	 * Company coordinates parsed from strings, with a null string read as "0.0".
	 */
	private Double com_local_X, com_local_Y;
	/**
	 * Device position read from shared preferences under keys "lat" and "long"; used only when
	 * sharing.
	 */
	private float locat_x, locat_y;
	private FuliGridAdapter fuliGridAdapter;
	private CusGridView gridView;
	private String fuli;
	private String []welfare;
	/**
	 * Welfare items split from the company's comma list; each load appends to this list before
	 * handing it to the grid adapter.
	 */
	private List<String> fulis = new ArrayList<String>();
	/**职位详情是否已加载完成*/
	private boolean LOADSTOP = false;
	private TextView tv_growth,tv_growthSize,tv_future,tv_futureSize,tv_atmosphere,
	tv_atmosphereSize,tv_environment,tv_environmentSize,tv_pressure,tv_pressureSize,
	tv_totalCount,tv_totalNmuber;
	private RatingBar ratingBar;
	private ProgressBar progressBar1,progressBar2,progressBar3,progressBar4,progressBar5;
	/**
	 * Company rating figures copied from Company in updateView, where "Size" fields are shown as
	 * head counts and the others as scores.
	 */
	private float growthSize,growth,atmosphereSize,atmosphere,environment,environmentSize,
	pressureSize,pressure,futureSize,future,totalCount,totalNmuber;
	private LinearLayout pos_elt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before initView calls findViewById.
		setContentView(R.layout.person_position_details);
		
		findJobBus = FindJobBus.getjobFindBus(mContext);
		setUmeng();
		initIntent();
		initView();
		getLocalLocition();
		loadData();
	}

	/**
	 * 方法说明:设置友盟的页面名称
	 */
	private void setUmeng(){
		mPageName = "职位详情页";
	}
	
	public void initIntent(){
		// Null when the extra is absent, in which case initView binds nothing.
		positionResume = (PositionResume) getIntent().getSerializableExtra("positionResume");
	}
	
	private void initView(){
		if(positionResume!=null){
			initActionBarView(positionResume.getJobName());
			
			// Does nothing before the detail has loaded; an already-favourited position only shows
			// a toast, otherwise saveFavourite is sent and the reply comes back with arg1 3.
			mActionBarView.setRightImageButton(R.drawable.favorite_selector, new ActionBarView.OnRightImageButtonClickListener(){
				@Override
				public void onClick(View button){
					if(LOADSTOP){
						if (isFavourite == 1)
						{
							UIHelper.showmToast(mContext, "已收藏,无需重复收藏！",  true);
						} else{
							findJobBus.saveFavourite(initHandler(), mContext, positionResume.getPositionId(), appContext.getLoginUserInfo().getUserId());
						}
					}
				}
			});
			imageButton = mActionBarView.getmRightImgBtn();
			
			scrollView = (ScrollView) findViewById(R.id.position_detail_sl);
	
			tv_type = (TextView) findViewById(R.id.position_detail_type);
			tv_address = (TextView) findViewById(R.id.position_detail_address);
			tv_status = (TextView) findViewById(R.id.position_detail_worktype);
			tv_exp = (TextView) findViewById(R.id.position_detail_exp);
			
			tv_compAddress = (TextView) findViewById(R.id.pos_details_address);//公司地址
			img_Locotion = (ImageView) findViewById(R.id.pos_details_address_icon);//公司地址图标
			company_name = (TextView) findViewById(R.id.person_company_name);
			compName = positionResume.getCompanyName();
			company_name.setText(compName);
			
			positionDesc = (TextView) findViewById(R.id.person_positionDesc);
			signature = (TextView) findViewById(R.id.person_signature);
			webSite = (TextView) findViewById(R.id.person_webSite);
			salar = (TextView) findViewById(R.id.person_salar);
			compType_name = (TextView) findViewById(R.id.person_compType_name);

			company_phone = (TextView) findViewById(R.id.person_company_phone); 
			otherRequire = (TextView) findViewById(R.id.person_otherRequire);
			person_apply = (Button) findViewById(R.id.person_apply);
			person_share = (Button) findViewById(R.id.person_share);
			
			// Kept disabled until updateView sees isApply 0; the click listener for applying is
			// attached only at that point too.
			person_apply.setEnabled(false);
			company_phone.setOnClickListener(this);
			look_detail=(TextView) findViewById(R.id.person_look_detail);//查看企业详情
			look_detail.setOnClickListener(this);
			
			img_Locotion.setOnClickListener(this);
			person_share.setOnClickListener(this);
			pos_elt=(LinearLayout ) findViewById(R.id.pos_elt);
			//成长发展
			tv_growthSize = (TextView)findViewById(R.id.po_details_address_zperson);
			tv_growth = (TextView) findViewById(R.id.po_details_address_znumber);
			tv_atmosphereSize = (TextView) findViewById(R.id.po_details_address_fperson);
			tv_atmosphere = (TextView)findViewById(R.id.po_details_address_fnumber);
			//	工作环境
			tv_environment = (TextView)findViewById(R.id.po_details_address_hnumber);
			tv_environmentSize = (TextView) findViewById(R.id.po_details_address_hperson);
			//工作压力
			tv_pressureSize = (TextView)findViewById(R.id.po_details_address_wperson);
			tv_pressure = (TextView)findViewById(R.id.po_details_address_wnumber);
			tv_futureSize = (TextView)findViewById(R.id.po_details_address_cperson);
			tv_future = (TextView)findViewById(R.id.po_details_address_cnumber);
			
			tv_totalCount = (TextView) findViewById(R.id.po_details_address_rbperson);
			tv_totalNmuber= (TextView) findViewById(R.id.po_details_address_rbnumber);
			
			ratingBar=(RatingBar) findViewById(R.id.po_details_address_rb);
			//progressbar
			progressBar1=(ProgressBar) findViewById(R.id.po_details_address_progressBar1);
			progressBar2=(ProgressBar) findViewById(R.id.po_details_address_progressBar2);
			progressBar3=(ProgressBar) findViewById(R.id.po_details_address_progressBar3);
			progressBar4=(ProgressBar) findViewById(R.id.po_details_address_progressBar4);
			progressBar5=(ProgressBar) findViewById(R.id.po_details_address_progressBar5);
			
			gridView = (CusGridView) findViewById(R.id.person_pos_gridview);
			fuliGridAdapter = new FuliGridAdapter(this.mContext, R.layout.we_fuli_item);
			gridView.setAdapter(fuliGridAdapter);  
		}
	}
	
	/**
	 * 查询职位详情
	 */
	public void loadData() {
		// Clearing the flag makes clicks ignored while the request is in flight; the reply arrives
		// on the handler with arg1 1.
		LOADSTOP = false;
		findJobBus.getPositionDetails(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(), "" + positionResume.getPositionId());
	}
	
	private void updateView(PositionDetail positionDetail) {
		if (positionDetail != null) {
			// Set for any non-null detail, even when the company is null and the views below stay
			// unfilled.
			LOADSTOP = true;
			compPosition = positionDetail.getPosition();
			Company company=positionDetail.getCompany();
			isApply = compPosition.getIsApply();
			isFavourite= compPosition.getIsFavourite();
			compId = compPosition.getCompanyId();
			if(company!=null){
				compAddress=StringUtils.isEmptyString(company.getAddress());
				tv_compAddress.setText(compAddress);
				
				// A null Local_X becomes 0.0, while "116.4" becomes 116.4; Local_Y is handled the
				// same way.
				com_local_X = Double.parseDouble(positionDetail.getCompany()
						.getLocal_X() == null ? "0.0" : positionDetail.getCompany()
								.getLocal_X());
				com_local_Y = Double.parseDouble(positionDetail.getCompany()
						.getLocal_Y() == null ? "0.0" : positionDetail.getCompany()
								.getLocal_Y());
				fuli = company.getFuli();
				if(!StringUtils.isEmpty(fuli)){
						// The comma regex splits, for example, "a,b" into two grid items.
						welfare = fuli.split("\\,");
					for (int i = 0; i < welfare.length; i++) {
						fulis.add(welfare[i]);
					}
					fuliGridAdapter.setData(fulis);
				}
			
				//公司评价
				growthSize=company.getGrowthSize();
				growth=company.getGrowth();
				atmosphereSize=company.getAtmosphereSize();
				atmosphere=company.getAtmosphere();
				environment=company.getEnvironment();
				environmentSize=company.getEnvironmentSize();
				pressureSize=company.getPressureSize();
				pressure=company.getPressure();
				futureSize=company.getFutureSize();
				future=company.getFuture();
				totalCount=company.getTotalCount();
				totalNmuber=company.getTotalNmuber();
				// The rating block is only ever made visible here, once at least one rating
				// exists; nothing hides it again.
				if(totalCount>0){
					pos_elt.setVisibility(View.VISIBLE);	
				}
				
				workAddress = StringUtils.isEmptyString(compPosition.getAddressName());
				typeName = StringUtils.isEmptyString(compPosition.getTypeName());
				exp = StringUtils.isEmptyString(compPosition.getExpirence());
				
				// Type codes 0 to 3 map to labels; any other code leaves workType at its previous
				// value, which is null on the first load.
				switch (compPosition.getType()) {
					case 0://不限
						workType = "不限";
						break;
					case 1://全职
						workType = "全职";
						break;
					case 2://短期
						workType = "短期";
						break;
					case 3://兼职
						workType = "兼职";
						break;
				}
				
				tv_address.setText(workAddress);
				tv_type.setText(typeName);
				tv_exp.setText(exp);
				tv_status.setText(workType);
				tv_growthSize.setText(growthSize+"人");
				tv_growth.setText(growth+"分");
				tv_atmosphereSize.setText(atmosphereSize+"人");
				tv_atmosphere.setText(atmosphere+"分");
				tv_environment.setText(environment+"分");
				tv_environmentSize.setText(environmentSize+"人");
				tv_pressureSize.setText(pressureSize+"");
				tv_pressure.setText(pressure+"分");
				tv_futureSize.setText(futureSize+"人");
				tv_future.setText(future+"分");
				tv_totalCount.setText("共有"+totalCount+"人评价");
				tv_totalNmuber.setText(totalNmuber+"分");	/*ratingbar*/
				// The overall score goes straight into the rating bar as its star value.
				ratingBar.setRating(totalNmuber);
				//progressbar
				progressBar1.setSecondaryProgress((int) atmosphere);
				progressBar2.setSecondaryProgress((int) environment);
				progressBar3.setSecondaryProgress((int) pressure);
				progressBar4.setSecondaryProgress((int) future);
				progressBar5.setSecondaryProgress((int) growth);
	
				salar.setText(StringUtils.isEmptyString(compPosition.getSalar()));
				positionDesc.setText(Html.fromHtml(StringUtils.isEmptyString(compPosition.getPositionDesc())));
				signature.setText(Html.fromHtml(StringUtils.isEmptyString(positionDetail.getCompany().getSignature())));
				webSite.setText(positionDetail.getCompany().getWebSite());
				company_phone.setText(positionDetail.getCompany().getPhone());
				otherRequire.setText(Html.fromHtml(StringUtils.isEmptyString(compPosition.getOtherRequire())));
				
				// Only an isApply of 0 allows applying; any other value greys the button and marks
				// it as already applied.
				if (isApply == 0) {
					person_apply.setEnabled(true);
					person_apply.setOnClickListener(this);
				} else {
					person_apply.setEnabled(false);
					person_apply.setBackgroundResource(R.drawable.btn_hui);
					person_apply.setText("已应聘");
				}
				// The icon is only switched to the favourited image, never back.
				if (isFavourite == 1)
				{
					imageButton.setImageResource(R.drawable.favourite_click);
				}
				// Scrolls back to the top after the content has been replaced.
				scrollView.smoothScrollTo(0, 0);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Every listed view does nothing until a detail reply has set LOADSTOP.
		if(LOADSTOP){
			switch (view.getId()) {
				case R.id.person_apply:
					/**应聘*/
					findJobBus.applyJobs(initHandler(), this.mContext,
							Long.parseLong( compPosition.getId()+""), appContext.getLoginUserInfo().getUserId());
					break;
				case R.id.person_share:
					ShareSDKUtil.initImagePath(mContext);
					// The share text is the position title and the company name on two lines; the
					// position id and device coordinates are passed along with it.
					ShareSDKUtil.showShare(mContext, false, null,compPosition.getTitle()+"\n"+positionResume.getCompanyName(), compPosition.getId(), false, locat_x, locat_y);
					break;
				case R.id.person_company_phone:
					// Dialing is offered only when the shown phone text passes either the landline
					// or the mobile check.
					if (StringUtils.isTellNumber(company_phone.getText().toString())
							|| StringUtils.isMobileNO(company_phone.getText().toString())) {
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:"+company_phone.getText().toString()));
						startActivity(intent);
					}
					break;
				case R.id.person_look_detail:
					/*点击查看企业详情跳转的公司详情界面*/
					UIHelper.openCompdetail(mContext, compId);
					break;
				case R.id.pos_details_address_icon:
					// Passes the parsed company coordinates, which may be 0.0, together with the
					// names stored by initView and updateView.
					UIHelper.openMapMode(mContext, com_local_X,
							com_local_Y, compName, compAddress, compId,false);
					break;
				default:
					break;
			}
		}
		
	}
	
	private void getLocalLocition(){
		// Both values are parsed from the strings stored in shared preferences and are read once,
		// before any share can happen.
		locat_x = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "lat"));
		locat_y = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "long"));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler initHandler(){
		// A new Handler is built for each request on the UI thread, so handleMessage runs there
		// and may touch views directly.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the activity has begun finishing are dropped, so views
				// of a closing screen are not updated.
				if (msg ==null || isFinishing()){
					return ;
				}
				switch (msg.what) {
					case 0:
						// arg1 1 carries the PositionDetail in msg.obj and refills the screen.
						if (msg.arg1 == 1) {
							updateView((PositionDetail)msg.obj);
						}
						// arg1 2 with arg2 0 is a successful application; the button is greyed and
						// disabled the same way updateView does for isApply not 0.
						if(msg.arg1 == 2 && msg.arg2 == 0){
							person_apply.setText("已应聘");
							UIHelper.showmToast(mContext, "应聘成功", true);
							person_apply.setBackgroundResource(R.drawable.btn_hui);
							person_apply.setEnabled(false);
						}
						// arg1 3 with arg2 0 is a successful favourite.
						if (msg.arg1 == 3 && msg.arg2 == 0)
						{
							UIHelper.showmToast(mContext, "收藏成功", true);
							// Setting the flag here makes the next tap on the favourite button
							// show the already-favourited toast instead of sending another
							// request.
							isFavourite = 1;
							imageButton.setImageResource(R.drawable.favourite_click);
						}
						break;
				}
			}
		};
	}
}
