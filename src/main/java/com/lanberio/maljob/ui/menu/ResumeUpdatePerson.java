/*
 * Edits a resume's basic details (name, contact, degree, experience, salary, work status and
 * target position). onCreate reads an optional "resume" extra, copies its values into fields and
 * then into the views. Degree, experience and salary come from lists fetched through degreeHandler
 * into adapters and are picked in a popup. The work state uses a fixed two-entry list, and the
 * position comes from a DialogHelper dialog. On confirm, the views are read back into the fields
 * and checked, then sent as an add or an update depending on whether a resume was passed in.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.findjob.DegreeAdapter;
import com.lanberio.maljob.adapter.findjob.ExpirenceAdapter;
import com.lanberio.maljob.adapter.findjob.ResumeAddOrUpdateAdapter;
import com.lanberio.maljob.adapter.menu.SalaryAdapter;
import com.lanberio.maljob.bean.findjob.Degree;
import com.lanberio.maljob.bean.findjob.Expirence;
import com.lanberio.maljob.bean.findjob.Pay;
import com.lanberio.maljob.bean.findjob.PositionHotType;
import com.lanberio.maljob.bean.findjob.PositionType;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 简历基本信息更新
 */
@SuppressLint("ValidFragment")
public class ResumeUpdatePerson extends BaseActivityManager implements View.OnClickListener{

	private PopupWindow popupWindow;
	private EditText et_name, et_email, et_phone;
	private TextView tv_edcation, tv_experience, tv_salary, tv_duty, tv_state, tv_bg;
	private Button btn_ok;
	private Resume resume;
	/**
	 * Tells onViewChange which view a popup pick updates: 1 state, 2 degree, 3 experience, 4
	 * salary. It stays 0 until a popup is opened.
	 */
	private int selectPopup = 0;
	private SalaryAdapter salaryAdapter;
	private ExpirenceAdapter expirenceAdapter;
	private DegreeAdapter degreeAdapter;
	private ResumeAddOrUpdateAdapter resumeAddOrUpdateAdapter;
	private UserBus userBus;
	private Long resumeId, positionId;
	/**
	 * These strings must match the literal comparisons in getUpdateData and setViewData, or the
	 * work state maps to 0.
	 */
	String[] work_types = {"在职","求职"};
	/**
	 * Working copies of the resume values: filled from the intent by getData, shown by
	 * setViewData, and overwritten from the views by getUpdateData before sending.
	 */
	private String name, email, number, education, workExperience, salary, position;  //resume
	private int isEntry;
	private DialogHelper dialogHelper;
	private CustomDialog dialog;
	private boolean haveResume = false;
	private ProgressDialog pd;
	private RadioButton rb_boy, rb_gril;
	private DegreeHandler degreeHandler = new DegreeHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initIntent must set haveResume and resume before getData reads them, and
		// initView must run before setClickLisenter and setViewData touch the views.
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.resume_person_info);
	    userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
	    setUmeng();
	    dialogClick();
	    initIntent();
	    getData(haveResume);
	    initView();
	    setClickLisenter();
	    setViewData(haveResume);
	}
	private void setUmeng() {
		mPageName = "简历基本信息修改页";
	}
	
	/**
	 * 获取数据
	 * @param haveResume
	 */
	private void getData(boolean haveResume){
		// With no resume passed in, every field stays null, and isEntry stays 0, until the user
		// fills the form.
		if(haveResume){
			resumeId = resume.getResumeId();
			name = resume.getTrueName();
			education = resume.getDegree();
			number =resume.getPhone();
			email = resume.getEmail();
			salary = resume.getSalar();
			workExperience = resume.getExpirenceTime();
			position = resume.getDutyName();
			positionId = resume.getCareerObject();
			isEntry = resume.getIfEntry();
		}
	}
	
	/**
	 * 更新数据
	 */
	private void getUpdateData(){
		name = et_name.getText().toString();
		// Only the exact text "在职" gives 1. "求职", an empty label or any other text gives 0, so a
		// blank state still yields 0 here and is caught later in cheackData.
		if(tv_state.getText().toString().equals("在职")){
			isEntry = 1;
		}else{
			isEntry = 0;
		}
		salary = tv_salary.getText().toString();
		education = tv_edcation.getText().toString();
		number = et_phone.getText().toString();
		workExperience = tv_experience.getText().toString();
		email = et_email.getText().toString();
		position = tv_duty.getText().toString();
	}
	
	
	/**
	 * 验证数据
	 * @return
	 */
	private boolean cheackData(){
		boolean ok = false;
		// Checks run in a fixed order and only the first failure is shown as a toast. The email
		// has no separate empty check, so it is judged only by StringUtils.isEmail.
		if(StringUtils.isEmpty(name)){
			UIHelper.showmToast(mContext,"请填写您的姓名!");
		}else if(StringUtils.isEmpty(education)){
			UIHelper.showmToast(mContext,"请选择您的学历!");
		}else if(StringUtils.isEmpty(number)){
			UIHelper.showmToast(mContext,"请填写您的联系方式!");
		}else if(!StringUtils.isTellNumber(number) && !StringUtils.isMobileNO(number)){
			UIHelper.showmToast(mContext,"请填写正确的联系方式!");
		}else if(!StringUtils.isEmail(email)){
			UIHelper.showmToast(mContext,"请填写正确的邮箱!");
		}else if(StringUtils.isEmpty(salary)){
			UIHelper.showmToast(mContext,"请选择您的薪资要求!");
		}else if(StringUtils.isEmpty(tv_state.getText().toString())){
			UIHelper.showmToast(mContext,"请选择您的工作状态!");
		}else if(StringUtils.isEmpty(workExperience)){
			UIHelper.showmToast(mContext,"请选择您的工作年限!");
		}else if(StringUtils.isEmpty(position)){
			UIHelper.showmToast(mContext,"请填写您的目标职位!");
		}else{
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * 设置现有简历数据
	 * @param haveResume
	 */
	private void setViewData(boolean haveResume){
		if(haveResume){
			// Any isEntry other than 1 shows "求职", matching the 0/1 mapping in getUpdateData.
			if(isEntry == 1){
				tv_state.setText("在职");
			}else{
				tv_state.setText("求职");
			}
			tv_edcation.setText(education);
			tv_experience.setText(workExperience);
			et_name.setText(name);
			et_phone.setText(number);
			tv_salary.setText(salary);
			et_email.setText(email);
			tv_duty.setText(position);
		}
	}
	
	/**
	 * 初始化Intent
	 */
	private void initIntent(){
		if(getIntent() != null){
			resume = (Resume) getIntent().getSerializableExtra("resume");
			// A missing extra is replaced by an empty Resume, and haveResume becomes false, so
			// later code takes the add path.
			if(resume == null){
				haveResume = false;
				resume = new Resume();
			}else{
				haveResume = true;
			}
		}
	}
	
	private void initView(){
		initActionBarView("基本信息");
		et_name = (EditText) findViewById(R.id.resume_update_name);
		et_email = (EditText) findViewById(R.id.resume_update_emails);
		et_phone = (EditText) findViewById(R.id.resume_update_phones);
		tv_edcation = (TextView) findViewById(R.id.resume_update_edt);
		tv_experience = (TextView) findViewById(R.id.resume_update_experience);
		tv_salary = (TextView) findViewById(R.id.resume_update_salary);
		tv_duty = (TextView) findViewById(R.id.resume_update_duty);
		tv_state = (TextView) findViewById(R.id.resume_update_state);
		
		btn_ok = (Button) findViewById(R.id.reume_update_ok);
		tv_bg = (TextView)findViewById(R.id.resume_bg_tv);
		
		// All four adapters share the same row layout. Their data arrives later, via setData from
		// disposeMsg or from the onClick handler for the state popup.
		resumeAddOrUpdateAdapter = new ResumeAddOrUpdateAdapter(mContext, R.layout.popuplist_list_item);
		degreeAdapter = new DegreeAdapter(mContext,R.layout.popuplist_list_item);
		salaryAdapter = new SalaryAdapter(mContext,R.layout.popuplist_list_item);
		expirenceAdapter = new ExpirenceAdapter(mContext,R.layout.popuplist_list_item);
	}
	
	private void setClickLisenter(){
		btn_ok.setOnClickListener(this);
		findViewById(R.id.resume_update_edt_layout).setOnClickListener(this);
		findViewById(R.id.resume_update_exp_layout).setOnClickListener(this);
		findViewById(R.id.resume_update_state_layout).setOnClickListener(this);
		findViewById(R.id.resume_update_salary_layout).setOnClickListener(this);
		findViewById(R.id.resume_update_duty_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

			switch (v.getId()) {
			case R.id.resume_update_edt_layout:
				// The fetch is started before the popup is built. Its list arrives asynchronously
				// through degreeHandler, and disposeMsg puts it into the adapter shown here.
				selectPopup = 2;
				getDegree();
				createPopWidow(R.id.resume_fl,"学历", degreeAdapter);
				break;
			case R.id.resume_update_salary_layout:
				selectPopup = 4;
				getSalary();
				createPopWidow(R.id.resume_fl,"薪资", salaryAdapter);
				break;
			case R.id.resume_update_exp_layout:
				selectPopup = 3;
				getExpirence();
				createPopWidow(R.id.resume_fl,"工作经验", expirenceAdapter);
				break;
			case R.id.resume_update_state_layout:
				// The state list is the fixed work_types array, so no fetch is made.
				resumeAddOrUpdateAdapter.setData(work_types);
				selectPopup = 1;
				createPopWidow(R.id.resume_fl, "状态", resumeAddOrUpdateAdapter);
				break;
			case R.id.resume_update_duty_layout:
				openDutyWindow();
				break;
			case R.id.reume_update_ok:
				// The form is read into the fields first, so cheackData validates what is on
				// screen rather than what was passed in.
				getUpdateData();
				if(cheackData()){
					if(haveResume){
						pd = UIHelper.progressDialog(mContext, "简历修改中....");
						// isEntry+"" sends "1" or "0". The reply comes back on a new handler from
						// initHandler, which closes the progress dialog.
						userBus.updateResume(initHandler(), mContext, resumeId, appContext.getLoginUserInfo().getUserId(),name, education,salary,isEntry+"",number, email,positionId+"", workExperience,"","");
					}else{
						pd = UIHelper.progressDialog(mContext, "简历信息添加中....");
						userBus.addResume(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(),name, education,salary,isEntry+"",number, email,positionId+"", workExperience,"","");
					}
				}
				break;

			default:
				break;
			}
		
	}

	/**
	 * 弹出选择窗口（selectPopup：1.状态，2.学历，3.工作经验, 4薪资）
	 * @param id
	 * @param title
	 * @param adapter
	 */
	private void createPopWidow(int id,String title,BaseAdapter adapter){
		// The last created window is kept in popupWindow so that myOnitemClickListener can dismiss
		// it after a pick.
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatCenterPopupWindow(mContext, findViewById(id),tv_bg, adapter,title,new myOnitemClickListener());
	}
	
	/**
	 * 打开目标职位选择窗口
	 */
	private void openDutyWindow(){
		dialog = dialogHelper.createAddpDialog(mContext);
	}
	
    private void dialogClick(){
		//使用DialogHelper
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			
			@Override
			public void onItemClick(Object object, int type) {
				updatePositionType(object);
				if(dialog != null){
					dialog.cancel();
				}
			}
		});
    }
    /**
     * 获取学历
     */
	private void getDegree() {
		userBus.getDegree(mContext,degreeHandler);
	}
	
	/**
     * 获取职业年限
     */
	private void getExpirence() {
		userBus.getExpirence(mContext,degreeHandler);
	}
	
	/**
     * 获取薪资要求
     */
	private void getSalary() {
		FindJobBus.getjobFindBus(mContext).getPay(appContext, degreeHandler);
	}
	
	/**
	 * One handler serves the degree, experience and salary fetches, which disposeMsg tells apart
	 * by arg1. It is static and holds the activity weakly, so pending messages do not keep a
	 * closed page alive, and it drops messages once the activity is finishing.
	 */
	private static class DegreeHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public DegreeHandler (Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null&& msg != null) {
				if(! ((ResumeUpdatePerson)mActivity.get()).isFinishing()){
					((ResumeUpdatePerson)mActivity.get()).disposeMsg(msg);
				super.handleMessage(msg);
				}
			}
		}
	}
	
	public Handler initHandler() {
		// A new handler is created per submit. Any message dismisses the progress dialog, but only
		// what 0 with arg1 3 (add) or 4 (update) closes the page with result -1 (RESULT_OK). Any
		// other reply leaves the form open for another try.
		return new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && !isFinishing()){
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					if (msg.what == 0) {
						if (msg.arg1 == 3) {//添加简历
							UIHelper.showmToast(mContext, "添加成功！");
							setResult(-1);
							onFinish();
						} else if(msg.arg1 == 4){//修改简历
							UIHelper.showmToast(mContext, "修改成功！");
							setResult(-1);
							onFinish();
						}

					}
				}
			}

		};
	}
	
	/**
	 * 更新目标职位
	 * @param object
	 */
	private void updatePositionType(Object object){
		// A null selection shows 不限 and clears positionId.
		if(object == null){
			tv_duty.setText("不限");
			positionId = null;
		}else{
			if(object instanceof PositionHotType){
				PositionHotType positionHotType = (PositionHotType)object;
				tv_duty.setText(positionHotType.getTypeName());
				positionId = positionHotType.getId();
			}else if(object instanceof PositionType){
				PositionType positionType = (PositionType)object;
				tv_duty.setText(positionType.getTypeName());
				positionId = positionType.getId();
			}
		}
		
	}

	private void disposeMsg(Message msg) {
		// The arg1 value decides which list arrived: 1 experience, 2 degree, 3 salary. Messages
		// with any other what or arg1 are ignored.
		if (msg.what == 0) {
			if (msg.arg1 == 1) {
				@SuppressWarnings("unchecked")
				List<Expirence> expirences = (List<Expirence>) msg.obj;
				expirenceAdapter.setData(expirences);
			} else if (msg.arg1 ==2) {
				@SuppressWarnings("unchecked")
				List<Degree> degrees = (List<Degree>) msg.obj;
				degreeAdapter.setData(degrees);

			}else if(msg.arg1 ==3){
				@SuppressWarnings("unchecked")
				List<Pay> pays = (List<Pay>) msg.obj;
				salaryAdapter.setData(pays);
			}
		}
	}



	/**
	 * 选择条目
	 * @param tv
	 */
	private void onViewChange(TextView tv) {
		
		String result;
		
		// The tapped row's tag holds the item itself: a String for the state, or a Degree,
		// Expirence or Pay object. selectPopup decides which cast is used, so any value besides 1
		// to 3 is read as a salary Pay.
		if(selectPopup == 1){
			result = tv.getTag().toString();
			tv_state.setText(result);
		}else if(selectPopup == 2){
			result = ((Degree)tv.getTag()).getName();
			tv_edcation.setText(result);
		}else if(selectPopup == 3){
			result = ((Expirence)tv.getTag()).getName();
			tv_experience.setText(result);
		}else{
			result = ((Pay)tv.getTag()).getValue();
			tv_salary.setText(result);
		}
	}

	class myOnitemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			TextView tv;
			// A row may be the TextView itself or a layout containing popuplist_item_tv. Either
			// way, the tag read in onViewChange comes from that TextView.
			if (v instanceof TextView) {
				tv = (TextView) v;
			} else {
				tv = (TextView) v.findViewById(R.id.popuplist_item_tv);
			}
			onViewChange(tv);
			popupWindow.dismiss();
		}
	}

}
