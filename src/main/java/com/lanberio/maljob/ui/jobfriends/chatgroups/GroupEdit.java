/*
 * Lets the user change a chat group's description, city and icon and save the changes. onCreate
 * runs its steps in a fixed order: the dialog callback, user id, image options and views come
 * first, then the intent's ChatGroup, and only then updataView, which needs both the views and the
 * intent data. Tapping the icon area opens a camera/gallery popup. Both choices come back through
 * onActivityResult and go to the crop screen, and the crop result supplies the bitmap and the icon
 * path. Saving passes the fields to JobFriendsBus.upRoom along with dataHandler, whose reply
 * reaches disposeMsg and closes the screen on success.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.WeakReference;

public class GroupEdit extends BaseActivityManager{

	private EditText et_product;
	private TextView tv_address,count_hint,tv_bg;
	private Button btn_ok;
	private String des,city,picPath,roomId;
	private Long userId,cityId;
	private Bitmap bitmap;
	
	private ChatGroup chatGroup;
	private RelativeLayout ge_layout;
	private PopupWindow popupWindow;
	
	private CustomDialog dialog;
	private ProgressDialog pd;
	private ImageView ge_ico;
	private Uri uri;
	
	/**
	 * Starts at -1 and is set to 1 only when the save succeeds, just before setResult is called.
	 */
	private int resultCode = -1;
	private DialogHelper dialogHelper;
	
	private JobFriendsBus jobFriendsBus;
	/**
	 * Holds the activity through a weak reference, so a reply still pending in the queue does not
	 * keep a finished screen reachable.
	 */
	private DataHandler dataHandler = new DataHandler(GroupEdit.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_edit);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		dialogClick();
		getUserData();
		initOption();
		initView();
		// Must run after initView and before updataView, because updataView reads city, picPath
		// and des, which are set here.
		getIntentData();
		updataView();
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		// Requires a Serializable "chatGroup" extra; the room id and starting city id come from
		// it.
		chatGroup = (ChatGroup) intent.getExtras().getSerializable("chatGroup");
		picPath = chatGroup.getIcoPath();
		city = chatGroup.getCityName();
		cityId = chatGroup.getCityId();
		des = chatGroup.getDescrible();
		roomId = chatGroup.getRoomId();
	}
	
	private void getUserData() {
		userId = appContext.getLoginUserInfo().getUserId();
	}
	
	private void initOption() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_group_pic)
		.showImageForEmptyUri(R.drawable.default_group_pic)
		.showImageOnFail(R.drawable.default_group_pic)
		.displayer(new RoundedBitmapDisplayer(5))
		.cacheInMemory(true).cacheOnDisk(true).build();
	}

	private void initView() {
		this.initActionBarView("编辑群");
		
		et_product = (EditText) this.findViewById(R.id.ge_content);
		tv_address = (TextView) this.findViewById(R.id.ge_address);
		btn_ok = (Button) this.findViewById(R.id.ge_btn_send);
		count_hint = (TextView) this.findViewById(R.id.ge_hint);
		ge_layout = (RelativeLayout) this.findViewById(R.id.ge_layout);
		tv_bg = (TextView) this.findViewById(R.id.ge_bg_tv);
		ge_ico = (ImageView) this.findViewById(R.id.ge_ico);
		
		ge_layout.setOnClickListener(clickListener);
		btn_ok.setOnClickListener(clickListener);
		tv_address.setOnClickListener(clickListener);
		// The watcher is added before updataView fills the text, so the group's existing
		// description immediately replaces the initial count of 100.
		et_product.addTextChangedListener(watcher);
		count_hint.setText("100");
	}
	
	private void updataView(){
		tv_address.setText(city);
		imageLoader.displayImage(picPath, ge_ico,options);
		et_product.setText(des);
	}

	// 剩余可输入字数提示
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows how many characters remain out of 100; for example, 12 characters shows "88".
			count_hint.setText(100 - s.toString().length() + "");
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ge_layout:
				// Anchors the picture popup on the root layout; item taps go to popClickListener.
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(mContext,findViewById(R.id.group_edit), tv_bg, R.layout.popupwind_pic,popClickListener);
				break;
			case R.id.ge_address:
				chooseCity();
				break;
			case R.id.ge_btn_send:
				openprogressDialog();
				des = et_product.getText().toString();
				// bitmap stays null unless a crop result was decoded. cityId keeps the intent's
				// value unless a City or Region was picked.
				jobFriendsBus.upRoom(dataHandler,mContext, roomId,userId ,des, cityId, bitmap);
				break; 
			}
		}
	};
	
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View s) {
			switch (s.getId()) {
			// 相机
			case R.id.popup_pic_camera:
				// The capture uri is kept in a field so that the camera result (1002) can read its
				// path.
				uri  = ImageUtils.getBitmapUri();
				ImageUtils.startCamera(mContext,uri);
				break;
			// 图库	
			case R.id.popup_pic_photo:
				ImageUtils.startGallery(mContext);
				break;
			default:
				break;
			}
			// The popup closes after any item, including unknown ids.
			popupWindow.dismiss();
		}
	};
	
	private void chooseCity(){
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	private void dialogClick() {
		// Registered once in onCreate; the callback receives a City, a Region or null from the
		// address dialog.
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
			@Override
			public void onItemClick(Object object,int type) {
				// 回调地址 
				updateLiveSpace(object);
				// dialog is null if chooseCity was never called.
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}
	
	/** 根据所选城市或地区更新显示和城市ID */
	private void updateLiveSpace(Object obj) {
		// A null choice shows a fixed default name and leaves cityId unchanged.
		if(obj == null){
			tv_address.setText("上海");
		}else if(obj instanceof City){
			City city_activity = (City) obj;
			tv_address.setText(city_activity.getCityName());
			// The City id is converted through a string, for example 42 becomes "42" and then 42L.
			cityId=Long.parseLong(city_activity.getId()+"");
		}else if(obj instanceof Region){
			Region region=(Region)obj;
			tv_address.setText(region.getRegionName());
			cityId=region.getId();
		}
		// city is read back from the label so it always matches what is shown.
		city =  tv_address.getText().toString();
	}
	
	private void openprogressDialog(){
		pd = UIHelper.progressDialog(mContext, "保存中……");
	}
	
	private void disposeMsg(Message msg){
		// The progress dialog closes on any reply. Only what == 0 with arg1 == 1 counts as
		// success.
		if(pd.isShowing()) pd.cancel();
		if(msg.what == 0){
			if(msg.arg1 == 1){
				UIHelper.showmToast(mContext, "修改成功！");
				resultCode = 1;
				setResult(resultCode);
				onFinish();
			}
		}
	}
	
	private static class DataHandler extends Handler {
		private final WeakReference<Activity> mActivity;
		public DataHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// Drops the message if the activity has been collected or is finishing, so disposeMsg
			// never runs on a closing screen.
			if (mActivity.get() == null || msg == null || ((GroupEdit) mActivity.get()).isFinishing()) {
				return;
			}
			((GroupEdit) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 从相册返回来
			case 1001:
				try{
					if(data != null){
						Uri original_uri =data.getData(); //1.得到图片的uri
						String image_path = null;
						if(original_uri != null){
							//2.需要用到Android的多媒体数据库，所以需要得到ContentProvider,并向它传入一个Uri
							String[] proj = { MediaStore.Images.Media.DATA };
						     //这里开始的第二个参数是需要获取的列，第三个参数是进行的约束条件，第四个参数是个数组 

						     Cursor cursor = managedQuery(original_uri, proj, null, null, null);
						     //按我个人理解 这个是获得用户选择的图片的索引值
						     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						     //将光标移至开头 ，这个很重要，不小心很容易引起越界
						     cursor.moveToFirst();
						     //最后根据索引值获取图片路径
						     image_path= cursor.getString(column_index);
						     
						     // Both the gallery path and the camera path are sent to the crop
						     // screen with request code 108, which is handled below.
						     UIHelper.openClipPictureActivity(mContext, image_path, false, 108);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 拍照返回
			case 1002:
				// Only a result that was not cancelled, and that has a stored capture uri, goes on
				// to cropping.
				if (resultCode != Activity.RESULT_CANCELED) {
					if (uri != null)
						UIHelper.openClipPictureActivity(mContext, uri.getPath(), false, 108);
				}
				break;
			// 接收剪裁返回数据
			case 108:
				if (resultCode == Activity.RESULT_OK) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					// The cropped image arrives as bytes in the "bitmap" extra. The new path
					// replaces picPath and is shown only if decoding succeeded.
					bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					picPath = data.getStringExtra("path");//剪贴图片
					if (bitmap != null){
						imageLoader.displayImage(picPath, ge_ico,options);
					}
				}
				break;
		}
	}
}
