/*
 * Builds the screen for posting a message made of text, photos and an optional place. `dataList`
 * holds the chosen photo paths and usually ends with a "camera_default" placeholder cell. Tapping
 * that cell opens the camera or gallery popup. Each branch that adds a photo puts the placeholder
 * back only while the list holds fewer than eight entries. Camera, gallery and preview results
 * (`onActivityResult`) and new intents (`onNewIntent`) rewrite the list and push it to the grid
 * adapter. The place is chosen in `AddressFragment`, which is shown over the form and reports back
 * through `onChange`. Publishing hands the text, address and list to `AddNewsBus`, and the Handler
 * from `myHandler` receives the outcome.
 */
package com.lanberio.maljob.ui.jobfriends.addnews;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.GridImageAdapter;
import com.lanberio.maljob.service.jobfriends.AddNewsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AddNews extends BaseActivityManager implements AddressFragment.OnChangeLisenter {

	/**
	 * True once the address fragment has been added to the container, so later openings only show
	 * it again instead of adding it twice.
	 */
	private boolean isAdd;
	private TextView Address, tv_bg;
	private GridView gridView;
	private GridImageAdapter gridImageAdapter;
	private ArrayList<String> dataList;
	private String[] picsPath;
	private EditText news_content;
	private boolean hasNewsContent = false;
	private PopupWindow popupWindow; //popwindow
	private String cameraImagePath = ""; //摄像头拍照图片路径
	/**
	 * Target file for the camera shot; the camera popup sets it before starting the camera, and
	 * the camera result branch reads it.
	 */
	private static File picture;
	private FragmentManager fm = null;
	private Fragment fragment = null;
	private AlphaAnimation mHiddenAction;
	private LinearLayout layout;
	private ProgressDialog pd;
	private ArrayList<String> tDataList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_new);

		setUmeng();

		initView();

		showSoftInput();

		initListener();

	}




	private void setUmeng() {

		mPageName = "发布消息页";

	}


	//显示PopupWindow窗口
	private void showPopupWindow(){
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(mContext, findViewById(R.id.add_news), tv_bg, R.layout.popupwind_pic, popClickListener);
		tv_bg.setVisibility(View.GONE);

	}

	//判断发布信息类型 如图片为空，与消息内容为空
	private boolean isNews(){
		// A post is allowed when the whitespace-stripped text is non-empty or the list has at
		// least two entries. For example, empty text with only the placeholder gives size 1 and
		// returns false, while one photo plus the placeholder gives size 2 and returns true.
		boolean b = false;
		int size = dataList.size();
		String content = news_content.getText().toString();
		content = StringUtils.replaceBlank(content);
		if("".equals(content)){
			hasNewsContent = false;
		}else{
			hasNewsContent = true;
		}
		if(hasNewsContent || size >= 2){
			b = true;

		}
		return b;

	}


	//显示软键盘
	private void showSoftInput(){
		// The toggle runs 500 ms later on the Timer's own thread rather than during `onCreate`.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)AddNews.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 500);

	}


	// 将Fragment添加进来
	private void AddFragment() {

		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(
				R.anim.fragment_in_from_bottom,
				R.anim.fragment_out_to_bottom);

		// The first call adds the fragment; after a hide it is shown again, because
		// `RemoveFragment` only hides it.
		if (!isAdd) {
			fragmentTransaction.add(R.id.fragment_layout, fragment);
		} else {
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
		// `mHiddenAction` keeps alpha at 1.0 for its 500 ms, so the form disappears without a
		// visible fade.
		layout.startAnimation(mHiddenAction);
		layout.setVisibility(View.GONE);
		isAdd = true;
	}

	// 将Fragment隐藏
	private void RemoveFragment() {
		// Hides rather than removes the fragment, so `isAdd` stays true and the next `AddFragment`
		// call uses show.
		layout.setVisibility(View.VISIBLE);
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_in_from_bottom,
				R.anim.fragment_out_to_bottom);
		fragmentTransaction.hide(fragment);
		fragmentTransaction.commit();
	}


	private void initView(){

		initActionBarView("发布消息");
		fm = getSupportFragmentManager();
		// AddressFragment.getInstant returns a static shared instance, which is dropped when the
		// fragment is destroyed.
		fragment = AddressFragment.getInstant();

		layout = (LinearLayout)findViewById(R.id.news_layout);

		mActionBarView.setRightButton("发布", R.color.transparent,
				new ActionBarView.OnRightButtonClickListener() {

					@Override
					public void onClick(View button) {
						if(isNews()){
							pd = UIHelper.progressDialog(mContext, "发布中……");
							// The user id comes from the logged-in user info, and the whole
							// `dataList` is passed, placeholder included if present; the result
							// comes back through a fresh Handler from `myHandler`.
							AddNewsBus.getAddNewsBus(mContext).addNews(mContext , AppContext.getInstance().getLoginUserInfo().getUserId() , news_content.getText().toString() , Address.getText().toString() , dataList ,myHandler());
						}else{
							UIHelper.showToast(mContext, "你还没有输入或添加照片!");
						}
					}
				});

		Address = (TextView)findViewById(R.id.add_news_address);
		gridView = (GridView)findViewById(R.id.gridview_image);
		news_content = (EditText)findViewById(R.id.news_content);
		tv_bg = (TextView)findViewById(R.id.user_info_bg_tv);
		dataList=new ArrayList<String>();
		// Placeholder entry shown as the add-photo cell; code throughout finds it by the substring
		// "default".
		dataList.add("camera_default");
		gridImageAdapter=new GridImageAdapter(mContext,dataList,imageLoader);
		gridView.setAdapter(gridImageAdapter);

		// 动画
		mHiddenAction = new AlphaAnimation(1.0f,1.0f);
		mHiddenAction.setDuration(500);
	}


	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The popup opens only when the tapped cell is the placeholder, it is last, and
				// the list is not at nine entries; any other tap opens the preview.
				if(!dataList.get(position).contains("default") || position != dataList.size() - 1 || dataList.size() - 1 == 8){

					picsPath=new String[dataList.size()];

					for (int i = 0; i < dataList.size(); i++) {

						picsPath[i]="file://"+dataList.get(i);

					}

					UIHelper.openDisplayPictureWithDelete(mContext, picsPath, position, true);


				}else{
					showPopupWindow();


				}

			}
		});

		findViewById(R.id.news_address).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AddFragment();

			}
		});



	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		//从相机返回
		case 1002:
			// The check covers a cancelled camera and a null target file, where no path exists to
			// add.
			if(resultCode != RESULT_CANCELED && picture != null){
				cameraImagePath = picture.getPath() + "";
				// Each time an entry containing "default" is found, the last entry is removed,
				// which drops a trailing placeholder before the new photo is appended.
				for(int i=0;i<dataList.size();i++){
					if(dataList.get(i).contains("default")){
						dataList.remove(dataList.size()-1);

					}
				}
				dataList.add(cameraImagePath);
				// With 7 photos plus the placeholder (size 8), the placeholder is removed, the
				// photo makes 8 entries, and no placeholder is re-added.
				if (dataList.size() < 8) {
					dataList.add("camera_default");
				}
				gridImageAdapter.setDataList(dataList);

			}
			break;
			//从相册返回
		case 1004:
			if(data != null){
				// The returned entries are appended after the current contents of `dataList`.
				tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
				if(tDataList != null){
					for (int i = 0; i < tDataList.size(); i++) {
						String str = tDataList.get(i);
						dataList.add(str);
					}
					if (dataList.size() < 8) {
						dataList.add("camera_default");
					}
					gridImageAdapter.setDataList(dataList);
				}
			}
			break;
			//从图片预览删除返回，9 表示未删除
		case 101:
			if(data != null){
				int pos = data.getIntExtra("pic", 9);
				if(pos != 9){
					dataList.remove(pos);		
					// At 7 entries with no placeholder the list was full before the delete, so the
					// add cell comes back.
					if(dataList.size()==7 && !dataList.contains("camera_default")){
						dataList.add("camera_default");
					}
					gridImageAdapter.setDataList(dataList);
				}
			}
			break;
		default:
			break;
		}

	}

	//更新单个view
	private void updateView(Intent data){

		Bundle bundle = data.getExtras();
		if(bundle != null ){
			String str = bundle.getString("path");
			tDataList = (ArrayList<String>) bundle.getSerializable("dataList");

			String editContent = bundle.getString("editContent");
			if(editContent != null){
				news_content.setText(editContent);
			}

			if(str != null){
				dataList.clear();
				dataList.add(str);
				if (dataList.size() < 8) {
					dataList.add("camera_default");
				}
				gridImageAdapter.setDataList(dataList);
			}
			if(tDataList != null){
				dataList.clear();
				for (int i = 0; i < tDataList.size(); i++) {
					String string = tDataList.get(i);
					dataList.add(string);
				}
				if (dataList.size() < 8) {
					dataList.add("camera_default");
				}
				gridImageAdapter.setDataList(dataList);
			}
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(intent != null ){
			updateView(intent);

		}

	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler(){

		// Messages are ignored once the activity is finishing; otherwise the progress dialog is
		// closed first.
		return new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if(msg != null && !isFinishing()){
					if(pd != null && pd.isShowing()){
						pd.dismiss();
					}
					// `what` 0 with `arg1` 1 shows the success toast and opens tab 2; `what` 0
					// with any other `arg1` only closes the dialog; any other `what` shows the
					// failure toast.
					if(msg.what == 0){

						if(msg.arg1 == 1){
							UIHelper.showToast(mContext, "发布成功");
							UIHelper.openTabs(mContext, 2);

						}

					}else{
						UIHelper.showToast(mContext, "发布失败!");

					}
				}
			}

		};

	}

	/**
	 * 显示选择相片PopupWindow窗口 OnClickListener
	 */
	private View.OnClickListener popClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_pic_camera:
				// The file is created before the camera starts so the camera result branch can
				// read its path later.
				picture = ImageUtils.initCameraPath(mContext);
				ImageUtils.startCamera(mContext, picture);
				break;
			case R.id.popup_pic_photo:
				ImageUtils.startGallery(mContext, dataList ,news_content.getText().toString());
				break;
			default:
				break;
			}
			// The popup is closed and the dim background faded out whichever button was pressed.
			popupWindow.dismiss(); //隐藏PopupWindow窗口
			tv_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_exit_alpha));
			tv_bg.setVisibility(View.GONE);
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();

	}




	@Override
	public void onChange(boolean isClose, String data) {

		// The fragment's back button sends "", so closing without a choice keeps the current
		// address text.
		if(isClose){
			RemoveFragment();
			if(!StringUtils.isEmpty(data)){
				Address.setText(data);

			}
		}else{
			AddFragment();
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

	    // While the address list is visible, Back only hides it and skips the default handling, so
	    // the activity stays open.
	    if(keyCode == KeyEvent.KEYCODE_BACK && fragment.isVisible()){
	    	RemoveFragment();
	        return false;
	    }

	    return super.onKeyDown(keyCode, event);

	}






}
