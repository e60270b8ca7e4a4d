/*
 * Android screen for viewing and editing the logged-in user's avatar, nickname, gender, city and
 * signature. onCreate copies the login user into fields, binds the views and fills them from those
 * fields. Edits come back as shared field changes through onActivityResult request codes, the
 * address dialog listener and the radio group. On OK, the text views are read back and, if
 * nickname and city are non-empty, UserBus sends the update; its handler copies the fields into
 * the user on success and passes it to appContext.initLoginInfo. A new avatar is uploaded on its
 * own path and confirmed by picHandler.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：个人设置
 */
@SuppressLint("ValidFragment")
public class UserInfo extends BaseActivityManager implements OnClickListener {

	private User user;
	private Long userId;
	private String pic, nickName,signature,city;

	/**
	 * Path of the clipped avatar from request 108; while null, setData keeps the user's existing
	 * avatar.
	 */
	private String picPath;

	private Bitmap picBitmap;

	/**
	 * Camera output location set just before startCamera; request 1002 reads it back, because that
	 * path takes the image from here rather than from the result intent.
	 */
	private Uri uri;

	/**
	 * 1 for boy and 2 for girl as set by the radio listener; upDateView checks the girl button for
	 * any value other than 1.
	 */
	private int sexType;

	private RelativeLayout pic_rl, userName_rl, sex_rl, address_rl,
			signature_rl;

	private TextView tv_bg, userName_tv, address_tv, signature_tv;

	private ImageView pic_tv;

	private Button user_info_ok;

	private RadioButton rb_boy, rb_gril;

	private RadioGroup rg;

	private UserBus userBus;

	private PopupWindow popupWindow;

	private DialogHelper dialogHelper;

	private CustomDialog dialog;

	private ProgressDialog pd;

	/**
	 * Stays 0 until a City or Region is picked, so saving without choosing a city sends 0 to
	 * updateUserInfo.
	 */
	private Long cityId=0L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		userBus = UserBus.getUserInfoBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		// Registers the address-dialog listener on dialogHelper before any dialog can be opened.
		dialogClick();
		// getData must come first because it fills the fields and image options that upDateView
		// shows; initView must bind the views before upDateView writes to them.
		getData();// 获取个人信息
		initView();
		upDateView();
	}
	private void initOptions(){
		// Placeholder follows the stored sex: 1 gives boy_round and anything else gives
		// girl_round, used for the stub, empty URI and failure cases.
		int imageRes=0;
		if(user.getSex()==1){
			imageRes=R.drawable.boy_round;
		}else{
			imageRes=R.drawable.girl_round;
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(imageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	private void getData() {//初始化
		user=appContext.getLoginUserInfo();
		userId=user.getUserId();
		pic=user.getAvatar();
		nickName=user.getNickName();
		sexType=Integer.valueOf(user.getSex());
		city=user.getAddress();
		signature=user.getSignature();
		initOptions();
	}
	private void setData(){//设置
		// Only a newly chosen picture replaces the avatar; the other fields are always
		// overwritten.
		if (picPath != null) {
			user.setAvatar(picPath);
		}
		user.setNickName(nickName);
		user.setSex(sexType);
		user.setSignature(signature);
		user.setAddress(city);
		appContext.initLoginInfo(user);
	}

	private void upDateView() {//设置界面上的数据
		imageLoader.displayImage(pic, pic_tv, options,
				new AnimateFirstDisplayListener());
		userName_tv.setText(nickName);
		if (sexType == 1) {
			rb_boy.setChecked(true);
		} else {
			rb_gril.setChecked(true);
		}
		address_tv.setText(city);
		// The signature is rendered as HTML, so getUpdateUserInfo later reads back the rendered
		// plain text rather than the markup.
		signature_tv.setText(Html.fromHtml(signature));

	}

	private void initView() {
		initActionBarView("个人信息");
		pic_rl = (RelativeLayout) findViewById(R.id.user_info_pic_rl);
		userName_rl = (RelativeLayout) findViewById(R.id.user_info_userName_rl);
		sex_rl = (RelativeLayout) findViewById(R.id.user_info_sex_rl);
		address_rl = (RelativeLayout) findViewById(R.id.user_info_address_rl);
		signature_rl = (RelativeLayout) findViewById(R.id.user_info_signature_rl);

		tv_bg = (TextView) findViewById(R.id.user_info_bg_tv);

		pic_tv = (ImageView) findViewById(R.id.user_info_pic);
		userName_tv = (TextView) findViewById(R.id.user_info_userName);
		address_tv = (TextView) findViewById(R.id.user_info_address);
		signature_tv = (TextView) findViewById(R.id.user_info_signature);
		user_info_ok = (Button) findViewById(R.id.user_info_ok);
		rb_boy = (RadioButton) findViewById(R.id.user_info_boy);
		rb_gril = (RadioButton) findViewById(R.id.user_info_gril);
		rg = (RadioGroup) findViewById(R.id.user_info_rg);

		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the buttons' state instead of checkedId; if neither is checked, sexType
				// keeps its previous value.
				if (rb_boy.isChecked()) {
					sexType = 1;
				} else if (rb_gril.isChecked()) {
					sexType = 2;
				}
			}
		});

		pic_rl.setOnClickListener(this);
		userName_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		signature_rl.setOnClickListener(this);
		user_info_ok.setOnClickListener(this);
	}
	private void updateUserInfo() {
		pd = UIHelper.progressDialog(mContext, "保存中....");
		// pd is cancelled by the initHandler handler when the result arrives; spaces are stripped
		// from the signature before sending.
		userBus.updateUserInfo(initHandler(), mContext, userId,sexType,nickName,StringUtils.replaceAllSpace(signature),cityId);
	}
	private boolean checkInfo(){
		boolean flag=false;
		// For example, nickname "Tom" with an empty city shows the toast and returns false, so
		// nothing is sent.
		if(StringUtils.isEmpty(nickName) || StringUtils.isEmpty(city)){
			UIHelper.showToast(mContext, "请完善您的个人信息!");
			return flag;
		}
		flag =true;
		return flag;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_pic_rl:
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
					.creatPicPopupWindow(mContext, findViewById(R.id.user_info),tv_bg, R.layout.popupwind_pic, popClickListener);
			break;
		case R.id.user_info_userName_rl:
			UIHelper.openNickName(mContext, nickName);
			break;
		case R.id.user_info_address_rl:
			chooseCity();
			break;
		case R.id.user_info_signature_rl:
			UIHelper.openSignature(mContext, signature);
			break;
		case R.id.user_info_ok:
			// Text views are read back first so the checks and the request use what is on screen.
			getUpdateUserInfo();
			if(checkInfo()){
				updateUserInfo();
			}
			break;
		}
	}
	private void getUpdateUserInfo(){
		nickName=userName_tv.getText().toString();
		signature=signature_tv.getText().toString();
	}
	/**
	 * 选择城市
	 */
	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			@Override
			public void onItemClick(Object object,int type) {
				// The picked City or Region updates the address; the dialog is cancelled only if
				// chooseCity created one.
				updateLiveSpace(object);
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	private OnClickListener popClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_pic_camera:
				uri = ImageUtils.getBitmapUri();
				ImageUtils.startCamera(mContext, uri);
				break;
			case R.id.popup_pic_photo:
				ImageUtils.startGallery(mContext);
				break;

			default:
				break;
			}
			// Dismissed after any click in the popup, including ids outside the two cases;
			// popupWindow is set when the avatar row is clicked.
			popupWindow.dismiss();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler spaceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 0) {
					updateLiveSpace(msg.obj);
				}
				if (dialog != null) {
					dialog.cancel();
				}
				super.handleMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler initHandler() {

		Handler goodInfoHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					if (pd != null && pd.isShowing()) {
						pd.cancel();
					}
					if (msg.what == 0) {
						// arg1 1 means saved: fields go into the user, the activity returns result
						// 5 and closes. arg1 3 or 4 replaces the nickname or signature with obj,
						// and any other arg1 only redraws.
						if (msg.arg1 == 1) {
							setData();
							UIHelper.showToast(mContext,"修改成功");
							setResult(5);
							onFinish();
						} else {
							if(msg.arg1==3){
								nickName =(String) msg.obj;
							}else if(msg.arg1==4){
								signature =(String) msg.obj;
							}
							upDateView();
						}
					}
				}
			}
		};
		return goodInfoHandler;
	}

	private void updateLiveSpace(Object object) {
		// A null pick shows the fixed city "上海" and leaves cityId unchanged.
		if(object==null){
			address_tv.setText("上海");
		}else if (object instanceof City) {
			City city = (City) object;
			address_tv.setText(city.getCityName());
			// The City id goes through string concatenation and parseLong, while a Region id is
			// used directly.
			cityId=Long.parseLong(city.getId()+"");
		} else if (object instanceof Region) {
			Region region = (Region) object;
			address_tv.setText(region.getRegionName());
			cityId=region.getId();
		}
		// city is always taken from the text view, so a null pick stores "上海".
		this.city=address_tv.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Gallery pick: the DATA column gives the file path, which goes to the clip screen under
		// request 108; any exception is printed and the pick is dropped.
		case 1001:
			if (data != null) {
				try {
					final Uri originalUri = data.getData();
					if (originalUri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(originalUri, proj, null,null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						UIHelper.openClipPictureActivity(mContext, path, false,108);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1002:
			// Camera result: any code except RESULT_CANCELED opens the clip screen on the saved
			// uri's path.
			if (resultCode != RESULT_CANCELED) {
				if (uri != null)
					UIHelper.openClipPictureActivity(mContext, uri.getPath(),false, 108);
			}
			break;
		case 108:
			if (resultCode == RESULT_OK) {

				// The clip screen returns the image bytes under "bitmap" and its path under
				// "path"; only a successful decode shows the image and starts the upload.
				byte[] bis = data.getByteArrayExtra("bitmap");
				picBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				picPath = data.getStringExtra("path");
				if (picBitmap != null) {
					imageLoader.displayImage(picPath , pic_tv);
					userBus.upBitPic(picHandler,mContext,userId,0,picPath,picBitmap);
				}
			}
			break;
		case 4:
			if (data != null) {
				// Requests 4 and 5 return the edited nickname and signature; the extra key
				// "Singnature" is read exactly as spelled.
				nickName = data.getExtras().getString("NickName");
				userName_tv.setText(nickName);
			}
			break;
		case 5:
			if (data != null) {
				signature = data.getExtras().getString("Singnature");
				signature_tv.setText(signature);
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
				// Only arg1 == 2 with arg2 == 0 counts as a finished upload; then only the new
				// picPath is stored as the avatar.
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

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so it is shared across instances and each URI fades in only once while the
		 * process lives; the list is synchronized.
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
					// 500 ms fade on the first display of this URI.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
