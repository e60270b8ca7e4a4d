/*
 * Shows and edits the logged-in user's profile: avatar, nickname, sex, city, job, signature,
 * birthday and skills. onCreate copies the stored user into fields, binds them to the views, then
 * wires the click and popup listeners. Edits arrive through child screens (onActivityResult),
 * popups and dialogs, and through Handler messages from UserBus, each updating a field and its
 * view. Saving reads the text views back, validates, and sends the fields through UserBus. Only on
 * a success message are the fields written back into the login user held by appContext.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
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

@SuppressLint("ValidFragment")
public class UserInfo extends BaseActivityManager implements View.OnClickListener {

	private UserBus userBus;

	/**
	 * Comma-separated skill ids as stored on the user; getSkill splits it position by position
	 * against skillName.
	 */
	private String skillId;  //技能的id

	private String skillName; //技能的名字

	private String pic;                //照片

	private String nickName;

	private int sexType;

	private String city;          //地址

	private String duty;            //职位选择

	private String signature;

	private String birthday;

	/**
	 * Sent with the update; stays 0 unless a city or region is picked in the address dialog during
	 * this visit.
	 */
	private Long cityId = 0L;

	/**
	 * Like cityId, 0 until a job is picked in the ViewMiddle popup.
	 */
	private Long jobId = 0L;

	private Long parentId = 0L;

	private String[] skillIds;

	private String[] skillNames;

	/**
	 * Decoded crop result; an avatar upload is started only when this decode succeeds.
	 */
	private Bitmap picBitmap;

	/**
	 * Set only after a crop returns; setData changes the stored avatar only when it is non-null.
	 */
	private String picPath; //上传图片的路径

	/**
	 * mCalendar holds the last accepted birthday; curentCalendar is today at midnight, the upper
	 * bound for a birthday.
	 */
	private Calendar mCalendar, curentCalendar;

	private PopupWindow popupWindow;

	private TextView userName_tv, address_tv, job_tv, signature_tv, birthday_tv, tv_bg;

	private RadioButton rb_boy, rb_gril;

	private RadioGroup rg;

	private ImageView pic_tv;

	private Uri uri;

	private ViewMiddle viewMiddle;

	private User user;

	private Long userId;

	private ProgressDialog pd;

	private CustomDialog dialog;

	private DialogHelper dialogHelper;

	private ArrayList<Skill> skills = new ArrayList<Skill>();

	private SkillGridAdapter adapter;

	private CusGridView gridview;

	private WheelMain wheelMain;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		// The order below matters: getData must run before initView because the adapter takes the
		// skills list, and upDateView needs the views found by initView.
		userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		setUmeng();
		// Registers the address-dialog callback before any dialog can be created by chooseCity.
		dialogClick();
		getData();
		initView();
		upDateView();
		initListener();
	}

	private void setUmeng() {
		mPageName = "个人信息页";
	}

	private void initOptions() {
		final int imageId;
		// Sex 1 gets the boy placeholder and any other value gets the girl one. The result feeds
		// the image options used when the avatar is displayed.
		if (user.getSex() == 1) {
			imageId = R.drawable.boy_round_big;
		} else {
			imageId = R.drawable.girl_round_big;
		}
		options = ImageOptions.getDisplayImageOptions(imageId, 360);
	}

	/**
	 * 功能:从登录用户信息中获取数据
	 */
	private void getData() {
		user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		pic = user.getAvatar();
		nickName = user.getNickName();
		// getData reads the login user once, so later edits live only in these fields until
		// setData copies them back.
		sexType = Integer.valueOf(user.getSex());
		city = user.getAddress();
		duty = user.getDuty();
		signature = user.getSignature();
		birthday = user.getBirthday();
		getSkill(user);
		initOptions();
	}

	private void getSkill(User user) {
		skillId = user.getSkillId();
		skillName = user.getSkillName();
		if (!StringUtils.isEmpty(skillId)) {
			skillIds = skillId.split("\\,");
			skillNames = skillName.split("\\,");
			// Skills are built only when both lists have the same count: ids "3,7" with names
			// "A,B" give two Skill objects, while "3,7" with "A" gives none. Integer.parseInt
			// throws on a non-numeric id.
			if (skillIds.length == skillNames.length) {
				for (int i = 0; i < skillIds.length; i++) {
					skills.add(new Skill(Integer.parseInt(skillIds[i]), skillNames[i]));
				}
			}
		}
	}

	private void setData() {
		// Runs only from the save-success branch of initHandler, so nothing is stored locally
		// unless the server update succeeded.
		if (picPath != null) user.setAvatar(picPath);
		user.setNickName(nickName);
		user.setSex(sexType);
		user.setSignature(signature);
		user.setAddress(city);
		user.setDuty(duty);
		user.setBirthday(birthday);
		// Stores the edited user as the current login info so other screens read the new values.
		appContext.initLoginInfo(user);
	}

	/**
	 * 功能:将数据赋值到控件上
	 */
	private void upDateView() {
		imageLoader.displayImage(pic, pic_tv, options, new AnimateFirstDisplayListener());
		userName_tv.setText(nickName);
		// Any sexType other than 1 checks the girl button.
		if (sexType == 1) rb_boy.setChecked(true);
		else rb_gril.setChecked(true);
		address_tv.setText(city);
		job_tv.setText(duty);
		birthday_tv.setText(birthday);
		// The signature is rendered as HTML, so markup in it is interpreted rather than shown
		// literally.
		signature_tv.setText(Html.fromHtml(signature));
	}

	/**
	 * The fade-in runs only the first time a URI finishes loading. The static list is shared by
	 * every instance for the life of the process, so reopening the screen shows an already-seen
	 * avatar without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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

	/**
	 * 功能:初始化控件
	 */
	private void initView() {
		initActionBarView("个人信息");
		tv_bg = (TextView) findViewById(R.id.user_info_bg_tv);
		birthday_tv = (TextView) findViewById(R.id.user_info_birthday);
		pic_tv = (ImageView) findViewById(R.id.user_info_pic);
		userName_tv = (TextView) findViewById(R.id.user_info_userName);
		address_tv = (TextView) findViewById(R.id.user_info_address);
		job_tv = (TextView) findViewById(R.id.user_info_job);
		signature_tv = (TextView) findViewById(R.id.user_info_signature);
		rb_boy = (RadioButton) findViewById(R.id.user_info_boy);
		rb_gril = (RadioButton) findViewById(R.id.user_info_gril);
		rg = (RadioGroup) findViewById(R.id.user_info_rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup r, int id) {
				// The group listener maps the checked button back to the code upDateView uses: 1
				// boy, 2 girl.
				if (rb_boy.isChecked()) sexType = 1;
				else if (rb_gril.isChecked()) sexType = 2;
			}
		});
		gridview = (CusGridView) findViewById(R.id.user_info_gridview);
		adapter = new SkillGridAdapter(mContext, R.layout.skill_item, true);
		gridview.setAdapter(adapter);
		// The job picker view is created once here and later placed in a popup by
		// showPosPopupWindow.
		viewMiddle = new ViewMiddle(mContext);
		adapter.setData(skills);
	}

	/**
	 * 功能:修改个人信息
	 */
	private void updateUserInfo() {
		pd = UIHelper.progressDialog(mContext, "保存中....");
		// Each call builds a new Handler; its arg1 == 1 branch completes the save. The signature
		// is passed with spaces removed by StringUtils.replaceAllSpace.
		userBus.updateUserInfo(initHandler(), mContext, userId, sexType, nickName,
				StringUtils.replaceAllSpace(signature), cityId, jobId, birthday);
	}

	private boolean checkInfo() {
		// Only nickname and city are required. The signature may be empty.
		if (!StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(city))// 签名允许为空
		{
			return true;
		} else {
			UIHelper.showToast(mContext, "请完善您的个人信息!");
			return false;
		}
	}

	private void showPosPopupWindow() {
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPosWindow(viewMiddle, findViewById(R.id.user_info), tv_bg);
	}

	private View.OnClickListener popClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popup_pic_camera:
					// The camera output Uri is kept in a field because onActivityResult (request
					// 1002) reads its path after the camera returns.
					uri = ImageUtils.getBitmapUri();
					ImageUtils.startCamera(mContext, uri);
					break;
				case R.id.popup_pic_photo:
					ImageUtils.startGallery(mContext);
					break;
			}
			// The popup closes after either choice and after a click on any other view wired to
			// this listener.
			popupWindow.dismiss();
		}
	};

	/**
	 * @功能:点击事件的总控制
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_info_ok:
				//修改个人信息
				getUpdateUserInfo();
				if (checkInfo()) updateUserInfo();
				break;
			case R.id.user_info_pic_rl:
				//图片信息修改
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).
						creatPicPopupWindow(mContext, findViewById(R.id.user_info), tv_bg, R.layout.popupwind_pic, popClickListener);
				break;
			case R.id.user_info_userName_rl:
				//修改昵称
				UIHelper.openNickName(mContext, nickName);
				break;
			case R.id.user_info_address_rl:
				chooseCity();
				break;
			case R.id.user_info_signature_rl:
				UIHelper.openSignature(mContext, signature);
				break;
			case R.id.user_info_job_rl:
				// The popup is shown at once; the duty list arrives later through initHandler as
				// arg1 == 2 and is loaded into viewMiddle.
				showPosPopupWindow();
				userBus.getDuty(mContext, initHandler());
				break;
			case R.id.user_info_birthday_rl:
				initTime();
				break;
		}
	}

	/**
	 * 功能:给控件添加监听事件
	 */
	private void initListener() {
		findViewById(R.id.user_info_ok).setOnClickListener(this);
		findViewById(R.id.user_info_pic_rl).setOnClickListener(this);
		findViewById(R.id.user_info_userName_rl).setOnClickListener(this);
		findViewById(R.id.user_info_address_rl).setOnClickListener(this);
		findViewById(R.id.user_info_signature_rl).setOnClickListener(this);
		findViewById(R.id.user_info_job_rl).setOnClickListener(this);
		findViewById(R.id.user_info_birthday_rl).setOnClickListener(this);
		//添加监听事件
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(Duty zy) {
				// The pick updates the label and the ids sent on save; popupWindow here is the job
				// popup from showPosPopupWindow.
				duty = zy.getTypeName();
				jobId = zy.getId();
				parentId = zy.getParentId();
				job_tv.setText(duty);
				popupWindow.dismiss();
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 功能:点击添加技能信息
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Skill selectedSkill = (Skill) view.findViewById(R.id.still_item_name).getTag();
				int skillId = selectedSkill.getId();
				// Only the item whose skill id is 0 opens the skill editor; tapping any other
				// skill does nothing.
				if (skillId == 0) UIHelper.openAlterSkill(mContext, skills, 0);
			}
		});
	}

	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

			@Override
			public void onItemClick(Object object, int type) {
				// The same callback handles the address dialog's selection and then closes that
				// dialog when one was created.
				updateLiveSpace(object);
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	private void getUpdateUserInfo() {
		nickName = userName_tv.getText().toString();
		signature = signature_tv.getText().toString();
	}

	/**
	 * 选择城市
	 */
	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	@SuppressLint("HandlerLeak")
	public Handler initHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					// Any message from UserBus first closes the save progress dialog when it is
					// showing.
					if (pd != null && pd.isShowing()) {
						pd.cancel();
					}
					switch (msg.what) {
						case 0:
							// arg1 selects the reply kind: 1 save succeeded, 2 duty list for the
							// job popup, 3 new nickname, 4 new signature. Other values are
							// ignored.
							if (msg.arg1 == 1) {
								setData();
								UIHelper.showToast(mContext, "修改成功");
								// Result code 5 reports a successful edit to the calling screen
								// before this one closes.
								setResult(5);
								onFinish();
							} else if (msg.arg1 == 2) {
								// The current parentId and jobId are passed along with the list.
								viewMiddle.setData((List<Duty>) msg.obj, parentId, jobId);
							} else if (msg.arg1 == 3) {
								// 解析昵称
								nickName = (String) msg.obj;
								upDateView();
							} else if (msg.arg1 == 4) {
								// 解析个性说明
								signature = (String) msg.obj;
								upDateView();
							}
							break;
					}
				}
			}
		};
	}

	/**
	 * 根据选择的城市或区域更新地址
	 * 参数：@param object 城市或区域，先转换为具体数据再设置值
	 */
	private void updateLiveSpace(Object object) {
		if (object == null) {
			address_tv.setText("未选择");
		} else if (object instanceof City) {
			City property = (City) object;
			address_tv.setText(property.getCityName());
			// The city id is converted through its string form, so any numeric id type becomes a
			// Long.
			cityId = Long.parseLong(new StringBuilder().append(property.getId()).toString());
		} else if (object instanceof Region) {
			Region region = (Region) object;
			address_tv.setText(region.getRegionName());
			cityId = region.getId();
		}
		// city is read back from the label, so a null selection stores the placeholder text, which
		// is non-empty and passes checkInfo.
		this.city = address_tv.getText().toString();
	}

	/**
	 * 处理页面返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1001:
				//相册选取图片
				try {
					if (data != null) {
						Uri originalUri = data.getData();
						if (originalUri != null) {
							String[] proj = {MediaStore.Images.Media.DATA};
							// The image path is read from the DATA column of the first row of the
							// query result.
							Cursor cursor = this.getContentResolver().query(originalUri, proj, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String imagePath = cursor.getString(column_index);
							// Gallery and camera both go to the clip screen with request 108,
							// whose result carries the cropped bitmap and path.
							UIHelper.openClipPictureActivity(mContext, imagePath, false, 108);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1002:
				//相机拍摄图片
				if (resultCode != Activity.RESULT_CANCELED && uri != null) {
					String imagePath = uri.getPath();
					UIHelper.openClipPictureActivity(mContext, imagePath, false, 108);
				}
				break;
			case 108:
				if (resultCode == Activity.RESULT_OK) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					// The cropped image arrives as encoded bytes in the "bitmap" extra and is
					// decoded here.
					picBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					//添加照片
					picPath = data.getStringExtra("path");// 裁剪后图片的路径
					if (picBitmap != null) {
						imageLoader.displayImage(picPath, pic_tv, options);
						// The image is shown locally at once; the stored user is updated only when
						// picHandler gets a success reply.
						userBus.upBitPic(picHandler, mContext, userId, 0, picPath, picBitmap);
					}
				}
				break;
			case 4:
				//昵称
				if (data != null) {
					// Returned from the nickname screen; only the label is changed until the save.
					nickName = data.getExtras().getString("NickName");
					userName_tv.setText(nickName);
				}
				break;
			case 5:
				if (data != null) {
					// The extra key is spelled "Singnature", so the signature screen has to return
					// that same key.
					signature = data.getExtras().getString("Singnature");
					signature_tv.setText(signature);
				}
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Upload success is arg1 2 with arg2 0; only then is the new avatar path saved
					// into the login info.
					if (msg.arg1 == 2 && msg.arg2 == 0) {
						user.setAvatar(picPath);
						appContext.initLoginInfo(user);
						UIHelper.showmToast(mContext, "上传成功！");
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void updateView(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("skill")) {
			// The skills list is replaced by the one delivered in the intent and shown again in
			// the grid.
			skills = bundle.getParcelableArrayList("skill");
			adapter.setData(skills);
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
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, so both calendars
			// hold today at 00:00.
			Date date = (Date) dateFormat.parse(dateFormat.format(mCalendar.getTime()));
			mCalendar.setTime(date);
			date = (Date) dateFormat.parse(dateFormat.format(curentCalendar.getTime()));
			curentCalendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).createTimePopupwindow(getTimePick(mCalendar), tv_bg);
	}

	private View getTimePick(Calendar mCalendar) {
		View timepickerview = LayoutInflater.from(mContext).inflate(R.layout.datapick, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.setSTART_YEAR(1970);
		// Date.getYear returns the year minus 1900, so adding 1890 sets the last wheel year ten
		// years before the current one.
		int MaxYear = new Date(System.currentTimeMillis()).getYear() + 1890;
		wheelMain.setEND_YEAR(MaxYear);
		String time = birthday_tv.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The wheel starts at the shown birthday when it is a valid yyyy-MM-dd date, otherwise at
		// today.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONDAY has the value 2, the same as Calendar.MONTH, so this reads the
		// zero-based month.
		int month = calendar.get(Calendar.MONDAY);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		Button bt = (Button) timepickerview.findViewById(R.id.set);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dateFormat.parse(wheelMain.getTime()));
					// Calendar.compareTo returns 1 when the chosen date is after today's midnight,
					// so any future date is rejected and today itself is accepted.
					if (calendar.compareTo(curentCalendar) == 1) {
						UIHelper.showToast(mContext, "时间必须小于今天");
					} else {
						Date date = (Date) dateFormat.parse(wheelMain.getTime());
						mCalendar.setTime(date);
						birthday = wheelMain.getTime();
						birthday_tv.setText(birthday);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The popup closes whether the date was accepted, rejected or failed to parse.
				popupWindow.dismiss();
			}
		});
		Button cancel = (Button) timepickerview.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return timepickerview;
	}
}
