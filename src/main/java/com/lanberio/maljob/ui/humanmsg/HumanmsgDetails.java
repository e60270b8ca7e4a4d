package com.lanberio.maljob.ui.humanmsg;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.service.humanmsg.HrMsgBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;

/**
 * Shows one interview invitation passed in as "hrNews" and lets the user accept, decline, dial the
 * contact or open the map. The result sent back carries the id and, after a change, the new status
 * and list position.
 */
public class HumanmsgDetails extends BaseActivityManager implements View.OnClickListener {
	private HrMsgBus hrMsgBus;
	private HrNews hrNews;
	private ImageView img_locition;
	private TextView human_msg_name, human_msg_time, human_msg_company,
			human_audition_position, human_salary, human_address, human_phone,
			human_contacts, human_confirm, human_content;
	private Button human_btn_communicate, human_btn_bespeak;
	private String title, name, time, company, position, salary, address,
			phone, nickName; // 联系人
	private Long userId, compId, id;
	private boolean hasbespeak = false; // 预约
	private ProgressDialog pd;
	private Bundle bundle;
	private Intent intent;
	private int confirm,listPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_msg_details);
		hrMsgBus = HrMsgBus.getHrMsgBus(mContext);
		setUmeng();
		initIntent();
		initView();
		updateView(); // 刷新数据
		// Runs after initIntent so userId and id are already filled from the invitation.
		setReadtype();
	}

	private void setUmeng(){
		mPageName="面试邀请函页";
	}
	
	private void setReadtype() {
		if (hrNews != null) {
			if (hrNews.getIsNew()==1) { // 标记已读
				hrMsgBus.clearcountNews(mContext, userId, id);
			}
		}
	}
	
		
	public void initIntent() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			hrNews = (HrNews) bundle.getSerializable("hrNews");
			// -1 means the caller gave no list position; it is returned as is with the status.
			listPosition = bundle.getInt("position", -1);
		}
		if (hrNews != null) {
			// Accepting is allowed only when an invitation was passed in.
			hasbespeak = true;
			getData();
		}
	}

	private void initView() {
		initActionBarView("面试邀请函", false);
		intent = new Intent();
		// This bundle replaces the one holding the extras and collects the result fields; both
		// back paths put it on the result intent.
		bundle = new Bundle();
		mActionBarView.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				bundle.putLong("Id", id);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mActionBarView.setRightImageButton(R.drawable.online_chat_selector,
				new ActionBarView.OnRightImageButtonClickListener() {

					@Override
					public void onClick(View button) {
						UIHelper.openChat(mContext, hrNews.getCompanyId(), 2);
						  
					}
				});
		
		human_btn_bespeak = (Button) findViewById(R.id.human_btn_bespeak);
		human_btn_communicate = (Button) findViewById(R.id.human_btn_communicate);
		human_msg_name = (TextView) findViewById(R.id.human_msg_typename);
		human_msg_time = (TextView) findViewById(R.id.human_msg_time);
		human_msg_company = (TextView) findViewById(R.id.human_msg_comp);
		human_audition_position = (TextView) findViewById(R.id.human_msg_pos);
		human_salary = (TextView) findViewById(R.id.human_msg_sal);
		human_address = (TextView) findViewById(R.id.human_address);
		human_phone = (TextView) findViewById(R.id.human_msg_contact);
		img_locition=(ImageView)findViewById(R.id.human_address_icon);
		human_contacts = (TextView) findViewById(R.id.human_msg_contactname);
		human_confirm = (TextView) findViewById(R.id.human_msg_stu);
		human_content = (TextView) findViewById(R.id.human_msg_content);		
		human_btn_bespeak.setOnClickListener(this);
		human_btn_communicate.setOnClickListener(this);
		human_phone.setOnClickListener(this);
		img_locition.setOnClickListener(this);
	}

	/**
	 * 1 means accepted and 2 declined; both disable the two buttons. Any other value shows the
	 * untreated state and leaves the buttons enabled.
	 */
	private void setBespeakType(int type) {
		if (type == 1) {   //已接受
			human_btn_bespeak.setText("已接受");
			human_btn_bespeak.setEnabled(false);
			human_btn_bespeak.setBackgroundResource(R.drawable.green_qian);
			human_btn_communicate.setEnabled(false);
			human_btn_communicate.setBackgroundResource(R.drawable.blue_qian);
			human_confirm.setText("已接受");
		} else {
		    if(type==2){       // 已拒绝
		    	human_btn_bespeak.setEnabled(false);
				human_btn_bespeak.setBackgroundResource(R.drawable.green_qian);
				human_btn_communicate.setEnabled(false);
				human_btn_communicate.setText("已拒绝");
				human_btn_communicate.setBackgroundResource(R.drawable.blue_qian);
				human_confirm.setText("已拒绝");				
		    }else{
		    	human_confirm.setText("未处理");
		    }
		}
	}

	/**
	 * 绑定数据，刷新页面
	 */
	private void updateView() {
		setBespeakType(confirm);
		human_msg_name.setText(name);
		human_msg_time.setText(time);
		human_msg_company.setText(company);
		human_audition_position.setText(position);
		human_salary.setText(salary);
		human_address.setText(address);
		human_phone.setText(phone);
		human_contacts.setText(nickName);
		human_content.setText(title);
	}

	// 获取数据
	private void getData() {
		if (hrNews != null) {
			title = hrNews.getTitle();
			compId = hrNews.getCompanyId();
			name = hrNews.getTypeName();
			id = hrNews.getId();
			userId = hrNews.getUserId();
			time = hrNews.getIntervieTime();
			company = hrNews.getCompanyName();
			position = hrNews.getPositionName();
			salary = hrNews.getSalar();
			address = hrNews.getAddress();
			phone = hrNews.getPhone();
			confirm = hrNews.getConfirm();
			// A null nickname becomes empty text; the other fields are shown as received.
			nickName = hrNews.getNickName() == null ? "" : hrNews.getNickName();
		}
	}
    
	/**
	 * A fresh handler is built for each request. It closes the progress dialog first, then acts
	 * only on what 0: arg1 0 means accepted, arg1 2 with arg2 0 means declined.
	 */
	private Handler initHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg!=null && !isFinishing()){
					if(pd!=null && pd.isShowing())pd.dismiss();	
					if(msg.what==0){
						if(msg.arg1==0){
							UIHelper.showToast(mContext, "预约成功");
							setBespeakType(1);
							setReturnData(1);
						}
						if(msg.arg1==2 && msg.arg2==0){
							UIHelper.showToast(mContext, "拒绝成功");
							setBespeakType(2);
							setReturnData(2);
						}
					}
					super.handleMessage(msg);
				}
			}
		};
	}
	/**
	 * 预约或拒绝成功之后
	 */
	private void setReturnData(int status){
		 // Stored in the result bundle so the calling list can update the row at this position
		 // when the page closes.
		 bundle.putInt("status", status);
		 bundle.putInt("position", listPosition);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.human_btn_bespeak: // 预约
			if (hasbespeak) {
				pd=UIHelper.progressDialog(mContext, "预约中....");
				hrMsgBus.verifyNews(mContext, userId, initHandler(), id, time);
			}
			break;
		case R.id.human_btn_communicate: // 拒绝
			pd=UIHelper.progressDialog(mContext, "请求中....");
		    hrMsgBus.reFuse(mContext, userId, id, initHandler());
			break;
		case R.id.human_msg_contact:   //联系人 
			// The dialer opens only for text that passes a landline or mobile number check; other
			// text does nothing.
			if(StringUtils.isTellNumber(phone) || StringUtils.isMobileNO(phone)){       // 电话号码或必须是手机格式
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
				startActivity(intent);
			}
			break;
		case R.id.human_address_icon:   // 地图
			UIHelper.openMapMode(mContext, 0, 0, company, address,compId,false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back by key sets the same result as the title bar back button, so the caller always
		// receives the id.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bundle.putLong("Id", id);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
