/*
 * Activity for adding or editing the skill description of an existing resume. The Resume passed in
 * the intent supplies the current text, shown in the edit box after HTML rendering. If that text
 * is empty, the button sends an add request; otherwise it sends an update request with spaces
 * stripped. Both requests carry only the text and the resume id. When no resume is passed, the
 * button gets no listener. The reply handler closes progress and finishes with RESULT_OK on
 * success.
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
 * 简历修改
 * 
 */
public class ResumeUpdateTech extends BaseActivityManager {

	private Button btn_next;
	private String et_content = "";
	private EditText teach_edit;
	private Resume resume;
	private UserBus userBus;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.resume_update_teach);
		userBus = UserBus.getUserInfoBus(mContext);
		initIntent();
		initView();
		updateView();
	}

	void initIntent() {
		if (getIntent() != null) {
			resume = (Resume) getIntent().getSerializableExtra("resume");
			
			// Only a non-null description is copied, so et_content stays "" and the edit box
			// starts empty for a new description.
			if (resume != null && resume.getTech() != null) {
				et_content = resume.getTech();
			}
		}
	}

	private void initView() {
		initActionBarView("技能描述");
		teach_edit = (EditText) findViewById(R.id.teach_edit);
		teach_edit.setText(Html.fromHtml(et_content));
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	void updateView() {
		if (resume != null) {
			// An empty description selects add mode. Any existing text selects edit mode with a
			// different title and request.
			if (StringUtils.isEmpty(resume.tech)) {
				// true 增加简历技能描述
				mActionBarView.setTitle("增加技能描述");
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 发送网络请求 添加简历信息
						pd = UIHelper.progressDialog(mContext, "简历信息添加中....");
						//通过简历ID添加简历技术描述
						userBus.addResumeBase(initHandler(), mContext, appContext.getLoginUserInfo().getUserId(), 0, "", 0L, "", "", "", "", "", 0, "", "", teach_edit.getText().toString() ,"" , "", Long.parseLong(resume.getResumeId()+""));
					}
				});

			} else { // 修改 简历技能描述
				mActionBarView.setTitle("修改技能描述");
				// Puts the cursor at the end of the loaded text.
				teach_edit.setSelection(teach_edit.length());
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pd = UIHelper.progressDialog(mContext, "简历修改中....");
						userBus.updateResumeBase(initHandler(), mContext,
								appContext.getLoginUserInfo().getUserId(), 0, "",
								0L, "", "", "", "", "", 0, "", "",
								StringUtils.replaceAllSpace(teach_edit
										.getText().toString()), "", "", Long.parseLong(resume.getResumeId()+""));

					}
				});
			}
		}
	}

	/**
	 * The handler is created per request. arg1 3 confirms an add and 4 an update; either way it
	 * returns RESULT_OK (-1) and finishes.
	 */
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg == null || isFinishing()) {
					return;
				}
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (msg.what == 0) {
					if (msg.arg1 == 3) {
						UIHelper.showToast(mContext, "技能描述增加成功");
						setResult(-1);
						onFinish();
					}
					if (msg.arg1 == 4) {
						UIHelper.showToast(mContext, "技能描述修改成功");
						setResult(-1);
						onFinish();
					}

				}
			}
		};
	}

}
