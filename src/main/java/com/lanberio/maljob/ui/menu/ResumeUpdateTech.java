/*
 * Edits the education text of a resume. The text comes from the "resume" extra and is shown in the
 * editor after HTML rendering through Html.fromHtml. updateView sets the title and wires the
 * submit button as an add when the resume id is 0 or less, and as an update otherwise. Before
 * sending, the text is checked to be non-empty and passed through StringUtils.replaceAllSpace. A
 * handler from initHandler closes the progress dialog and finishes the page on a success reply.
 */
package com.lanberio.maljob.ui.menu;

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

public class ResumeUpdateTech extends BaseActivityManager {

	private Resume resume;
	private EditText teach_edit;
	/**
	 * This keeps its default when the extra or its education is missing, so the editor starts
	 * blank.
	 */
	private String et_content = "";
	private Button btn_next;
	private UserBus userBus;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.resume_update_teach);
	    userBus = UserBus.getUserInfoBus(mContext);
	    setUmeng();
	    initIntent();
	    initView();
	    updateView();
	    
	}
	private void setUmeng() {
		mPageName = "简历教育经验修改页";
	}
	void initIntent(){
		if(getIntent() != null){
			resume = (Resume) getIntent().getSerializableExtra("resume");
			// The education may hold HTML, which is why initView renders it through Html.fromHtml
			// rather than setting it as plain text.
			if(resume != null && resume.getEducation()!=null){
			et_content=resume.getEducation();
			}
		}
	}

	private void initView() {
		initActionBarView("教育经历");
		teach_edit = (EditText) findViewById(R.id.teach_edit);
		teach_edit.setText(Html.fromHtml(et_content));
		btn_next = (Button) findViewById(R.id.btn_next);
		
	}


	/**
	 * 验证输入
	 * 
	 * @return
	 */
	private boolean cheackData() {
		boolean ok = false;
		if (StringUtils.isEmpty(teach_edit.getText().toString())) {
			UIHelper.showmToast(mContext, "请填写教育经历!");
		} else {
			ok = true;
		}
		return ok;
	}
	
	/**
	 * 设置标题及提交按钮，数据验证完成后增加或修改
	 */
	private void updateView(){
		// The button gets a listener only when a resume was passed in.
		if(resume != null){
			// An id of 0 or less marks a resume not yet saved, so the text is sent with addResume
			// and without an id.
			if(resume.getResumeId() <= 0){//添加教育经历
				mActionBarView.setTitle("增加教育经历");
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override																																							
					public void onClick(View v) {

						if (cheackData()) {
							 pd = UIHelper.progressDialog(mContext, "简历信息添加中....");
							userBus.addResume(initHandler(), mContext,
									appContext.getLoginUserInfo().getUserId(), "", StringUtils.replaceAllSpace(teach_edit.getText().toString()));
						}
					}
				});
			}else{//修改教育经历
				mActionBarView.setTitle("修改教育经历");
				// Places the cursor after the existing text so that editing continues at its end.
				teach_edit.setSelection(teach_edit.length());
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (cheackData()) {
							pd = UIHelper.progressDialog(mContext, "简历修改中....");
							userBus.updateResume(initHandler(), mContext,resume.getResumeId(),
									appContext.getLoginUserInfo().getUserId(), "", StringUtils.replaceAllSpace(teach_edit.getText().toString()));
							
						}
					}
				});
			}
		}
	}
	
	private Handler initHandler() {
		return new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any reply dismisses the progress dialog. Only what 0 with arg1 3 (add) or 4
				// (update) shows a toast and closes the page with result -1, so a failed reply
				// leaves the text open for another try.
				if (msg != null && !isFinishing()){
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					if (msg.what == 0) {
						if (msg.arg1 == 3) {//添加教育经历
							UIHelper.showToast(mContext, "教育经历增加成功");
							setResult(-1);
							onFinish();
						}
						if(msg.arg1 == 4){//修改教育经历
							UIHelper.showToast(mContext, "教育经历修改成功");
							setResult(-1);
							onFinish();
						}

					}
				}
			}

		};
	}
}
