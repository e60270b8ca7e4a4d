/*
 * Resume screen for the logged-in user: the header and skill grid come at once from the login
 * user, then the resume is fetched through UserBus and fills the remaining fields. Edit links open
 * update screens with the loaded resume. A result with request code 1 and RESULT_OK reloads it,
 * and a new intent carrying a "skill" list replaces the grid's skills.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.menu.SkillGridAdapter;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ResumeDetails extends BaseActivityManager implements View.OnClickListener{
	private ImageView pic_view,sex_pic_view;
	/**
	 * Taken from the login user and sent to getMyResume as a string.
	 */
	private Long userId ;
	private TextView name_view,duty_view,state_view,userinfor_up_view,age_view,eduction_view,
	salary_view,skill_up_view,phone_view,work_up_view,address_view,work_experience_view,
	eduction_up_view,eduction_experience_view,experience_view,mail_view,thedoller;
	private UserBus userBus;
	private ProgressDialog pd;
	private ArrayList<Skill> skills = new ArrayList<Skill>();
	private User user;
	private GridView skill_gridview;
	private SkillGridAdapter skillGridAdapter;
	/**
	 * Set only when a resume loads; the update screens receive it, null if none has loaded.
	 */
	private Resume myResume;
	/**
	 * Raw comma-separated lists from the User, split into skillIds and skillNames.
	 */
	private String skillId,skillName;
	private String[] skillIds,skillNames;
	/**
	 * getUserData runs before initView, so skills is filled before the adapter gets it, and
	 * initOptions before setHeaderView, whose image load uses options.
	 */
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		getUserData();
		initView();
		initOptions();
		initLisenter();
		setHeaderView();
		loadData();
	}
	
	private void setUmeng() {
		mPageName = "简历详情页";
	}
	
	private void initOptions(){
		options = ImageOptions.getDisplayImageOptions(
				R.drawable.resume_pic_bg, 360);
	}
	
	/**
	 * Pairs ids with names by position, e.g. "3,7" and "Java,SQL" give Skill(3, "Java") and
	 * Skill(7, "SQL"); ids must parse as integers.
	 */
	private void getSkill(User user){
		skillId = user.getSkillId();
		skillName = user.getSkillName();
		if(!StringUtils.isEmpty(skillId)){
			skillIds = skillId.split("\\,");
			skillNames = skillName.split("\\,");
			// If the counts differ, no skills are added and the grid stays empty.
			if(skillIds.length == skillNames.length){
				for(int i=0;i<skillIds.length;i++){
					skills.add(new Skill(Integer.parseInt(skillIds[i]), skillNames[i] ));
				}
			}
		}
	}
	
	private void initView() {
		
		initActionBarView("个人简历");
		
		pic_view = (ImageView)findViewById(R.id.person_info_pic);
		name_view = (TextView)findViewById(R.id.person_info_name);
		duty_view = (TextView)findViewById(R.id.person_info_duty);
		state_view = (TextView)findViewById(R.id.person_info_state);
		userinfor_up_view = (TextView)findViewById(R.id.resume_up_userinfor);
		sex_pic_view = (ImageView)findViewById(R.id.resume_sex_pic);
		age_view =(TextView)findViewById(R.id.resume_age);
		eduction_view =(TextView)findViewById(R.id.resume_eduction);
		phone_view = (TextView)findViewById(R.id.resume_phone);
		address_view = (TextView)findViewById(R.id.resume_address);
		salary_view = (TextView) findViewById(R.id.resume_salary);
		skill_up_view = (TextView)findViewById(R.id.resume_up_skill);
		skill_gridview = (GridView)findViewById(R.id.resume_skill_gridview);
		work_up_view = (TextView)findViewById(R.id.resume_up_workinfo);
		work_experience_view = (TextView)findViewById(R.id.resume_work_experience);
		eduction_up_view = (TextView)findViewById(R.id.resume_up_eduction);
		eduction_experience_view = (TextView)findViewById(R.id.resume_eduction_experience);
		experience_view = (TextView)findViewById(R.id.resume_experience);
		mail_view = (TextView)findViewById(R.id.resume_mail);
		thedoller = (TextView)findViewById(R.id.the_doller);
		
		// The adapter uses the skill_item layout and starts with the skills list; updateSkill
		// later hands it a replacement.
		skillGridAdapter = new SkillGridAdapter(mContext, R.layout.skill_item, false);	
		skill_gridview.setAdapter(skillGridAdapter);
		skillGridAdapter.setData(skills);
		
	}
	
	private void initLisenter(){
		pic_view.setOnClickListener(this);
		userinfor_up_view.setOnClickListener(this);
		skill_up_view.setOnClickListener(this);
		work_up_view.setOnClickListener(this);
		eduction_up_view.setOnClickListener(this);
	}
	
	/**
	 * Built from the login user rather than the resume, so it shows before the request returns;
	 * sex 1 gives the man icon, any other value the girl icon.
	 */
	private void setHeaderView(){
		imageLoader.displayImage(user.getAvatar(), pic_view, options);
		int sex = user.getSex() ==1 ? R.drawable.resume_man : R.drawable.resume_girl;
		sex_pic_view.setImageResource(sex);
		name_view.setText(user.getNickName());
		address_view.setText(user.getAddress());
	}
	
	private void getUserData(){
		user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		getSkill(user);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resume_up_userinfor:
			UIHelper.openResumeUpdatePerson(mContext, myResume);
			break;
			
		case R.id.resume_up_skill:
			UIHelper.openAlterSkill(mContext, skills, 2);
			break;
			
		case R.id.resume_up_workinfo:
			UIHelper.openResumeUpdateWork(mContext, myResume);
			break;
			
		case R.id.resume_up_eduction:
			UIHelper.openResumeUpdateTech(mContext, myResume);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Each call shows a dialog and sends a new request whose reply goes to a fresh initHandler.
	 */
	public void loadData(){
		pd = UIHelper.progressDialog(mContext, "该简历加载中....");
		userBus.getMyResume(userId+"", mContext, initHandler());
		// This check reads the salary text already on screen when the request is sent, not the
		// reply's value.
		if(!TextUtils.isEmpty(salary_view.getText().toString())){
			thedoller.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With no resume, only the work and education links are disabled; the personal-info and skill
	 * links keep working.
	 */
	public void updateView(Resume resume){
		if(null == resume){
			work_up_view.setFocusable(false);
			eduction_up_view.setFocusable(false);
			eduction_up_view.setClickable(false);
			work_up_view.setClickable(false);
		}else{
			myResume = resume;
			work_up_view.setFocusable(true);
			eduction_up_view.setFocusable(true);
			eduction_up_view.setClickable(true);
			work_up_view.setClickable(true);
			eduction_view.setText(resume.getDegree());
			name_view.setText(resume.getTrueName());
			// Age 0 leaves the field blank; otherwise, e.g. 28, it shows "28岁".
			String age = resume.getAge() ==0 ? "" : resume.getAge()+"岁";
			age_view.setText(age);
			salary_view.setText(resume.getSalar());
			// ifEntry 1 shows employed, any other value job-seeking.
			String state = resume.getIfEntry() == 1 ? "在职" : "求职";					
			state_view.setText(state);
			phone_view.setText(StringUtils.isEmptyString(resume.getPhone()));
			mail_view.setText(StringUtils.isEmptyString(resume.getEmail()));
			duty_view.setText(resume.getDutyName());
			experience_view.setText(StringUtils.isEmptyString(resume.getExpirenceTime()));
			// Experience and education text is rendered as HTML.
			work_experience_view.setText(Html.fromHtml(StringUtils.isEmptyString(resume.getExpirence())));
			eduction_experience_view.setText(Html.fromHtml(StringUtils.isEmptyString(resume.getEducation())));
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads the resume.
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				loadData();
			}
			break;

		default:
			break;
		}
	}
	
	private Handler initHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is closed before the null and finishing checks, so it closes in every
				// case.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (msg == null || isFinishing()) {
					return;
				}
				// what 0 with arg1 1 shows the resume; what 0 with another arg1 changes nothing;
				// any other what is treated as no resume.
				if (msg.what == 0) {
					if (msg.arg1 == 1) {
						Resume resume = (Resume) msg.obj;
						updateView(resume);
					}
				}else {
					updateView(null);
				}
			}
		};
	}
	
	/**
	 * Replaces the list itself, so the onClick skill editor then receives the new list.
	 */
	private void updateSkill(Intent intent){
		Bundle bundle = intent.getExtras();
		if(null != bundle){
			if(bundle.containsKey("skill")){
				skills = bundle.getParcelableArrayList("skill");
				skillGridAdapter.setData(skills);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(null != intent){
			updateSkill(intent);
		}
	}
	
}
