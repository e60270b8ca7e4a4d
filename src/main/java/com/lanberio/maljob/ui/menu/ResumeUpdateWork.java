/*
 * Lets the user enter or edit the work-experience text of a resume passed in the launching intent,
 * then submits it through UserBus. onCreate reads the resume and its text, fills the input field,
 * then wires the save button: a resume id of zero or below sends an add request, and a positive id
 * sends an update. Each click builds a fresh Handler that closes the shared progress dialog. On a
 * reply with what 0 and arg1 3 or 4, the handler sets RESULT_OK and closes the page.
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

/**
 * 简历修改工作经验
 * 
 */
public class ResumeUpdateWork extends BaseActivityManager {
	private UserBus userBus;
	private EditText work_experence;
	private Resume resume;
	private Button btn_next;
	private String et_content = "";

	/**
	 * Held so the handler created in initHandler can dismiss the dialog shown at click time; each
	 * click replaces it.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_update_work);
		userBus = UserBus.getUserInfoBus(mContext);
		setUmeng();
		initIntent();
		initView();
		// Order matters: initIntent sets resume, initView finds the views, and updateView then
		// relies on both.
		updateView();
	}

	private void setUmeng() {
		mPageName = "简历工作经历修改页";
	}

	/**
	 * 获取工作经验
	 */
	void initIntent() {
		if (getIntent() != null) {
			// The resume arrives as a Serializable extra under the key "resume".
			resume = (Resume) getIntent().getSerializableExtra("resume");
			if (resume.getExpirence() != null) {
				et_content = resume.getExpirence();
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initActionBarView("工作经历");
		work_experence = (EditText) findViewById(R.id.work_experience);// 内容
		// et_content stays empty when the resume has no experience text, so Html.fromHtml never
		// gets null.
		work_experence.setText(Html.fromHtml(et_content));
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	/**
	 * 校验工作经验
	 * 
	 * @return
	 */
	private boolean cheackData() {
		// Checks the raw field text; the value actually sent is also passed through
		// StringUtils.replaceAllSpace.
		if (StringUtils.isEmpty(work_experence.getText().toString())) {
			UIHelper.showmToast(mContext, "请填写工作经历!");
			return false;
		}

		return true;
	}

	/**
	 * 更新view
	 */
	private void updateView() {
		if (resume != null) {
			// A resume id of 0 or less means the resume does not exist yet, so the button adds
			// one; otherwise it updates the resume with that id.
			if (resume.getResumeId() <= 0) {// 添加
				mActionBarView.setTitle("增加工作经历");
				btn_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cheackData()) {// 判断填写信息是否完整
							pd = UIHelper.progressDialog(mContext,
									"简历信息添加中....");
							// Sends the logged-in user's id and the edited text; the last argument
							// is an empty string in both the add and the update call.
							userBus.addResume(
									initHandler(),
									mContext,
									appContext.getLoginUserInfo().getUserId(),
									StringUtils.replaceAllSpace(work_experence
											.getText().toString()), "");
						}
					}
				});
			} else {// 修改
				mActionBarView.setTitle("修改工作经历");
				// Places the cursor after the existing text so editing continues at the end.
				work_experence.setSelection(work_experence.length());
				btn_next.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cheackData()) {// 判断填写信息是否完整
							pd = UIHelper.progressDialog(mContext, "简历修改中....");
							userBus.updateResume(initHandler(), mContext,
									resume.getResumeId(),
									appContext.getLoginUserInfo().getUserId(),
									StringUtils.replaceAllSpace(work_experence
											.getText().toString()), "");
						}
					}
				});
			}
		}
	}

	/**
	 * Only messages with what 0 and arg1 3 (added) or 4 (updated) close the page; any other
	 * message just hides the progress dialog.
	 */
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Replies that arrive after the activity began finishing are dropped, so no toast
				// or result is set on a closing page.
				if (msg == null || isFinishing()) {
					return;
				}

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				if (msg.what == 0) {
					if (msg.arg1 == 3) {// 增加工作经验
						UIHelper.showToast(mContext, "工作经验增加成功");
						setResult(RESULT_OK);
						onFinish();
					}

					if (msg.arg1 == 4) {// 修改工作经验
						UIHelper.showToast(mContext, "工作经验修改成功");
						setResult(RESULT_OK);
						onFinish();
					}
				}
			}
		};
	}
}
