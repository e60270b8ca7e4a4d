/*
 * Shows one job posting opened from a list. The list item arrives as the "position" intent extra,
 * and its title and company name fill the screen at once while loadData asks FindJobBus for the
 * full detail. Every request gets a fresh Handler from initHandler, and the reply is told apart by
 * arg1 (1 detail, 2 apply, 3 favourite) and acted on only when what is 0. updateView fills the
 * views from the detail and sets LOADSTOP. That flag gates the favourite button and every click in
 * onClick, so nothing reads the server-side position or company id before they exist.
 */
package com.lanberio.maljob.ui.findjob;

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
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位详情：职位列表里的一条职位(CompPosition)，应聘、收藏、分享、地图和企业详情
 */
public class PositionDetails extends BaseActivityManager implements View.OnClickListener {
	/**
	 * The list item passed in the intent; its id is used by the detail and favourite requests.
	 */
	private CompPosition position;
	/**
	 * The position from the detail reply; null until updateView runs, and read by apply and share.
	 */
	private CompPosition compPosition;
	private FindJobBus findJobBus;
	private ScrollView scrollView;
	private ImageButton imageButton;
	private TextView tv_type, tv_address, tv_status, tv_exp, tv_compAddress, company_name,
			positionDesc, signature, webSite, salar, compType_name, company_phone, otherRequire;
	private Button person_apply;
	private LinearLayout pos_elt;
	private TextView tv_growthSize, tv_growth, tv_atmosphereSize, tv_atmosphere, tv_environment,
			tv_environmentSize, tv_pressureSize, tv_pressure, tv_futureSize, tv_future,
			tv_totalCount, tv_totalNmuber;
	private RatingBar ratingBar;
	private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5;
	private FuliGridAdapter fuliGridAdapter;
	/**
	 * The company name and address shown on screen, also passed to sharing and to the map page.
	 */
	private String compName, compAddress;
	/**
	 * Company id from the detail reply, 0 until it loads; used to open the company page and the
	 * map.
	 */
	private Long compId = 0L;
	/**
	 * Company coordinates parsed in updateView, 0.0 when the company sends none.
	 */
	private Double com_local_X, com_local_Y;
	/**
	 * The device's last saved latitude and longitude, read from shared preferences in onCreate and
	 * passed to sharing.
	 */
	private float locat_x, locat_y;
	/**
	 * 1 means the user has already saved this job; it is set from the reply and again after a
	 * successful save.
	 */
	private int isFavourite;
	/** 职位详情是否已加载完成 */
	private boolean LOADSTOP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_position_details);
		findJobBus = FindJobBus.getjobFindBus(mContext);
		mPageName = "职位详情页";
		position = (CompPosition) getIntent().getSerializableExtra("position");
		initView();
		// Float.parseFloat throws if the stored value is not a number; these values are read after
		// initView and before loadData.
		locat_x = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "lat"));
		locat_y = Float.parseFloat(SharedPrefenceOperat.getLocitionInfor(mContext, "Locition_Infor", "long"));
		loadData();
	}

	private void initView() {
		initActionBarView(position.getTitle());
		mActionBarView.setRightImageButton(R.drawable.favorite_selector, new ActionBarView.OnRightImageButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Taps are ignored until the detail has loaded; a second save is refused locally
				// when the reply already marked the job as saved.
				if (LOADSTOP) {
					if (isFavourite == 1) {
						UIHelper.showmToast(mContext, "已收藏,无需重复收藏！", true);
					} else {
						// Saves by the list item's id; success comes back as arg1 3 with arg2 0
						// and turns the icon on.
						findJobBus.saveFavourite(initHandler(), mContext, position.getId(), appContext.getLoginUserInfo().getUserId());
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
		tv_compAddress = (TextView) findViewById(R.id.pos_details_address);
		company_name = (TextView) findViewById(R.id.person_company_name);
		compName = position.getCompName();
		company_name.setText(compName);
		positionDesc = (TextView) findViewById(R.id.person_positionDesc);
		signature = (TextView) findViewById(R.id.person_signature);
		webSite = (TextView) findViewById(R.id.person_webSite);
		salar = (TextView) findViewById(R.id.person_salar);
		compType_name = (TextView) findViewById(R.id.person_compType_name);
		company_phone = (TextView) findViewById(R.id.person_company_phone);
		otherRequire = (TextView) findViewById(R.id.person_otherRequire);
		person_apply = (Button) findViewById(R.id.person_apply);
		// The button stays disabled until updateView sees that the user has not applied yet.
		person_apply.setEnabled(false);
		company_phone.setOnClickListener(this);
		findViewById(R.id.person_look_detail).setOnClickListener(this);
		findViewById(R.id.pos_details_address_icon).setOnClickListener(this);
		findViewById(R.id.person_share).setOnClickListener(this);
		pos_elt = (LinearLayout) findViewById(R.id.pos_elt);
		tv_growthSize = (TextView) findViewById(R.id.po_details_address_zperson);
		tv_growth = (TextView) findViewById(R.id.po_details_address_znumber);
		tv_atmosphereSize = (TextView) findViewById(R.id.po_details_address_fperson);
		tv_atmosphere = (TextView) findViewById(R.id.po_details_address_fnumber);
		tv_environment = (TextView) findViewById(R.id.po_details_address_hnumber);
		tv_environmentSize = (TextView) findViewById(R.id.po_details_address_hperson);
		tv_pressureSize = (TextView) findViewById(R.id.po_details_address_wperson);
		tv_pressure = (TextView) findViewById(R.id.po_details_address_wnumber);
		tv_futureSize = (TextView) findViewById(R.id.po_details_address_cperson);
		tv_future = (TextView) findViewById(R.id.po_details_address_cnumber);
		tv_totalCount = (TextView) findViewById(R.id.po_details_address_rbperson);
		tv_totalNmuber = (TextView) findViewById(R.id.po_details_address_rbnumber);
		ratingBar = (RatingBar) findViewById(R.id.po_details_address_rb);
		progressBar1 = (ProgressBar) findViewById(R.id.po_details_address_progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.po_details_address_progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.po_details_address_progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.po_details_address_progressBar4);
		progressBar5 = (ProgressBar) findViewById(R.id.po_details_address_progressBar5);
		CusGridView gridView = (CusGridView) findViewById(R.id.person_pos_gridview);
		fuliGridAdapter = new FuliGridAdapter(mContext, R.layout.we_fuli_item);
		gridView.setAdapter(fuliGridAdapter);
	}

	/**
	 * 查询职位详情
	 */
	private void loadData() {
		// Cleared before the request so taps are ignored until this reply is shown.
		LOADSTOP = false;
		// The position id is sent as a string together with the logged-in user's id; the reply
		// arrives with arg1 1.
		findJobBus.getPositionDetails(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(), "" + position.getId());
	}

	private void updateView(PositionDetail positionDetail) {
		// A null detail leaves the screen as the list item drew it, with LOADSTOP still false, so
		// clicks stay ignored.
		if (positionDetail == null) {
			return;
		}
		// Set before the company check, so a reply without a company still enables clicks while
		// the company fields stay empty.
		LOADSTOP = true;
		compPosition = positionDetail.getPosition();
		Company company = positionDetail.getCompany();
		isFavourite = compPosition.getIsFavourite();
		compId = compPosition.getCompanyId();
		if (company == null) {
			return;
		}
		// The server's company name replaces the list item's name only when it is not empty.
		if (!StringUtils.isEmpty(company.getCompanyName())) {
			compName = company.getCompanyName();
			company_name.setText(compName);
		}
		compAddress = StringUtils.isEmptyString(company.getAddress());
		tv_compAddress.setText(compAddress);
		// A missing coordinate becomes "0.0", so the map gets 0.0 instead of a parse failure.
		com_local_X = Double.parseDouble(company.getLocal_X() == null ? "0.0" : company.getLocal_X());
		com_local_Y = Double.parseDouble(company.getLocal_Y() == null ? "0.0" : company.getLocal_Y());
		if (!StringUtils.isEmpty(company.getFuli())) {
			List<String> fulis = new ArrayList<String>();
			// The perk string is split on commas; for example "meals,bus," gives ["meals", "bus"],
			// because String.split drops trailing empty pieces but keeps empty ones in the middle.
			for (String fuli : company.getFuli().split("\\,")) {
				fulis.add(fuli);
			}
			fuliGridAdapter.setData(fulis);
		}
		// The rating panel is made visible only when at least one person has rated the company;
		// otherwise it keeps the layout's visibility.
		if (company.getTotalCount() > 0) {
			pos_elt.setVisibility(View.VISIBLE);
		}
		tv_address.setText(StringUtils.isEmptyString(compPosition.getAddressName()));
		tv_type.setText(StringUtils.isEmptyString(compPosition.getTypeName()));
		tv_exp.setText(StringUtils.isEmptyString(compPosition.getExpirence()));
		// Work type codes 0 to 3 map to any, full-time, short-term and part-time; any other code
		// leaves the text as it was.
		switch (compPosition.getType()) {
			case 0:
				tv_status.setText("不限");
				break;
			case 1:
				tv_status.setText("全职");
				break;
			case 2:
				tv_status.setText("短期");
				break;
			case 3:
				tv_status.setText("兼职");
				break;
		}
		compType_name.setText(StringUtils.isEmptyString(company.getCompTypeName()));
		tv_growthSize.setText(company.getGrowthSize() + "人");
		tv_growth.setText(company.getGrowth() + "分");
		tv_atmosphereSize.setText(company.getAtmosphereSize() + "人");
		tv_atmosphere.setText(company.getAtmosphere() + "分");
		tv_environment.setText(company.getEnvironment() + "分");
		tv_environmentSize.setText(company.getEnvironmentSize() + "人");
		tv_pressureSize.setText(company.getPressureSize() + "人");
		tv_pressure.setText(company.getPressure() + "分");
		tv_futureSize.setText(company.getFutureSize() + "人");
		tv_future.setText(company.getFuture() + "分");
		tv_totalCount.setText("共有" + company.getTotalCount() + "人评价");
		tv_totalNmuber.setText(company.getTotalNmuber() + "分");
		ratingBar.setRating(company.getTotalNmuber());
		// Each score is cast to int for its bar, which drops any fraction, so 4.6 shows as 4.
		progressBar1.setSecondaryProgress((int) company.getAtmosphere());
		progressBar2.setSecondaryProgress((int) company.getEnvironment());
		progressBar3.setSecondaryProgress((int) company.getPressure());
		progressBar4.setSecondaryProgress((int) company.getFuture());
		progressBar5.setSecondaryProgress((int) company.getGrowth());
		salar.setText(StringUtils.isEmptyString(compPosition.getSalar()));
		// The description, the signature and the other requirements are HTML from the server,
		// rendered with Html.fromHtml.
		positionDesc.setText(Html.fromHtml(StringUtils.isEmptyString(compPosition.getPositionDesc())));
		signature.setText(Html.fromHtml(StringUtils.isEmptyString(company.getSignature())));
		webSite.setText(company.getWebSite());
		company_phone.setText(company.getPhone());
		otherRequire.setText(Html.fromHtml(StringUtils.isEmptyString(compPosition.getOtherRequire())));
		// Only a user who has not applied gets a live apply button, and its listener is attached
		// here rather than in initView.
		if (compPosition.getIsApply() == 0) {
			person_apply.setEnabled(true);
			person_apply.setOnClickListener(this);
		} else {
			setApplied();
		}
		if (isFavourite == 1) {
			imageButton.setImageResource(R.drawable.favourite_click);
		}
		// Returns the scroll position to the top once all the content is set.
		scrollView.smoothScrollTo(0, 0);
	}

	private void setApplied() {
		// Disables the button, greys it and relabels it as applied; used both for an earlier
		// application and after a successful one.
		person_apply.setEnabled(false);
		person_apply.setBackgroundResource(R.drawable.btn_hui);
		person_apply.setText("已应聘");
	}

	@Override
	public void onClick(View view) {
		// Every click reads compPosition, compId or company fields, so all clicks wait for the
		// detail.
		if (!LOADSTOP) {
			return;
		}
		switch (view.getId()) {
			case R.id.person_apply:// 应聘
				// Applies with the server-side position id; success comes back as arg1 2 with arg2
				// 0.
				findJobBus.applyJobs(initHandler(), mContext, compPosition.getId(), appContext.getLoginUserInfo().getUserId());
				break;
			case R.id.person_share:
				// The shared text is the job title and the company name on two lines, sent with
				// the position id and the saved location.
				ShareSDKUtil.initImagePath(mContext);
				ShareSDKUtil.showShare(mContext, false, null, compPosition.getTitle() + "\n" + compName, compPosition.getId(), false, locat_x, locat_y);
				break;
			case R.id.person_company_phone:
				String phone = company_phone.getText().toString();
				// The number on screen is dialled only if it passes the landline or mobile check;
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				if (StringUtils.isTellNumber(phone) || StringUtils.isMobileNO(phone)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
				break;
			case R.id.person_look_detail:// 企业详情
				UIHelper.openCompdetail(mContext, compId);
				break;
			case R.id.pos_details_address_icon:
				UIHelper.openMapMode(mContext, com_local_X, com_local_Y, compName, compAddress, compId, false);
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		// Each call builds a new Handler, so each request has its own, and all of them share the
		// dispatch below.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies are dropped once the activity is finishing or when what is not 0; an
				// apply or favourite reply with arg2 other than 0 shows nothing.
				if (msg == null || isFinishing() || msg.what != 0) {
					return;
				}
				if (msg.arg1 == 1) {
					updateView((PositionDetail) msg.obj);
				} else if (msg.arg1 == 2 && msg.arg2 == 0) {
					UIHelper.showmToast(mContext, "应聘成功", true);
					setApplied();
				} else if (msg.arg1 == 3 && msg.arg2 == 0) {
					UIHelper.showmToast(mContext, "收藏成功", true);
					isFavourite = 1;
					imageButton.setImageResource(R.drawable.favourite_click);
				}
			}
		};
	}
}
