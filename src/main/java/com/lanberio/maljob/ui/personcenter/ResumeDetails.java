/*
 * Shows the logged-in user's resume, lets the user open editors for the personal, work and skill
 * sections, and replaces the profile photo. onCreate binds the views, then loadData starts a fetch
 * through UserBus. The Handler built by initHandler closes the progress dialog and passes the
 * Resume, or null, to updateView. A photo change runs from the popup, to the camera or gallery, to
 * a clip screen started with request code 108, whose result is uploaded and reported to
 * picHandler. The camera file Uri is kept in a field and saved in the instance state so it
 * survives the activity being recreated.
 */
package com.lanberio.maljob.ui.personcenter;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 我的简历详情
 */
@SuppressLint("ValidFragment")
public class ResumeDetails extends BaseActivityManager implements View.OnClickListener {

	private ImageView img_pic;
	private TextView tv_bg, person_info, work_info, professional_skill, work_experience;

	private TextView phone_num, work_type, target_position, person_name, person_sex, person_brithday, live_place,
			education, email, work_experence_time, iv_professional_skill;

	private UserBus userBus;
	private Long userId;
	/**
	 * Stays null until updateView receives a non-null resume; onClick passes it to the editors as
	 * is, so before a resume loads they receive null.
	 */
	private Resume myResume;
	private ProgressDialog pd;

	private PopupWindow popupWindow;
	private String picPath;
	private Bitmap picBitmap;
	/**
	 * File Uri handed to the camera in popClickListener and read back when request 1002 returns.
	 */
	private Uri uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_details);
		// The activity can be destroyed while the camera app is in front; restoring the Uri here
		// lets case 1002 still find the photo file instead of skipping the clip step.
		if (savedInstanceState != null) {
			uri = savedInstanceState.getParcelable("cameraUri");
		}
		userBus = UserBus.getUserInfoBus(mContext);
		initView();
		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", uri);
	}

	/**
	 * Sex 1 picks the boy drawable and any other value picks the girl drawable, used as the
	 * placeholder while loading, for an empty URI and on failure. The inherited options field must
	 * be set before displayImage in updateView reads it.
	 */
	private void initOptions(int sex) {
		int imageRes;
		if (sex == 1) {
			imageRes = R.drawable.boy_round;
		} else {
			imageRes = R.drawable.girl_round;
		}
		options = new DisplayImageOptions.Builder().showStubImage(imageRes).showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).cacheInMemory(true).cacheOnDisc(true).build();
	}

	/*
	 * 初始化组件
	 */
	private void initView() {
		initActionBarView("我的简历");
		img_pic = (ImageView) findViewById(R.id.person_info_pic);
		person_info = (TextView) findViewById(R.id.person_info);
		work_info = (TextView) findViewById(R.id.work_info);
		iv_professional_skill = (TextView) findViewById(R.id.iv_professional_skill);
		professional_skill = (TextView) findViewById(R.id.professional_skill);
		work_experience = (TextView) findViewById(R.id.work_experience);

		person_name = (TextView) findViewById(R.id.person_name);
		person_sex = (TextView) findViewById(R.id.person_sex);
		person_brithday = (TextView) findViewById(R.id.person_brithday);
		live_place = (TextView) findViewById(R.id.live_place);
		education = (TextView) findViewById(R.id.education);
		phone_num = (TextView) findViewById(R.id.phone_num);
		email = (TextView) findViewById(R.id.email);

		work_type = (TextView) findViewById(R.id.work_type);
		target_position = (TextView) findViewById(R.id.target_position);
		tv_bg = (TextView) findViewById(R.id.resume_bg);

		iv_professional_skill.setOnClickListener(this);
		person_info.setOnClickListener(this);
		work_info.setOnClickListener(this);
		img_pic.setOnClickListener(this);// 用于修改头像

		work_experence_time = (TextView) findViewById(R.id.work_experence_time);
	}

	/*
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_info:
			UIHelper.openResumeUpdatePerson(mContext, myResume);
			break;
		case R.id.person_info_pic: // 修改头像

			// 根据点击事件创建选择框让用户选择 是来自本地手机还是拍照
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(mContext,
					findViewById(R.id.resume), tv_bg, R.layout.popupwind_pic, popClickListener);

			break;
		case R.id.iv_professional_skill:
			UIHelper.openResumeUpdateTech(mContext, myResume);
			break;
		case R.id.work_info:
			UIHelper.openResumeUpdateWork(mContext, myResume);
			break;
		default:
			break;
		}
	}

	/*
	 * 加载简历信息
	 */
	public void loadData() {
		// The dialog is closed by the Handler from initHandler once the result arrives.
		pd = UIHelper.progressDialog(mContext, "该简历加载中....");
		// userId is also passed to the photo upload in onActivityResult, so that upload relies on
		// this method having run first, which onCreate ensures.
		userId = appContext.getLoginUserInfo().getUserId();
		userBus.getMyResume(userId + "", mContext, initHandler());
	}

	/*
	 * 更新界面
	 */
	public void updateView(Resume resume) {
		// resume 为空时显示增加界面，否则显示已有简历的内容
		if (resume == null) {
			mActionBarView.setRightButton("导入简历", R.drawable.blue_btn_click,
					new ActionBarView.OnRightButtonClickListener() {

				@Override
				public void onClick(View button) {
					UIHelper.openLeadResume(mContext);
				}
			});
			// Posts what 0 after 1500 ms; resumeHandler ignores the message contents and only
			// checks that the activity is not finishing before showing the prompt.
			resumeHandler.sendEmptyMessageDelayed(0, 1500);
			person_info.setText("增加>>");
			work_info.setText("增加>>");
			iv_professional_skill.setText("增加>>");

			// With no resume there is nothing to edit, so the work and skill rows are disabled;
			// only person_info stays active, to create one.
			work_info.setFocusable(false);
			iv_professional_skill.setFocusable(false);
			iv_professional_skill.setClickable(false);
			work_info.setClickable(false);

			initOptions(1);

		} else {
			myResume = resume;
			work_info.setFocusable(true);
			iv_professional_skill.setFocusable(true);
			iv_professional_skill.setClickable(true);
			work_info.setClickable(true);
			person_info.setText("修改>>");
			// Label choice: an empty expirence or tech field shows "增加>>" (add), and any content
			// shows "修改>>" (modify).
			if (StringUtils.isEmpty(myResume.expirence)) {
				work_info.setText("增加>>");
			} else {
				work_info.setText("修改>>");
			}
			if (StringUtils.isEmpty(myResume.tech)) {
				iv_professional_skill.setText("增加>>");
			} else {
				iv_professional_skill.setText("修改>>");
			}
			person_name.setText(StringUtils.isEmptyString(resume.getTrueName()));
			if (resume.getSex() == 1) {
				person_sex.setText("男");
			} else {
				person_sex.setText("女");
			}
			// This view shows employment status, not a birthday: ifEntry 1 shows "在职", and every
			// other value shows "求职".
			if (resume.getIfEntry() == 1) {
				person_brithday.setText("在职");
			} else {
				person_brithday.setText("求职");
			}
			initOptions(resume.getSex());
			email.setText(StringUtils.isEmptyString(resume.getEmail()));
			phone_num.setText(StringUtils.isEmptyString(resume.getPhone()));
			live_place.setText(StringUtils.isEmptyString(resume.getCityName()));
			education.setText(StringUtils.isEmptyString(resume.getDegree()));

			target_position.setText(StringUtils.isEmptyString(resume.getCareerObjective()));
			picPath = resume.getPhotoPath();
			imageLoader.displayImage(picPath, img_pic, options);
			// Types 1, 2 and 3 map to full-time, short-term and part-time; any other value leaves
			// the previous text in work_type.
			if (1 == resume.getType()) {
				work_type.setText("全职");
			} else if (2 == resume.getType()) {
				work_type.setText("短期");
			} else if (3 == resume.getType()) {
				work_type.setText("兼职");
			}
			work_experence_time.setText(StringUtils.isEmptyString(resume.getExpirenceTime()));
			// Skills and experience are stored as HTML and rendered through Html.fromHtml; a null
			// field becomes whatever isEmptyString returns.
			professional_skill.setText(Html.fromHtml(StringUtils.isEmptyString(resume.getTech())));
			work_experience.setText(Html.fromHtml(StringUtils.isEmptyString(resume.getExpirence())));
		}
	}

	/**
	 * Class:简历有无判断消息的handler
	 */
	private Handler resumeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Skips the prompt when the activity is already finishing, since the delayed message
			// may arrive after the user has left.
			if (msg == null || isFinishing()) {
				return;
			}
			// 添加提示信息显示
			PopupwindowHelper.getPopupwindowHelper(mContext).creatPromptPopupwindow(mContext,
					findViewById(R.id.resume), new PromptPopupwindow.ButtonClickListener() {
						@Override
						public void onClick(View button) {
							UIHelper.openLeadResume(mContext);
						}
					});
			super.handleMessage(msg);
		};
	};

	// 手机相册 或者 拍照之后跳转到ClipPictureActivity 裁剪 再返回给这里
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Clip result: the cropped bitmap arrives as bytes under "bitmap" and its file under
		// "path". The upload only runs when the bytes decode to a non-null bitmap.
		case 108:
			// 从ClipPictureActivity回来 ，的操作
			if (resultCode == RESULT_OK) {
				byte[] bis = data.getByteArrayExtra("bitmap");
				picBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				picPath = data.getStringExtra("path");
				if (picBitmap != null) {
					// 显示修改后的图片
					imageLoader.displayImage(picPath, img_pic);
					userBus.upResumePhoto(picHandler, mContext, userId, picPath, picBitmap);
				}
			}
			break;

		// Request code 1 with RESULT_OK reloads the whole resume through loadData, which shows the
		// progress dialog again.
		case 1:
			if (resultCode == RESULT_OK) {
				loadData();
			}
			break;

		case 1001: // 相册
			// Gallery pick: the chosen Uri is resolved to a file path through the MediaStore DATA
			// column, then the clip screen is opened with code 108. A cancelled pick gives null
			// data and falls through; any query error is printed and ignored.
			if (data != null) {
				try {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						UIHelper.openClipPictureActivity(mContext, path, false, 108);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 1002:
			// 拍照 返回之后
			if (resultCode == 0) {
				return;
			}

			// The camera wrote to the file behind uri, so its path is what the clip screen crops.
			if (uri != null) {
				// 将相片路径交给裁剪界面
				UIHelper.openClipPictureActivity(mContext, uri.getPath(), false, 108);
			}
			break;

		default:
			break;
		}
	}

	// 相册、摄像机 点击poputWindow 之后
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_pic_camera: // 照相 得到相机返回的文件 跳转到ClipPictureActivity
				// The Uri is stored before the camera starts so that case 1002 can locate the
				// captured file.
				uri = ImageUtils.getBitmapUri();
				ImageUtils.startCamera(mContext, uri);
				break;

			case R.id.popup_pic_photo: // 相册
				ImageUtils.startGallery(mContext);
				break;
			}
			// Runs for every button in the popup, including ids that match no case, so any tap
			// closes it.
			popupWindow.dismiss();
		}
	};

	/**
	 * Class:相片修改消息的handler
	 */
	private Handler picHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 with arg1 2 gives feedback (a success toast); every other message is
			// handled silently.
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 2:
					UIHelper.showToast(mContext, "上传头像成功");
					break;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * handler
	 */
	private Handler initHandler() {
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Returns early when the activity is finishing, so no view is touched after it
				// closes; the progress dialog is then left as is.
				if (msg == null || isFinishing()) {
					return;
				}

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// what 0 with arg1 1 shows the loaded resume, and what 0 with any other arg1
				// changes nothing. Every other what is treated as having no resume and switches
				// the screen to add mode.
				if (msg.what == 0) {
					switch (msg.arg1) {
					case 1:
						updateView((Resume) msg.obj);
						break;
					}
				} else {
					// 没有简历时的情况
					updateView(null);
				}

			}
		};
		return handler;
	}
}
