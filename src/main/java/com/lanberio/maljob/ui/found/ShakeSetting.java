/*
 * Lets the user pick the sex, age range, duty and address filters used by the shake feature, and
 * stores them as a ShakeSet in shared preferences. onCreate restores any saved ShakeSet into the
 * fields and views. The age and duty lists are fetched asynchronously and delivered through
 * initHandler, and the address comes back through the DialogHelper item listener. Every picker
 * writes into the same private fields, and initShakeSet persists them when the user leaves through
 * the action bar's left button or the back key.
 */
package com.lanberio.maljob.ui.found;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.found.AgeAdapter;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.found.Age;
import com.lanberio.maljob.bean.found.ShakeSet;
import com.lanberio.maljob.bean.personcenter.Duty;
import com.lanberio.maljob.service.found.FoundBus;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.ViewMiddle;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇设置
 */
public class ShakeSetting extends BaseActivityManager implements View.OnClickListener{
	private TextView tv_sex,tv_age,tv_duty,tv_address;
	private RadioButton rb_boy,rb_gril;
	private RadioGroup rg;
	private PopupWindow popupWindow;
	/**
	 * A value of 0 means no sex was chosen, so updateView checks neither radio button.
	 */
	private int sexType = 0;//性别1男2女
	private String sexName = "";
	private String age = "";//年龄
	private String duty = "";//职业
	/**
	 * dutyId and parentId are passed to viewMiddle.setData when the duty list arrives, so the
	 * current choice can be preselected.
	 */
	private Long dutyId = 0l;
	private String address = "";//地点
	/**
	 * Set from the chosen City or Region in updateLiveSpace.
	 */
	private Long addressId = 0l;
	private Long parentId = 0l;
	private ViewMiddle viewMiddle;
	private DialogHelper dialogHelper;
	private CustomDialog dialog;
	private UserBus userBus;
	private AgeAdapter ageAdapter;
	/*年龄条件字段*/
	private ArrayList<Age> ages;
	/**
	 * Key of the chosen age option; it is handed to ageAdapter.setData along with the list and is
	 * saved together with the age text.
	 */
	private String ageKey = "";
	private ShakeSet shakeSet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_setting);
		userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		setUmeng();
		// initView must run before getShakeSet, because updateView writes into the views it looks
		// up. dialogHelper must exist before setLisenter, because dialogClick registers on it.
		initView();
		setLisenter();
		getShakeSet();
	}
	private void setUmeng(){
		mPageName = "摇一摇设置页";
	}
	private void initView() {
		initActionBarView("摇一摇设置");
		viewMiddle = new ViewMiddle(mContext);
		tv_sex = (TextView) findViewById(R.id.shake_set_sex);
		tv_age = (TextView) findViewById(R.id.shake_set_age);
		tv_duty = (TextView) findViewById(R.id.shake_set_duty);
		tv_address = (TextView) findViewById(R.id.shake_set_address);
		rb_boy = (RadioButton) findViewById(R.id.shake_set_sex_boy);
		rb_gril = (RadioButton) findViewById(R.id.shake_set_sex_gril);
		rg = (RadioGroup) findViewById(R.id.shake_set_sex_rg);
		ageAdapter = new AgeAdapter(mContext);
	}

	private void setLisenter() {
		findViewById(R.id.shake_set_sex_layout).setOnClickListener(this);
		findViewById(R.id.shake_set_age_layout).setOnClickListener(this);
		findViewById(R.id.shake_set_duty_layout).setOnClickListener(this);
		findViewById(R.id.shake_set_address_layout).setOnClickListener(this);
		
		dialogClick();
		mActionBarView.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// Persists the current selections before closing, the same as the back-key path.
				initShakeSet();
				onFinish();
			}
		});
		// Keeps the name, id and parent id of the picked duty, then dismisses the popup that
		// onClick opened for the duty row.
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			
			@Override
			public void getValue(Duty dutise) {
				duty = dutise.getTypeName();
				dutyId = dutise.getId();
				parentId = dutise.getParentId();
				tv_duty.setText(duty);
				popupWindow.dismiss();
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the stored code: boy becomes 1 and the other button
				// becomes 2.
				if(rb_boy.isChecked()){
					sexType = 1;
				}else if(rb_gril.isChecked()){
					sexType = 2;
				}
			}
		});
	}

	private void getShakeSet(){
		shakeSet = SharedPrefenceOperat.getShakeSet(mContext);
		// When nothing has been saved, the fields keep their defaults of "" and 0.
		if(shakeSet!=null){
			sexType = shakeSet.getSexType();
			age = shakeSet.getAgeName();
			ageKey = shakeSet.getAgeKey();
			addressId = shakeSet.getAddressId();
			address = shakeSet.getAddress();
			duty = shakeSet.getDuty();
			dutyId = shakeSet.getDutyId();
			updateView();
		}
	}
	
	private void updateView(){
		// Calling setChecked fires the RadioGroup listener, which writes the same sexType value
		// back.
		if(sexType==1){
			rb_boy.setChecked(true);
		}else if(sexType==2){
			rb_gril.setChecked(true);
		}
		tv_age.setText(age);
		tv_duty.setText(duty);
		tv_address.setText(address);
	}
	
	private void initShakeSet(){
		// Saves a snapshot of the current field values as a ShakeSet.
		SharedPrefenceOperat.initShakeSet(mContext, new ShakeSet(sexType,sexName,age,ageKey,duty,dutyId,address,addressId));
	}
	/**
	 * 获取年龄条件
	 */
	private void getAges(){
		// The request is asynchronous; its result arrives in initHandler with arg1 equal to 1.
		FoundBus.getfoundBus(mContext).getAges(mContext,initHandler());
	}
	/**
	 * 年龄条件
	 */
	private void openAgeWindow(){
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatCenterPopupWindow(mContext, findViewById(R.id.shake_set), findViewById(R.id.shake_set_bg_tv), ageAdapter, "设置年龄条件", onAgeClick);
	}
	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

			@Override
			public void onItemClick(Object object, int type) {
				// The dialog created by chooseCity is cancelled only after the selection has been
				// applied.
				updateLiveSpace(object);
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}
	/**
	 * 更新生活空间
	 * 
	 * @param object
	 */
	private void updateLiveSpace(Object object) {
		// A null selection shows "未选择", and that text also becomes address; addressId keeps its
		// previous value.
		if (object == null) {
			tv_address.setText("未选择");
		} else if (object instanceof City) {
			City city = (City) object;
			tv_address.setText(city.getCityName());
			// The id goes through string concatenation before parsing, so an id of 12 becomes "12"
			// and then 12L.
			addressId = Long.parseLong(city.getId()+"");
		} else if (object instanceof Region) {
			Region region = (Region) object;
			tv_address.setText(region.getRegionName());
			addressId = region.getId();
		}
		// Reading the text back lets all three branches set address the same way.
		address = tv_address.getText().toString();
	}
	
	/**
	 * 选择城市或者国家
	 */
	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.shake_set_age_layout:
				getAges();
				// The window opens at once; its list fills only when the age message reaches the
				// handler and ageAdapter.setData runs.
				openAgeWindow();
				break;
			case R.id.shake_set_duty_layout:
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPosWindow(viewMiddle,findViewById(R.id.shake_set),findViewById(R.id.shake_set_bg_tv));
				// The popup is created first, so viewMiddle is already shown when setData delivers
				// the duties.
				userBus.getDuty(mContext, initHandler());
				break;
			case R.id.shake_set_address_layout:
				chooseCity();
				break;
		}
	}
	@SuppressLint("HandlerLeak")
	public Handler initHandler() {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.what == 0) {
					if (msg.arg1 == 1) {
						ages = (ArrayList<Age>) msg.obj;
						ageAdapter.setData(ages,ageKey);
					}else if (msg.arg1 == 2) {
						viewMiddle.setData((List<Duty>) msg.obj,parentId,dutyId);
					}
				}
			}
		};
	}
	private AdapterView.OnItemClickListener onAgeClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
				long arg3) {
			// The position indexes into ages, which is the list last passed to the adapter.
			Age item = ages.get(postion);
			age = item.getValue();
			ageKey = item.getKey();
			tv_age.setText(age);
			popupWindow.dismiss();
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Saves the settings before the default back-key handling in super runs.
			initShakeSet();
		}
		return super.onKeyDown(keyCode, event);
	}
}
