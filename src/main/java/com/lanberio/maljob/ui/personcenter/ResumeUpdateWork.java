/*
 * Lets the user add or edit the work-experience text of a resume passed in the "resume" intent
 * extra. onCreate runs initIntent, initView and updateView in that order: the extra's experience
 * text goes into et_content, is shown as HTML in the EditText, and then updateView chooses add or
 * update mode by whether that text is empty and wires the button. A click sends the text through
 * UserBus with a new Handler, which dismisses the progress dialog and, on a reply of what 0 with
 * arg1 3 or 4, sets RESULT_OK and closes the screen.
 */
package com.lanberio.maljob.ui.personcenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 修改工作经验
 */
public class ResumeUpdateWork extends BaseActivityManager {

	private ProgressDialog	pd;
	private UserBus 	userBus;		//用户模块
	private EditText	work_experence;
	/**
	 * Starts empty so the EditText shows nothing when the resume has no experience text.
	 */
	private String 		et_content = "";
	private Button 		btn_next;
	private Resume 		resume;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_update_work);
		userBus			= UserBus.getUserInfoBus(mContext);
		initIntent();
		initView();
		// Must run after initView, because it uses btn_next and work_experence, which initView
		// looks up.
		updateView();
	}
	
	void initIntent(){
		if(getIntent()!=null){
			// The "resume" extra may be missing, so it is null-checked before its fields are
			// read.
			resume=(Resume)getIntent().getSerializableExtra("resume");
			if(resume!=null && resume.getExpirence()!=null){
				et_content=resume.getExpirence();
			}
		}
	}
	
	private void initView() {
		initActionBarView("工作经验");
		work_experence	= (EditText)findViewById(R.id.work_experience);
		// Html.fromHtml renders any markup stored in the text instead of showing the tags.
		work_experence.setText(Html.fromHtml(et_content));
		btn_next		= (Button)findViewById(R.id.btn_next);
	}
	
	
	void updateView(){
		// With no resume, the button gets no listener, so tapping it does nothing.
		if(resume!=null){
			if(StringUtils.isEmpty(resume.expirence)){
				mActionBarView.setTitle("增加工作经验");
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pd = UIHelper.progressDialog(mContext, "简历信息添加中....");
						// Every field except the experience text and the resume id is sent as 0 or
						// an empty string. The id is turned into a string and parsed as a long, so
						// a non-numeric id throws NumberFormatException.
						userBus.addResumeBase(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(), 0, "", (long)0, "", "", "", "", "", 0, "", work_experence.getText().toString(), "", "", "", Long.parseLong(resume.getResumeId()+""));
					}
				});
			}else{
				mActionBarView.setTitle("修改工作经验");
				// Moves the cursor to the end of the existing text.
				work_experence.setSelection(work_experence.length());
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pd = UIHelper.progressDialog(mContext, "简历修改中....");
						// Unlike the add path, this one passes the text through
						// StringUtils.replaceAllSpace before sending.
						userBus.updateResumeBase(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(), 0, "", (long)0, "", "", "", "", "", 0, "", StringUtils.replaceAllSpace(work_experence.getText().toString()), "", "", "", Long.parseLong(resume.getResumeId()+""));
					}
				});
			}
		}
	}
	
	 
	
	private Handler initHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the screen starts closing are dropped, so no toast or
				// result is set then.
				if (msg == null || isFinishing())
					return;
				if (pd != null && pd.isShowing())
					pd.dismiss();
				if (msg.what == 0) {
					// arg1 3 marks a successful add and 4 a successful update. Any other value
					// only dismisses the dialog.
					if(msg.arg1==3){
						UIHelper.showToast(mContext, "工作经验增加成功");
						setResult(RESULT_OK);
						onFinish();
					}
					if(msg.arg1==4){
						UIHelper.showToast(mContext, "工作经验修改成功");
						setResult(RESULT_OK);
						onFinish();
					}
				} 
			}
		};
		return handler;
	}
	
}
