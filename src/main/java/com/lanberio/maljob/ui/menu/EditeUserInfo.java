/*
 * Lets a logged-in user complete their profile (avatar, nickname, sex, address, position,
 * birthday, signature and skills) and save it before moving on to the main tabs. Values start out
 * copied from the stored login user into fields and are shown in the views. Each editor (popup
 * windows, the address dialog, the nickname and signature screens, camera, gallery and crop)
 * writes its result back into those fields. Network results come back through two Handlers. The
 * avatar is uploaded on its own as soon as a crop finishes, and the rest is sent when the confirm
 * button is pressed and checkInfo passes.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.menu.SkillGridAdapter;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.PositionHotType;
import com.lanberio.maljob.bean.findjob.PositionType;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.personcenter.Duty;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CusGridView;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.ViewMiddle;
import com.lanberio.maljob.widget.customtime.JudgeDate;
import com.lanberio.maljob.widget.customtime.ScreenInfo;
import com.lanberio.maljob.widget.customtime.WheelMain;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑个人信息页面
 */
@SuppressLint("ValidFragment")
public class EditeUserInfo extends BaseActivityManager implements View.OnClickListener {

	private User user;
	private UserBus userBus;
	private Long userId;
	private String pic;
	private TextView userName_tv;
	private ImageView pic_tv;
	private String nickName;
	private RadioGroup rg;
	private RadioButton rb_boy;
	private RadioButton rb_gril;
	/**
	 * 1 stands for the boy radio button and 2 for the girl one, as set by the RadioGroup listener;
	 * initOptions and upDateView treat any value other than 1 as girl.
	 */
	private int sexType;
	private TextView address_tv;
	private String city;
	/**
	 * Shared by the picture, position and birthday popups: each opener overwrites it, so every
	 * dismiss call acts on whichever popup was opened last.
	 */
	private PopupWindow popupWindow;
	private TextView tv_bg;
	private String duty;
	private String birthday;
	private TextView job_tv;
	private TextView signature_tv;
	private String signature;
	private ArrayList<Skill> skills = new ArrayList<Skill>();
	private CusGridView gridview;
	private SkillGridAdapter skillGridAdapter;
	private String skillId;
	private String skillName;
	private ViewMiddle viewMiddle;
	private String[] skillIds;
	private String[] skillNames;
	private DialogHelper dialogHelper;
	private CustomDialog dialog;
	/**
	 * The three ids stay 0 until the user picks an address or position in this session, and
	 * updateUserInfo sends them as they are.
	 */
	private Long cityId = 0L;
	private Long jobId = 0L;
	private Long parentId = 0L;
	private TextView birthday_tv;
	private WheelMain wheelMain;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String picPath;
	private Bitmap picBitmap;
	private Uri uri;
	private Calendar mCalendar;
	private Calendar curentCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isloginXmppOnline = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edite_user_info);
		userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		setUmeng();
		dialogClick();
		getData();
		initView();
		upDateView();
		initListener();
	}

	private void setUmeng() {
		mPageName = "个人信息完善页";
	}

	/**
	 * Picks the placeholder drawable from the stored sex: 1 gives boy_round, anything else
	 * girl_round.
	 */
	private void initOptions() {
		int imageRes;
		if (user.getSex() == 1) {
			imageRes = R.drawable.boy_round;
		} else {
			imageRes = R.drawable.girl_round;
		}
		options = ImageOptions.getDisplayImageOptions(imageRes, 360);
	}

	private void getData() {
		user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		// 头像
		pic = user.getAvatar();
		// 名字
		nickName = user.getNickName();
		// 性别
		sexType = user.getSex();
		// 地址
		city = user.getAddress();
		// 职位
		duty = user.getDuty();
		// 出生日期
		birthday = user.getBirthday();
		// 个性签名
		signature = user.getSignature();
		getSkill(user);
		initOptions();
	}

	/**
	 * Skill ids and names are stored as two comma-separated strings paired by position; "3,7" with
	 * "A,B" appends Skill(3,"A") and Skill(7,"B"). If the two counts differ, nothing is added and
	 * skills stays as it was.
	 */
	private void getSkill(User user) {
		// 技能
		skillId = user.getSkillId();
		skillName = user.getSkillName();
		if (!StringUtils.isEmpty(skillId)) {
			skillIds = skillId.split("\\,");
			skillNames = skillName.split("\\,");
			if (skillIds.length == skillNames.length) {
				for (int i = 0; i < skillIds.length; i++) {
					skills.add(new Skill(Integer.parseInt(skillIds[i]),
							skillNames[i]));
				}
			}
		}
	}

	/**
	 * Copies the edited fields back into the login user and stores it with initLoginInfo; the
	 * avatar is overwritten only when a crop produced a new picPath.
	 */
	private void setData() {
		if (picPath != null) {
			user.setAvatar(picPath);
		}
		// 名字
		user.setNickName(nickName);
		// 性别
		user.setSex(sexType);
		// 签名
		user.setSignature(signature);
		// 地址
		user.setAddress(city);
		// 职位
		user.setDuty(duty);
		// 生日
		user.setBirthday(birthday);
		appContext.initLoginInfo(user);
	}

	/**
	 * Pushes the field values into the views, so it is called again after the handler delivers a
	 * new nickname or signature.
	 */
	private void upDateView() {
		imageLoader.displayImage(pic, pic_tv, options,
				new AnimateFirstDisplayListener());
		userName_tv.setText(nickName);
		if (sexType == 1) {
			rb_boy.setChecked(true);
		} else {
			rb_gril.setChecked(true);
		}
		address_tv.setText(city);
		job_tv.setText(duty);
		birthday_tv.setText(birthday);
		signature_tv.setText(signature);
	}

	private void initView() {
		initActionBarView("完善个人信息");
		mActionBarView.hiddenLeftImg();
		tv_bg = (TextView) findViewById(R.id.edite_user_info_bg_tv);
		pic_tv = (ImageView) findViewById(R.id.edite_user_info_pic);
		userName_tv = (TextView) findViewById(R.id.edite_user_info_userName);
		address_tv = (TextView) findViewById(R.id.edite_user_info_address);
		signature_tv = (TextView) findViewById(R.id.edite_user_info_signature);
		job_tv = (TextView) findViewById(R.id.user_info_job);
		birthday_tv = (TextView) findViewById(R.id.user_info_birthday);
		rb_boy = (RadioButton) findViewById(R.id.edite_user_info_boy);
		rb_gril = (RadioButton) findViewById(R.id.edite_user_info_gril);
		rg = (RadioGroup) findViewById(R.id.edite_user_info_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup r, int id) {
				// The checked button is read directly rather than the id argument; a state where
				// neither is checked leaves sexType unchanged.
				if (rb_boy.isChecked()) {
					sexType = 1;
				} else if (rb_gril.isChecked()) {
					sexType = 2;
				}
			}
		});
		gridview = (CusGridView) findViewById(R.id.user_info_gridview);
		skillGridAdapter = new SkillGridAdapter(mContext, R.layout.skill_item,
				true);
		gridview.setAdapter(skillGridAdapter);
		viewMiddle = new ViewMiddle(mContext);
		skillGridAdapter.setData(skills);
	}

	private void initListener() {
		findViewById(R.id.edite_user_info_pic_rl).setOnClickListener(this);
		findViewById(R.id.edite_user_info_userName_rl).setOnClickListener(this);
		findViewById(R.id.edite_user_info_address_rl).setOnClickListener(this);
		findViewById(R.id.edite_user_info_signature_rl).setOnClickListener(
				this);
		findViewById(R.id.user_info_job_rl).setOnClickListener(this);
		findViewById(R.id.edite_user_info_ok).setOnClickListener(this);
		findViewById(R.id.user_info_birthday_rl).setOnClickListener(this);
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(Duty dutise) {
				// The chosen duty's parentId and jobId are kept so the next duty list load can be
				// given the previous choice.
				duty = dutise.getTypeName();
				jobId = dutise.getId();
				parentId = dutise.getParentId();
				job_tv.setText(duty);
				// Assumes popupWindow still holds the position window opened by
				// showPosPopupWindow.
				popupWindow.dismiss();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view
						.findViewById(R.id.still_item_name);
				Skill skill = (Skill) (tv.getTag());
				int skillId = skill.getId();
				// Only an item whose tagged Skill has id 0 opens the skill editor, with the
				// current list and 1; other items do nothing here. The edited list comes back
				// through onNewIntent.
				if (skillId == 0) {
					UIHelper.openAlterSkill(mContext, skills, 1);
				}
			}
		});
	}

	private void updateUserInfo() {
		// Only the ids cityId and jobId are sent, not the city and duty text, and the avatar is
		// not part of this call because it is uploaded separately by upBitPic. The result arrives
		// in initHandler with arg1 equal to 1.
		userBus.updateUserInfo(initHandler(), mContext, userId, sexType,
				nickName, StringUtils.replaceAllSpace(signature), cityId,
				jobId, "");
	}

	private void showPosPopupWindow() {
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatPosWindow(viewMiddle,
						findViewById(R.id.edite_user_info), tv_bg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置头像
		case R.id.edite_user_info_pic_rl:
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
					.creatPicPopupWindow(mContext,
							findViewById(R.id.edite_user_info), tv_bg,
							R.layout.popupwind_pic, popClickListener);

			break;
		// 设置昵称
		case R.id.edite_user_info_userName_rl:
			UIHelper.openNickName(mContext, nickName);
			break;
		// 设置生日
		case R.id.user_info_birthday_rl:
			initTime();
			break;
		// 地址
		case R.id.edite_user_info_address_rl:
			chooseCity();
			break;
		// 职位
		case R.id.user_info_job_rl:
			showPosPopupWindow();
			// The popup opens right away with viewMiddle; the duty list loads asynchronously and
			// reaches viewMiddle through initHandler with arg1 equal to 2.
			userBus.getDuty(mContext, initHandler());
			break;
		// 个性签名
		case R.id.edite_user_info_signature_rl:
			UIHelper.openSignature(mContext, signature);
			break;
		// 确定返回
		case R.id.edite_user_info_ok:
			// Re-reads nickname and signature from the labels first, so checkInfo validates what
			// is on screen.
			getUpdateUserInfo();
			if (checkInfo()) {
				updateUserInfo();
			}
			break;
		}
	}

	/**
	 * Requires a non-empty nickname and city, then a non-empty stored avatar. That avatar is set
	 * only after a successful upload in picHandler. Exactly one toast is shown when the result is
	 * false.
	 */
	private boolean checkInfo() {
		boolean flag = false;
		if(!StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(city)){
			if(StringUtils.isEmpty(user.getAvatar())){
				UIHelper.showToast(mContext, "请上传一张头像!");
			}else {
				flag = true;
			}
			
		}else {
			UIHelper.showToast(mContext, "请完善您的个人信息!");
		}
		return flag;
	}

	private void getUpdateUserInfo() {
		nickName = userName_tv.getText().toString();
		signature = signature_tv.getText().toString();
	}

	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			@Override
			public void onItemClick(Object object, int type) {
				// Type 1 comes from a position choice and any other type from an address choice.
				// The dialog is cancelled only if chooseCity created one.
				if (type == 1) {
					updatePositionType(object);
				} else {
					updateLiveSpace(object);
				}
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	// 更新期望职位数据
	private void updatePositionType(Object o) {
		// A null choice resets the label and jobId to 0; objects of other types change nothing.
		if (o == null) {
			job_tv.setText("未选择");
			jobId = 0L;
		} else {
			// 选择热门
			if (o instanceof PositionHotType) {
				PositionHotType positionHotType = ((PositionHotType) o);
				job_tv.setText(positionHotType.getTypeName());
				jobId = positionHotType.getId();
			}
			// 选择一般
			else if (o instanceof PositionType) {
				PositionType positionType = (PositionType) o;
				job_tv.setText(positionType.getTypeName());
				jobId = positionType.getId();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// All handled messages use what 0, with arg1 selecting the case: 1 means the save
				// succeeded, 2 a duty list, 3 a new nickname and 4 a new signature.
				if (msg != null && msg.what == 0) {
					if (msg.arg1 == 1) {
						// Marks the profile complete before setData persists the user, then opens
						// the tabs and closes this screen, which is the only exit shown since back
						// is blocked.
						user.setIsIntegrity(1);
						setData();
						UIHelper.showToast(mContext, "保存成功");
						UIHelper.openTabs(mContext);
						onFinish();
					} else if (msg.arg1 == 2) {
						viewMiddle.setData((List<Duty>) msg.obj, parentId,
								jobId);
					} else if (msg.arg1 == 3) {
						nickName = (String) msg.obj;
						upDateView();
					} else if (msg.arg1 == 4) {
						signature = (String) msg.obj;
						upDateView();
					}
				}
			}
		};
	}

	private void updateLiveSpace(Object o) {
		// A null choice changes only the label; cityId keeps its previous value.
		if (o == null) {
			address_tv.setText("未选择");
		} else {
			if (o instanceof City) {
				City city = (City) o;
				address_tv.setText(city.getCityName());
				// The id is turned into a string and parsed back, so a getId of 12 becomes 12L
				// whatever its numeric type.
				cityId = Long.parseLong(city.getId() + "");
			}
			else if (o instanceof Region) {
				Region region = (Region) o;
				address_tv.setText(region.getRegionName());
				cityId = region.getId();
			}
		}
		// city always mirrors the label afterwards, including the placeholder set for a null
		// choice.
		city = address_tv.getText().toString();
	}

	private View.OnClickListener popClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照
			case R.id.popup_pic_camera:
				// The target uri is kept in a field because case 1002 in onActivityResult reads
				// its path after the camera returns.
				uri = ImageUtils.getBitmapUri();
				ImageUtils.startCamera(mContext, uri);
				break;
			// 相册
			case R.id.popup_pic_photo:
				ImageUtils.startGallery(mContext);
				break;
			}
			// The picture popup is dismissed after either choice and also for any other view id.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	// StartActivityForResult 返回时的操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:// 修改昵称
			if (data != null) {
				// The extra keys must match the ones the nickname and signature screens put into
				// their result intents, including the spelling "Singnature".
				nickName = data.getExtras().getString("NickName");
				userName_tv.setText(nickName);
			}
			break;
		case 5:// 修改个人签名
			if (data != null) {
				signature = data.getExtras().getString("Singnature");
				signature_tv.setText(signature);
			}
			break;
		case 1001:// 选择相册
			String[] proj;
			if (data != null) {
				Uri originalUri;
				try {
					originalUri = data.getData();
					if (originalUri != null) {
						// Resolves the gallery uri to a file path through the MediaStore DATA
						// column, because the crop screen is given a path. Any failure is caught
						// and printed, and nothing opens.
						proj = new String[] { MediaStore.Images.Media.DATA };
						Cursor cursor = this.getContentResolver().query(
								originalUri, proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						UIHelper.openClipPictureActivity(mContext, path, false,
								108);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1002:// 打开相机
			// A cancelled camera result, or a missing uri, skips the crop step.
			if (resultCode != RESULT_CANCELED && uri != null) {
				UIHelper.openClipPictureActivity(mContext, uri.getPath(),
						false, 108);
			}

			break;
		// The crop screen was started with 108 from both the gallery and camera branches, and it
		// returns the cropped bitmap bytes under "bitmap" and its file path under "path".
		case 108:
			if (resultCode == RESULT_OK) {
				byte[] bis = data.getByteArrayExtra("bitmap");
				picBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				picPath = data.getStringExtra("path");
				if (picBitmap != null) {
					// The new picture is shown locally at once, then uploaded with userId and 0;
					// the stored avatar only changes once picHandler sees success.
					imageLoader.displayImage(picPath, pic_tv);
					userBus.upBitPic(picHandler, mContext, userId, 0, picPath,
							picBitmap);
				}
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success is what 0 with arg1 2 and arg2 0; only then is picPath saved as the
				// avatar, which lets checkInfo pass its avatar check.
				if (msg.arg1 == 2 && msg.arg2 == 0) {
					user.setAvatar(picPath);
					appContext.initLoginInfo(user);
					UIHelper.showToast(mContext, "上传头像成功");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void updateView(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("skill")) {
			// The adapter shows a copy of the new list with its add entry after it.
			skills = bundle.getParcelableArrayList("skill");
			skillGridAdapter.setData(skills);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			updateView(intent);
		}
	}

	private void initTime() {
		mCalendar = Calendar.getInstance();
		curentCalendar = Calendar.getInstance();
		try {
			// Formatting and re-parsing with yyyy-MM-dd cuts both calendars down to midnight
			// today. curentCalendar is the limit the confirm button compares against.
			mCalendar.setTime(dateFormat.parse(dateFormat.format(mCalendar
					.getTime())));
			curentCalendar.setTime(dateFormat.parse(dateFormat
					.format(curentCalendar.getTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.createTimePopupwindow(getTimePick(mCalendar), tv_bg);
	}

	private View getTimePick(Calendar mCalendar) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.datapick,
				null);
		ScreenInfo screenInfo = new ScreenInfo(EditeUserInfo.this);
		wheelMain = new WheelMain(view);
		wheelMain.screenheight = screenInfo.getHeight();
		WheelMain.setSTART_YEAR(1960);
		// Date.getYear counts years since 1900, so adding 1890 gives the current year minus ten as
		// the last year on the wheel.
		int MaxYear = new Date(System.currentTimeMillis()).getYear() + 1890;
		WheelMain.setEND_YEAR(MaxYear);
		String time = birthday_tv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The wheel starts at the date already on the birthday label when it parses as yyyy-MM-dd,
		// otherwise at today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the wheel unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dateFormat.parse(wheelMain.getTime()));
					// A date after today shows a toast and keeps the old birthday; today or
					// earlier is accepted. The popup is dismissed in both cases, and also after a
					// parse error.
					if (calendar.compareTo(curentCalendar) == 1) {
						UIHelper.showToast(mContext, "时间必须小于今天");
					} else {
						mCalendar.setTime(dateFormat
								.parse(wheelMain.getTime()));
						birthday = wheelMain.getTime();
						birthday_tv.setText(birthday);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				popupWindow.dismiss();
			}

		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and does nothing, so the user cannot leave without saving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;

		} else {

			return super.onKeyDown(keyCode, event);
		}

	}
	
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance: each image URI fades in over 500 ms
		 * only the first time it finishes loading in the process, and later displays appear
		 * without animation.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
