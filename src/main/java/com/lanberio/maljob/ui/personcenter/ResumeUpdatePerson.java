/*
 * Activity for creating or editing the basic personal details of a resume. onCreate reads an
 * optional Resume from the intent, copies its values into the activity's fields and from there
 * into the views. Picker fields open a centered popup. Work status and work nature use fixed
 * string arrays. Degree and experience lists are fetched through UserBus and delivered to
 * DegreeHandler, and the city comes from an address dialog. selectPopup records which popup is
 * open, so the one shared item listener writes the choice to the right view. Saving copies the
 * views back into the fields, validates them, and calls either the update or the add request; its
 * handler finishes the activity on success.
 */
package com.lanberio.maljob.ui.personcenter;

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
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Degree;
import com.lanberio.maljob.bean.findjob.Expirence;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("ValidFragment")
public class ResumeUpdatePerson extends BaseActivityManager implements View.OnClickListener {

	private Button btn_ok;
	private RadioButton rb_gril, rb_boy;
	private TextView tv_bg, tv_type, live_place, tv_education, work_experence,
			work_type;
	private UserBus userBus;
	private DialogHelper dialogHelper;
	private ResumeAddOrUpdateAdapter resumeAddOrUpdateAdapter;
	private EditText person_name, phone_num, et_email, target_position;
	private ExpirenceAdapter expirenceAdapter;
	private DegreeAdapter degreeAdapter;
	private CustomDialog dialog;
	private PopupWindow popupWindow;
	private ProgressDialog pd;
	/**
	 * Value is set just before each popup opens and read by onViewChange when an item is tapped;
	 * city selection does not use it.
	 */
	private int selectPopup = 0; // 1工作状态选择，2学历选择，3经验年限选择，4工作性质选择
	private String[] sex = { "男", "女" };
	String[] works = { "不限", "应届毕业生", "一年以上 ", "三年以上", "五年以上", "七年以上" };
	String[] edus = { "博士", "研究生", "本科 ", "大专", "中专", "高中", "初中", "其它" };
	String[] work_types = { "在职", "求职" };
	String[] types = { "全职", "短期", "兼职" };

	private Resume resume;
	private int sexType;

	private String name;
	private String number;
	private String workExperience;
	private String place;
	private String email;
	private String position;
	private String education;
	private int isEntry;
	private String workTypeName;

	/**
	 * placeId is only set from the loaded resume or from the city dialog callback, never from the
	 * live_place text.
	 */
	private Long placeId, resumeId;
	private int workType;
	private boolean haveResume = false;

	private DegreeHandler degreeHandler = new DegreeHandler(this);

	/**
	 * Static with a WeakReference, so a pending degree or experience reply does not keep a closed
	 * activity alive. Replies arriving after the activity is gone or finishing are dropped.
	 */
	private static class DegreeHandler extends Handler {

		private final WeakReference<Activity> mActivity;

		public DegreeHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null)
				return;
			if (((ResumeUpdatePerson) mActivity.get()).isFinishing()) {
				return;
			}
			((ResumeUpdatePerson) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the dialog callback is registered before any city dialog can open,
		// initIntent sets haveResume before getData reads it, and initView must find the views
		// before listeners or values are applied to them.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.resume_update_person_info);
		userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		dialogClick();
		initIntent();
		getData(haveResume);
		initView();
		setClickLisenter();
		setViewData(haveResume);

	}

	/**
	 * Fills the fields only when an existing resume was passed in. Otherwise they keep their
	 * defaults, and workTypeName stays null unless the type is 1, 2 or 3.
	 */
	private void getData(boolean haveResume) {
		if (haveResume) {
			resumeId = resume.getResumeId();
			name = resume.getTrueName();
			sexType = resume.getSex();
			education = resume.getDegree();
			number = resume.getPhone();
			workExperience = resume.getExpirenceTime();
			place = resume.getCityName();
			placeId = resume.getCity();
			email = resume.getEmail();
			position = resume.getCareerObjective();
			workType = resume.getType();
			isEntry = resume.getIfEntry();
			switch (workType) {
			case 1:
				workTypeName = "全职";
				break;
			case 2:
				workTypeName = "短期";
				break;
			case 3:
				workTypeName = "兼职";
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the form back into the fields that cheackData validates and the save request sends.
	 * Sex is 1 only when the boy radio is checked and 2 otherwise. isEntry is 1 only for the exact
	 * "在职" label.
	 */
	private void getUpdateData() {
		name = person_name.getText().toString();
		if (rb_boy.isChecked()) {
			sexType = 1;

		} else {
			sexType = 2;
		}
		if (tv_type.getText().toString().equals("在职")) {
			isEntry = 1;
		} else {
			isEntry = 0;
		}
		education = tv_education.getText().toString();
		number = phone_num.getText().toString();
		workExperience = work_experence.getText().toString();
		place = live_place.getText().toString();
		email = et_email.getText().toString();
		position = target_position.getText().toString();
		workTypeName = work_type.getText().toString();

		// workType changes only when the label matches one of the three known names (e.g. "兼职"
		// gives 3). Any other text leaves the previous value, which is 0 for a new resume.
		if (!StringUtils.isEmpty(workTypeName)) {
			if (workTypeName.equals("全职")) {
				workType = 1;
			} else if (workTypeName.equals("短期")) {
				workType = 2;
			} else if (workTypeName.equals("兼职")) {
				workType = 3;
			}
		}

	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. The phone
	 * passes if it is either a landline or a mobile number. The email is checked only with
	 * isEmail, not for emptiness.
	 */
	private boolean cheackData() {
		boolean isRight = false;
		if (StringUtils.isEmpty(name)) {
			UIHelper.showmToast(mContext, "请填写您的姓名!");
		} else if (StringUtils.isEmpty(tv_type.getText().toString())) {
			UIHelper.showmToast(mContext, "请选择您的工作状态!");
		} else if (StringUtils.isEmpty(education)) {
			UIHelper.showmToast(mContext, "请选择您的学历!");
		} else if (StringUtils.isEmpty(workExperience)) {
			UIHelper.showmToast(mContext, "请选择您的工作年限!");
		} else if (StringUtils.isEmpty(place)) {
			UIHelper.showmToast(mContext, "请选择您的居住地!");
		} else if (StringUtils.isEmpty(number)) {
			UIHelper.showmToast(mContext, "请填写您的联系方式!");
		} else if (!StringUtils.isTellNumber(number)
				&& !StringUtils.isMobileNO(number)) {
			UIHelper.showmToast(mContext, "请填写正确的联系方式!");
		} else if (!StringUtils.isEmail(email)) {
			UIHelper.showmToast(mContext, "请填写正确的邮箱!");
		} else if (StringUtils.isEmpty(position)) {
			UIHelper.showmToast(mContext, "请填写您的目标职位!");
		} else {
			isRight = true;
		}
		return isRight;
	}

	/**
	 * Any sexType other than 1, including 0, selects the girl radio. Any isEntry other than 1
	 * shows "求职".
	 */
	private void setViewData(boolean haveResume) {
		if (haveResume) {
			if (sexType == 1) {
				rb_boy.setChecked(true);
				rb_gril.setChecked(false);

			} else {
				rb_gril.setChecked(true);
				rb_boy.setChecked(false);
			}
			if (isEntry == 1) {
				tv_type.setText("在职");
			} else {
				tv_type.setText("求职");
			}
			live_place.setText(place);
			tv_education.setText(education);
			work_type.setText(workTypeName);
			work_experence.setText(workExperience);
			person_name.setText(name);
			phone_num.setText(number);
			et_email.setText(email);
			target_position.setText(position);
		}
	}

	private void initIntent() {
		if (getIntent() != null) {
			// A missing extra means add mode. An empty Resume is created so later resume access is
			// not null.
			resume = (Resume) getIntent().getSerializableExtra("resume");
			if (resume == null) {
				haveResume = false;
				resume = new Resume();
			} else {
				haveResume = true;
			}
		}
	}

	private void initView() {
		initActionBarView("基本信息");
		btn_ok = (Button) findViewById(R.id.reume_update_ok);
		rb_boy = (RadioButton) findViewById(R.id.seume_update_boy);
		rb_gril = (RadioButton) findViewById(R.id.seume_update_gril);
		tv_type = (TextView) findViewById(R.id.resume_type);
		tv_bg = (TextView) findViewById(R.id.resume_bg_tv);
		person_name = (EditText) findViewById(R.id.person_name);
		live_place = (TextView) findViewById(R.id.live_place);
		tv_education = (TextView) findViewById(R.id.education);
		phone_num = (EditText) findViewById(R.id.phone_num);
		et_email = (EditText) findViewById(R.id.email);
		work_type = (TextView) findViewById(R.id.work_type);

		target_position = (EditText) findViewById(R.id.target_position);
		work_experence = (TextView) findViewById(R.id.work_experence);

		// All three adapters share the popup row layout. The first is refilled with either types
		// or work_types before each popup, depending on the field clicked.
		resumeAddOrUpdateAdapter = new ResumeAddOrUpdateAdapter(mContext,
				R.layout.popuplist_list_item);
		degreeAdapter = new DegreeAdapter(mContext,
				R.layout.popuplist_list_item);
		expirenceAdapter = new ExpirenceAdapter(mContext,
				R.layout.popuplist_list_item);
	}

	private void setClickLisenter() {
		// 保存修改
		btn_ok.setOnClickListener(this);
		live_place.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_education.setOnClickListener(this);
		work_type.setOnClickListener(this);
		work_experence.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.education: // 学历
			selectPopup = 2;
			// Degree and experience popups open only once the asynchronous reply reaches
			// disposeMsg, not here.
			getDegree();
			break;
		case R.id.live_place:
			chooseCity();
			break;
		case R.id.work_type: // 工作性质
			resumeAddOrUpdateAdapter.setData(types);
			selectPopup = 4;
			createPopWidow(R.id.resume_fl, "工作性质", resumeAddOrUpdateAdapter);
			break;
		case R.id.resume_type: // 工作状态、求职
			resumeAddOrUpdateAdapter.setData(work_types);
			selectPopup = 1;
			createPopWidow(R.id.resume_fl, "状态", resumeAddOrUpdateAdapter);
			break;
		case R.id.work_experence: // 工作经验
			selectPopup = 3;
			getExpirence();
			break;
		// getUpdateData must run before cheackData, because validation reads the fields, not the
		// views.
		case R.id.reume_update_ok: // 更改信息
			getUpdateData();
			if (cheackData()) {
				if (haveResume) {
					pd = UIHelper.progressDialog(mContext, "简历修改中....");
					// Edit mode sends resumeId. isEntry goes as a string, and the four empty
					// strings leave the other resume sections blank.
					userBus.updateResumeBase(initHandler(), mContext,
							appContext.getLoginUserInfo().getUserId(),
							sexType, name, placeId, email, workExperience,
							number, education, position, workType, isEntry + "",
							"", "", "", "", resumeId);
				} else {
					pd = UIHelper.progressDialog(mContext, "简历信息添加中....");
					// Add mode sends 0L in place of a resume id.
					userBus.addResumeBase(initHandler(), mContext,
							appContext.getLoginUserInfo().getUserId(),
							sexType, name, placeId, email, workExperience,
							number, education, position, workType, isEntry + "",
							"", "", "", "", 0L);
				}
			}
			break;
		}
	}

	// 弹出选择框
	private void createPopWidow(int viewId, String title, BaseAdapter adapter) {
		// The popup is anchored to the resume_fl view, with tv_bg passed along. Every popup reuses
		// the same item listener class.
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatCenterPopupWindow(mContext, findViewById(viewId), tv_bg,
						adapter, title, new myOnitemClickListener());
	}

	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	/**
	 * 城市选择回调
	 */
	private void dialogClick() {
		// The callback writes the chosen City or Region into the form and then closes the dialog
		// opened by chooseCity, if there is one.
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

			@Override
			public void onItemClick(Object object, int type) {
				updateLiveSpace(object);
				if (dialog != null) {
					dialog.cancel();
				}

			}
		});
	}

	private void getDegree() {
		userBus.getDegree(mContext, this.degreeHandler);
	}

	private void getExpirence() {
		userBus.getExpirence(mContext, this.degreeHandler);
	}

	class myOnitemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
			TextView view = null;
			// The tapped row may be the TextView itself or a layout containing popuplist_item_tv.
			// Either way onViewChange reads its tag.
			if (v instanceof TextView) {
				view = (TextView) v;
			} else {
				view = (TextView) v.findViewById(R.id.popuplist_item_tv);
			}
			onViewChange(view);
			popupWindow.dismiss();
		}
	}

	public Handler initHandler() {
		// A new handler is created per save request. It closes the progress dialog before acting
		// on the reply. arg1 3 means the add succeeded and 4 means the update succeeded; both set
		// RESULT_OK (-1) and finish.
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
					if (msg.arg1 == 3) { // 简历添加成功
						UIHelper.showmToast(mContext, "添加成功！");
						setResult(-1);
						onFinish();
					} else if (msg.arg1 == 4) {
						UIHelper.showmToast(mContext, "修改成功！");
						setResult(-1);
						onFinish();
					}
				}
			}
		};
	}

	// 更新居住地
	private void updateLiveSpace(Object o) {
		// A null selection shows "上海" as text but leaves placeId and the tag unchanged.
		if (o == null) {
			live_place.setText("上海");
		} else if (o instanceof City) {
			City city = (City) (o);
			live_place.setText(city.getCityName());
			// City's id is widened to long. A Region's id is stored as is, and both are also kept
			// as the view's tag.
			placeId = (long) city.getId();
			live_place.setTag(city.getId());
		} else if (o instanceof Region) {
			Region region = (Region) o;
			live_place.setText(region.getRegionName());
			live_place.setTag(region.getId());
			placeId = region.getId();
		}
	}

	private void disposeMsg(Message msg) {
		// Degree and experience replies share one handler, so arg1 tells them apart: 1 carries a
		// List of Expirence and 2 a List of Degree, in msg.obj.
		if (msg.what == 0) {
			if (msg.arg1 == 1) {
				@SuppressWarnings("unchecked")
				List<Expirence> exps = (List<Expirence>) msg.obj;
				expirenceAdapter.setData(exps);
				createPopWidow(R.id.resume_fl, "工作经验", expirenceAdapter);
			} else if (msg.arg1 == 2) {
				@SuppressWarnings("unchecked")
				List<Degree> degrees = (List<Degree>) msg.obj;
				degreeAdapter.setData(degrees);
				createPopWidow(R.id.resume_fl, "学历", degreeAdapter);
			}
		}
	}

	private void onViewChange(TextView view) {
		String text;
		// Popups 1 and 4 expect the row tag's string form. Popups 2 and 3 expect the tag to be the
		// Degree or Expirence object itself. Any value outside 1 to 3 falls to the work nature
		// branch.
		if (selectPopup == 1) { // 工作状态
			text = view.getTag().toString();
			tv_type.setText(text);
		} else if (selectPopup == 2) { // 学历
			Degree degree = (Degree) view.getTag();
			text = degree.getName();
			tv_education.setText(text);
		} else if (selectPopup == 3) { // 经验
			Expirence expirence = (Expirence) view.getTag();
			text = expirence.getName();
			work_experence.setText(text);
		} else { // 工作性质（全职，短期，兼职）
			text = view.getTag().toString();
			work_type.setText(text);
		}
	}
}
