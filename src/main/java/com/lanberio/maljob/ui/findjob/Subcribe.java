/*
 * Builds a subscription form where the user types an email and picks a work location, a position
 * category, pay, company nature, work nature and push frequency, then sends these through
 * FindJobBus.putSubscribe. onCreate sets the defaults before building the views and listeners, and
 * requests the option lists last; the lists arrive through Handlers that fill the list adapters.
 * Location and position category come from DialogHelper dialogs that share one item listener. The
 * other four options use list popups that share one item listener, which acts on the class of the
 * tagged entity. The submit button checks the email and the location, shows a progress dialog, and
 * the result handler closes it and finishes the activity on success.
 */
package com.lanberio.maljob.ui.findjob;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.findjob.CompTypesAdapter;
import com.lanberio.maljob.adapter.findjob.JobTypeAdapter;
import com.lanberio.maljob.adapter.findjob.PayAdapter;
import com.lanberio.maljob.adapter.findjob.PutTypeAdapter;
import com.lanberio.maljob.bean.IDEntityModel;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.CompTypes;
import com.lanberio.maljob.bean.findjob.JobType;
import com.lanberio.maljob.bean.findjob.Pay;
import com.lanberio.maljob.bean.findjob.PositionHotType;
import com.lanberio.maljob.bean.findjob.PositionType;
import com.lanberio.maljob.bean.findjob.PutType;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.service.findjob.FindJobBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.ListPopupwindow;

import java.util.List;

/**
 * 订阅
 */
public class Subcribe extends BaseActivityManager {

	private EditText key_et; // 关键词
	private EditText email_et; // 邮箱
	private RelativeLayout address_layout; // 地址
	private RelativeLayout salar_layout; // 薪资福利
	private RelativeLayout comptype_layout; // 企业性质
	private RelativeLayout worktype_layout; // 工作性质
	private RelativeLayout put_layout; // 推送频率
	private RelativeLayout positype_layout; // 职位分类

	private TextView address_tv;
	private TextView salar_tv;
	private TextView comptype_tv;
	private TextView worktype_tv;
	private TextView put_tv;
	private TextView postype_tv;

	private Button subscribe_btn;

	/**
	 * Set true only once a non-empty company-type list arrives, so until then each tap on the
	 * company-nature row requests the list again.
	 */
	private boolean HASCOMPDATA = false;

	private FindJobBus findJobBus;

	private DialogHelper dialogHelper;
	private CustomDialog dialog;

	private String putname; // 推送频率
	private int putnameId; // 推送频率
	private Long postypeId; // 职位分类
	private Long address; // 工作地点
	private String compType; // 企业性质
	/**
	 * compTypeId and worktypeId stay at the int default 0 until the user picks an item, and 0 is
	 * what putSubscribe then receives.
	 */
	private int compTypeId; // 企业性质
	private String worktype; // 工作性质
	private int worktypeId; // 工作性质
	private String salar; // 薪资福利
	private String email; // 邮箱
	/**
	 * Stays empty when there is no logged-in user, and is sent as the empty string in that case.
	 */
	private String userId = "";

	private ProgressDialog prgdialog;

	private CompTypesAdapter compTypesAdapter;
	private PayAdapter payAdapter;
	private JobTypeAdapter jobTypeAdapter;
	private PutTypeAdapter putTypeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);
		findJobBus = FindJobBus.getjobFindBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		setUmeng();
		// The shared dialog listener is registered before any dialog can be opened.
		dialogClick();
		initParm();
		getUserId_2();
		// Views and adapters must exist before setClick attaches listeners to them and before the
		// getDate handlers call setData on the adapters.
		initView();
		setClick();
		getDate();
	}

	private void setUmeng() {
		mPageName = "订阅页";
	}

	private void initView() {
		initActionBarView("订阅");
		address_layout = (RelativeLayout) findViewById(R.id.subscribe_address_layout);
		salar_layout = (RelativeLayout) findViewById(R.id.subscribe_salar_layout);
		comptype_layout = (RelativeLayout) findViewById(R.id.subscribe_comptype_layout);
		worktype_layout = (RelativeLayout) findViewById(R.id.subscribe_worktype_layout);
		put_layout = (RelativeLayout) findViewById(R.id.subscribe_put_layout);
		positype_layout = (RelativeLayout) findViewById(R.id.subscribe_positype_layout);

		key_et = (EditText) findViewById(R.id.subscribe_key_text);
		email_et = (EditText) findViewById(R.id.subscribe_email);

		address_tv = (TextView) findViewById(R.id.subscribe_address_text);
		salar_tv = (TextView) findViewById(R.id.subscribe_salar_text);
		comptype_tv = (TextView) findViewById(R.id.subscribe_comptype_text);
		worktype_tv = (TextView) findViewById(R.id.subscribe_worktype_text);
		put_tv = (TextView) findViewById(R.id.sub_put_text);
		postype_tv = (TextView) findViewById(R.id.subscribe_postype_text);

		subscribe_btn = (Button) findViewById(R.id.subscribe_btn);

		jobTypeAdapter = new JobTypeAdapter(mContext,
				R.layout.popuplist_list_item);
		payAdapter = new PayAdapter(mContext, R.layout.popuplist_list_item);
		compTypesAdapter = new CompTypesAdapter(mContext,
				R.layout.popuplist_list_item);
		putTypeAdapter = new PutTypeAdapter(mContext,
				R.layout.popuplist_list_item);
		key_et.requestFocus();
	}

	private void getUserId_2() {
		if (appContext.getLoginUserInfo() != null) {
			// Appending "" turns the id into a String whatever its type.
			userId = appContext.getLoginUserInfo().getUserId() + "";
		}
	}

	private void initParm() {
		// Defaults: push frequency id 1, and 0 for category and address, meaning not chosen; salar
		// is later overwritten by getData from the label text.
		putnameId = 1;
		postypeId = 0l;
		address = 0l;
		email = "";
		salar = "面议";
		putnameId = 1;
	}

	private void setClick() {
		subscribe_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					prgdialog = UIHelper.progressDialog(mContext, "订阅中....");
					// address is sent as text, so an address of 12 becomes "12"; the progress
					// dialog is closed by handler when FindJobBus replies.
					findJobBus.putSubscribe(handler, mContext, userId, address
							+ "", postypeId, compTypeId, worktypeId, salar,
							putnameId, email);
				}
			}
		});
		ClickLisenter clickLisenter = new ClickLisenter();
		address_layout.setOnClickListener(clickLisenter);
		salar_layout.setOnClickListener(clickLisenter);
		comptype_layout.setOnClickListener(clickLisenter);
		worktype_layout.setOnClickListener(clickLisenter);
		put_layout.setOnClickListener(clickLisenter);
		positype_layout.setOnClickListener(clickLisenter);
	}

	private void getData() {
		// Salary is read back from the label, which the pay item listener sets to the chosen Pay
		// value, so the label text is what gets submitted.
		salar = salar_tv.getText().toString();
		email = email_et.getText().toString();
	}

	private boolean checkEmail() {
		boolean result = false;
		// A null email or one that fails StringUtils.isEmail shows a toast and returns false.
		if (email != null && StringUtils.isEmail(email)) {
			result = true;
		} else {
			UIHelper.showmToast(mContext, "请输入正确的邮箱！", false);
		}
		return result;
	}

	private boolean checkAdderss() {
		boolean result = false;
		// 0 is the "not chosen" mark from initParm. Choosing "不限" (null) sets the label and
		// resets the id to 0.
		if (address != 0) {
			result = true;
		} else {
			UIHelper.showmToast(mContext, "请选择工作地点！", false);
		}
		return result;
	}

	private boolean check() {
		getData();
		// The && short-circuits, so a bad email shows only the email toast and the address is not
		// checked.
		return checkEmail() && checkAdderss();
	}

	/**
	 * 更新省市
	 */
	private void updateJobCity(Object obj) {

		// If the object is neither null, a City nor a Region, both the label and address stay
		// unchanged.
		if (obj == null) {
			address_tv.setText("不限");
			address = 0l;
		} else if (obj instanceof City) {
			City city = (City) obj;
			address_tv.setText(city.getCityName());
			// The City id goes through String and back, so an id of 101 becomes "101" and then
			// 101L.
			address = Long
					.parseLong(new StringBuilder(String.valueOf(city.getId()))
							.toString());
		} else if (obj instanceof Region) {
			Region region = (Region) obj;
			address_tv.setText(region.getRegionName());
			address = region.getId();
		}
	}

	/**
	 * 更新职位类别dialog选择
	 */
	private void updatePositionType(Object obj) {
		// Null means "不限" and resets the id to 0; any other type leaves both the label and
		// postypeId unchanged.
		if (obj == null) {
			postype_tv.setText("不限");
			postypeId = 0l;
		} else if (obj instanceof PositionHotType) {
			PositionHotType positionHotType = (PositionHotType) obj;
			postype_tv.setText(positionHotType.getTypeName());
			postypeId = positionHotType.getId();
		} else if (obj instanceof PositionType) {
			PositionType positionType = (PositionType) obj;
			postype_tv.setText(positionType.getTypeName());
			postypeId = positionType.getId();
		}
	}

	private void getDate() {
		// Each request gets its own new Handler, and replies are told apart by arg1; company types
		// are not loaded here but fetched when that row is first tapped.
		findJobBus.getJobType(initHandler());
		findJobBus.getPay(mContext, initHandler());
		findJobBus.getPutType(initHandler());
	}

	private void showPopupWindow() {
		// The dialog is kept so the shared item listener can cancel it after a choice.
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	private void showPosPopupWindow() {
		dialog = dialogHelper.createAddpDialog(mContext);
	}

	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			@Override
			public void onItemClick(Object object, int type) {
				// Type 1 means position category; every other type is treated as a location
				// choice.
				if (type == 1) {
					updatePositionType(object);
				} else {
					updateJobCity(object);
				}
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * Routes a reply with what 0 by arg1: 2 updates the location and 1 updates the position
	 * category, then any showing dialog is closed.
	 */
	public Handler initJobHandler(final boolean isRefresh) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.what == 0) {
					if (msg.arg1 == 2) {
						updateJobCity(msg.obj);
					} else if (msg.arg1 == 1) {
						updatePositionType(msg.obj);
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}
			}
		};
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		// Each call returns a new Handler; replies with what 0 are routed by arg1: 2 company
		// types, 3 pay, 4 job types, 5 push frequencies. Only the company list is checked for
		// being non-empty; the others reach their adapters as they come.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.what == 0) {
					if (msg.arg1 == 2) {
						compTypes = (List<CompTypes>) msg.obj;
						if (compTypes != null && compTypes.size() > 0) {
							HASCOMPDATA = true;
							compTypesAdapter.setData(compTypes);
						}
					}
					if (msg.arg1 == 3) {
						payLists = (List<Pay>) msg.obj;
						payAdapter.setData(payLists);
					}
					if (msg.arg1 == 4) {
						jobTypes = (List<JobType>) msg.obj;
						jobTypeAdapter.setData(jobTypes);
					}
					if (msg.arg1 == 5) {
						putTypes = (List<PutType>) msg.obj;
						putTypeAdapter.setData(putTypes);
					}
				}
			}
		};
	}

	class ClickLisenter implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subscribe_positype_layout:
				showPosPopupWindow();
				break;
			case R.id.subscribe_address_layout:
				showPopupWindow();
				break;
			case R.id.subscribe_salar_layout:
				PopupwindowHelper.getPopupwindowHelper(mContext)
						.createListPopupwindow("薪资福利",
								findViewById(R.id.subscribe), payAdapter,
								itemClickListener);
				break;
			case R.id.subscribe_comptype_layout:
				// The popup opens at once with the adapter's current content, and the adapter is
				// filled when the requested list arrives.
				if (!HASCOMPDATA) {
					findJobBus.getCompTypes(initHandler(), mContext);
				}
				PopupwindowHelper.getPopupwindowHelper(mContext)
						.createListPopupwindow("企业性质",
								findViewById(R.id.subscribe), compTypesAdapter,
								itemClickListener);
				break;
			case R.id.subscribe_worktype_layout:
				PopupwindowHelper.getPopupwindowHelper(mContext)
						.createListPopupwindow("工作性质",
								findViewById(R.id.subscribe), jobTypeAdapter,
								itemClickListener);
				break;
			case R.id.subscribe_put_layout:
				PopupwindowHelper.getPopupwindowHelper(mContext)
						.createListPopupwindow("推送频率",
								findViewById(R.id.subscribe), putTypeAdapter,
								itemClickListener);
				break;

			default:
				break;
			}
		}
	}

	private List<Pay> payLists;
	private List<CompTypes> compTypes;
	private List<JobType> jobTypes;
	private List<PutType> putTypes;
	/**
	 * Ignores replies once the activity is finishing, closes the progress dialog for any other
	 * reply, and counts only what 0 with arg1 1 as success, which shows a toast and closes the
	 * page; otherwise the form stays open for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || isFinishing()) {
				return;
			}
			if (prgdialog.isShowing()) {
				prgdialog.cancel();
			}
			if (msg.what == 0 && msg.arg1 == 1) {
				UIHelper.showmToast(mContext, "订阅成功！");
				finish();
			}
			super.handleMessage(msg);
		}
	};

	// 公用点击
	private ListPopupwindow.ItemClickListener itemClickListener = new ListPopupwindow.ItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The entity is the tag on the row's TextView; its class decides which choice is
			// updated, and setClickLine(position) marks the chosen row in that adapter.
			IDEntityModel idEntityModel = getItemValue(v);
			if (idEntityModel instanceof Pay) {
				Pay pay = (Pay) idEntityModel;
				salar = pay.getValue();
				salar_tv.setText(salar);
				payAdapter.setClickLine(position);
			} else if (idEntityModel instanceof CompTypes) {
				CompTypes compType_entity = (CompTypes) idEntityModel;
				compType = compType_entity.getName();
				compTypeId = compType_entity.getId();
				comptype_tv.setText(compType);
				compTypesAdapter.setClickLine(position);
			} else if (idEntityModel instanceof JobType) {
				JobType jobtype_entity = (JobType) idEntityModel;
				// JobType and PutType items give their label from getValues and their id from
				// getType.
				worktype = jobtype_entity.getValues();
				worktypeId = jobtype_entity.getType();
				worktype_tv.setText(worktype);
				jobTypeAdapter.setClickLine(position);
			} else if (idEntityModel instanceof PutType) {
				PutType putType = (PutType) idEntityModel;
				putname = putType.getValues();
				putnameId = putType.getType();
				put_tv.setText(putname);
				putTypeAdapter.setClickLine(position);
			}
		}
	};

	private IDEntityModel getItemValue(View v) {
		TextView view = null;
		// The clicked view is used directly when it is a TextView, otherwise its popuplist_item_tv
		// child is looked up; the tag is then cast to IDEntityModel.
		if (v instanceof TextView) {
			view = (TextView) v;
		} else {
			view = (TextView) v.findViewById(R.id.popuplist_item_tv);
		}
		return (IDEntityModel) view.getTag();
	}

	@Override
	public void onDestroy() {
		// Dialogs still showing are closed so none outlives the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (prgdialog != null && prgdialog.isShowing()) {
			prgdialog.cancel();
		}
		super.onDestroy();
	}
}
