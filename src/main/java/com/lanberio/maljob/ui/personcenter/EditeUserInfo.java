/*
 * Lets the logged-in user complete a profile: avatar, nickname, sex, city and signature. onCreate
 * copies the current values from the login user into fields and shows them. The nickname and
 * signature are edited on other screens and come back through onActivityResult with request codes
 * 4 and 5. The city comes from a DialogHelper list, and the avatar goes camera (1002) or gallery
 * (1001), then crop (108), then upload. Pressing OK reads the labels, checks that the profile is
 * complete and sends the update. When the save succeeds, the fields are written into the stored
 * login user, the main tabs open and this screen closes. The Back key is swallowed and the action
 * bar's left image is hidden.
 */
package com.lanberio.maljob.ui.personcenter;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * 编辑个人信息
 * 
 */
@SuppressLint("ValidFragment")
public class EditeUserInfo extends BaseActivityManager implements
		View.OnClickListener {
	private RelativeLayout pic_rl, userName_rl, sex_rl, address_rl, signature_rl;
	private TextView tv_bg;
	private ImageView pic_tv;
	private TextView userName_tv, address_tv, signature_tv;
	private RadioGroup rg ;
	private RadioButton rb_boy ;
	private RadioButton rb_gril ;
	private Button user_info_ok; // 保存
	private int sexType; // 1：表示男,2：表示女

	private UserBus userBus;
	private CustomDialog dialog;
	private DialogHelper dialogHelper;
	private User user;
	/**
	 * Stays 0 unless a City or Region is picked in the dialog, and is sent as it is with the
	 * update.
	 */
	private Long cityId = 0L ;
	private Long userId ;
	private String pic ;
	private String nickName ;
	private String city ;
	private String signature ;
	/**
	 * Path of the cropped avatar. It stays null until a crop returns, and setData replaces the
	 * avatar only when it is set.
	 */
	private String picPath;
	private PopupWindow popupWindow;
	private Bitmap picBitmap;
	/**
	 * Target for the camera photo. It is set when the camera option is chosen and read back under
	 * request code 1002.
	 */
	private Uri uri ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isloginXmppOnline = false ;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edite_user_info);
		//构建公用编辑个人信息宿主
		userBus = UserBus.getUserInfoBus(mContext);
		//创建弹出框宿主
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		//设置点击监听
		dialogClick();
		//获取用户信息
		getData();
		//初始化视图
		initView();
		//设置用户信息
		upDateView();
	}
	/**
	 * 初始化图片配置信息
	 */
	private void initOptions(){
		// The same sex-based drawable is used as the stub, the empty-URI image and the failure
		// image. A sex of 1 gives the boy image and any other value gives the girl image.
		int sex ;
		if ( user.getSex()==1 ) {
			sex = R.drawable.boy_round;
		}else{
			sex = R.drawable.girl_round ;
		}
		options = new DisplayImageOptions.Builder()
		.showStubImage(sex)
		.showImageForEmptyUri(sex)
		.showImageOnFail(sex)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	/**
	 * 获取用户信息
	 */
	private void getData() {
		// The order in onCreate matters: these fields and options must exist before upDateView,
		// which also needs the views found by initView.
		user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		pic = user.getAvatar();
		nickName = user.getNickName() ;
		sexType = user.getSex() ;
		city = user.getAddress();
		signature = user.getSignature();
		//初始化图片配置
		initOptions();
	}
	
	/**
	 * 保存数据
	 */
	private void setData() {
		// Copies the edited fields into the shared user object and stores it with initLoginInfo.
		// The city is stored only as text; cityId is not written here. This runs after an avatar
		// upload succeeds and after the save succeeds.
		if (picPath != null) {
			user.setAvatar(picPath);
		}
		user.setNickName(nickName);
		user.setSex(sexType);
		user.setSignature(signature);
		//更新系统存储的用户地址
		user.setAddress(city);
		appContext.initLoginInfo(user);
	}
	
	/**
	 * 加载用户信息
	 */
	private void upDateView() {
		// Shows the avatar with the sex-based placeholder options built in initOptions.
		imageLoader.displayImage(pic, pic_tv, options, new AnimateFirstDisplayListener());//更新用户头像
		userName_tv.setText(nickName);
		// A value other than 1 checks the girl button. If that changes the checked state, the
		// group listener fires and sets sexType to 2, so for example 0 becomes 2.
		if (sexType == 1 ) {
			rb_boy.setChecked(true);
		} else {
			rb_gril.setChecked(true);
		}
		address_tv.setText(city);
		signature_tv.setText(signature);
	}
	/**
	 * 初始化图片加载类
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * A static, synchronized list shared by all instances, so a URI fades in only the first
		 * time it is shown in the process. Each later display of the same URI appears without
		 * animation.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms. A null bitmap skips both the animation and the record.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		initActionBarView("完善个人信息");
		mActionBarView.hiddenLeftImg();
		pic_rl = (RelativeLayout)findViewById(R.id.edite_user_info_pic_rl);
		userName_rl = (RelativeLayout)findViewById(R.id.edite_user_info_userName_rl);
		sex_rl = (RelativeLayout)findViewById(R.id.edite_user_info_sex_rl);
		address_rl = (RelativeLayout)findViewById(R.id.edite_user_info_address_rl);
		signature_rl = (RelativeLayout)findViewById(R.id.edite_user_info_signature_rl);
		tv_bg = (TextView)findViewById(R.id.edite_user_info_bg_tv);
		pic_tv = (ImageView)findViewById(R.id.edite_user_info_pic);
		userName_tv = (TextView)findViewById(R.id.edite_user_info_userName);
		address_tv = (TextView)findViewById(R.id.edite_user_info_address);
		signature_tv = (TextView)findViewById(R.id.edite_user_info_signature);
		user_info_ok = (Button)findViewById(R.id.edite_user_info_ok);
		
		rb_boy = (RadioButton)findViewById(R.id.edite_user_info_boy);
		rb_gril = (RadioButton)findViewById(R.id.edite_user_info_gril);
		rg = (RadioGroup)findViewById(R.id.edite_user_info_rg);
		
		// Keeps sexType in step with the radio buttons: 1 for boy, 2 for girl.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if ( rb_boy.isChecked() ) {
					sexType = 1 ;//1:表示男
				} else if ( rb_gril.isChecked() ) {
					sexType = 2 ;//表示女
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
	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		// Sends the current field values, with the signature passed through replaceAllSpace, and
		// cityId as it stands. The reply comes to initHandler, where arg1 1 means the save
		// succeeded.
		userBus.updateUserInfo(initHandler(), mContext, userId, sexType,
				nickName, StringUtils.replaceAllSpace(signature), cityId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edite_user_info_pic_rl:
			// The window is kept so popClickListener can dismiss it after a choice is made.
			popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(mContext, findViewById(R.id.edite_user_info), tv_bg, R.layout.popupwind_pic, popClickListener);
			break;
		case R.id.edite_user_info_userName_rl:
			UIHelper.openNickName(mContext,nickName);
			break;
		case R.id.edite_user_info_signature_rl:
			UIHelper.openSignature(mContext,signature);
			break;
		case R.id.edite_user_info_address_rl:
			chooseCity();
			break;
		case R.id.edite_user_info_ok:
			// The labels are read first so checkInfo validates what is currently shown, not older
			// field values.
			getUpdateUserInfo();
			if ( checkInfo() ) {
				updateUserInfo();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Passes only when both nickname and city are non-empty and the user already has an avatar.
	 * The avatar is set only by setData, after an upload succeeds. For example, with a name and
	 * city filled in but no uploaded avatar, this shows the avatar toast and returns false.
	 */
	private boolean checkInfo(){
		boolean result = false ;
		if ( !StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(city) ) {
			if (StringUtils.isEmpty(user.getAvatar())) {
				UIHelper.showToast(mContext, "请上传一张头像!");
			} else {
				result = true ;
			}
		} else {
			UIHelper.showToast(mContext, "请完善您的个人信息!");
		}
		return result;
	}

	/**
	 * 获取更新信息
	 */
	private void getUpdateUserInfo() {
		nickName = userName_tv.getText().toString();
		signature = signature_tv.getText().toString();
	}
	/**
	 * 选择所在城市
	 */
	private void chooseCity() {
		// The dialog is kept so the item listener can cancel it once a city is picked.
		dialog = dialogHelper.createAddrDialog(mContext);
	}
	/**
	 * dialog点击监听
	 */
	private void dialogClick(){
		// A picked item updates the address label, city and cityId, and then the dialog closes.
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

			@Override
			public void onItemClick(Object object, int type) {
				updateLiveSpace(object);
				if(dialog!=null){
					dialog.cancel();
				}
			}
			
		});
	}
	
	/**
	 * 用户信息处理
	 */
	@SuppressLint("HandlerLeak")
	public Handler initHandler() {
		// Only what 0 is handled. arg1 1 means the save succeeded, and arg1 3 or 4 carry a new
		// nickname or signature in obj before the view is refreshed.
		return new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg == null) {
					return;
				}

				if (msg.what == 0) {
					//保存个人信息成功
					if (msg.arg1 == 1) {
						// The completeness flag is set before setData so the stored login user
						// carries it.
						user.setIsIntegrity(1);//1表示已完善:0表示未完善
						//设置数据
						setData();
						UIHelper.showToast(mContext, "保存成功");
						//打开主界面
						UIHelper.openTabs(mContext);
						onFinish();
					} else {
						//更新个人信息
						if ( msg.arg1 == 3 ) {
							nickName = (String) msg.obj;
						} else if ( msg.arg1 == 4 ) {
							signature = (String) msg.obj;
						}
						//刷新ui
						upDateView();
					}

				}
			}

		};
	}
	/**
	 * 更新所在城市
	 * @param object
	 */
	private void updateLiveSpace(Object object){
		// A null choice shows a default city label but leaves cityId as it was. An object that is
		// neither a City nor a Region leaves the label unchanged. In every case, city is re-read
		// from the label afterwards.
		if(object==null){
			address_tv.setText("上海");
		}else{
			if(object instanceof City){
				City c_lvb = (City)object;
				address_tv.setText(c_lvb.getCityName());
				// The City id is turned into a string and parsed into a Long; a Region id is used
				// directly.
				cityId = Long.parseLong(c_lvb.getId()+"");
			}else if(object instanceof Region){
				Region r_lvb = (Region)object;
				address_tv.setText(r_lvb.getRegionName());
				cityId = r_lvb.getId();
			}	
		}
		city = address_tv.getText().toString();
	}
	
	/**
	 * 处理界面返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 4 and 5 take values only when data is present, whatever the result code.
		// The two image sources both lead to crop code 108, whose result is decoded, shown and
		// uploaded.
		switch( requestCode ) {
			case 4: {
				if ( data != null ) {
					nickName = data.getExtras().getString("NickName");
					userName_tv.setText(nickName);
				}
				break;
			}
			case 5: {
				if ( data != null ) {
					signature = data.getExtras().getString("Singnature");
					signature_tv.setText(signature);
				}
				break;
			}
			case 108: {	
				// Only RESULT_OK is accepted, so a cancelled crop leaves the avatar unchanged.
				if ( RESULT_OK == resultCode ) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					// The upload runs only if the bytes decode to a bitmap. Its reply goes to
					// picHandler, not to initHandler.
					picBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					picPath = data.getStringExtra("path");
					if (picBitmap != null) {
						imageLoader.displayImage(picPath, pic_tv);
						userBus.upBitPic(picHandler, mContext, userId, 0, picPath, picBitmap);
					}
				}
				break;
			}
			case 1001: {
				if ( null != data ) {
					try {
						Uri originalUri = data.getData();
						if(originalUri!=null){
							// The file path of the picked image is read from the MediaStore DATA
							// column and passed to the crop screen.
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = managedQuery(originalUri, proj, null, null,
									null);
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(column_index);
							UIHelper.openClipPictureActivity(mContext, path, false, 108);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 1002: {	
				// Result code 0 is RESULT_CANCELED. The crop also needs the uri saved when the
				// camera was launched.
				if ( 0 != resultCode && null != uri ) {
					UIHelper.openClipPictureActivity(mContext, uri.getPath(), false ,108);	
				}
				break;
			}
		}
		
	}
	
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch ( v.getId() ) {
				case R.id.popup_pic_camera :
					// The uri is saved before the camera starts so the 1002 result can find the
					// photo.
					uri = ImageUtils.getBitmapUri();
					ImageUtils.startCamera(mContext, uri);
					break ;
				case R.id.popup_pic_photo :
					ImageUtils.startGallery(mContext);
					break ;
			}
			if ( popupWindow != null ) {
				popupWindow.dismiss();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler picHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ){
				case 0:{
					//上传头像
					if ( msg.arg1 == 2 && msg.arg2 == 0 ) {
						setData();
						UIHelper.showToast(mContext, "上传头像成功");
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			// Returning true consumes Back, so the key does not close the screen.
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

}
