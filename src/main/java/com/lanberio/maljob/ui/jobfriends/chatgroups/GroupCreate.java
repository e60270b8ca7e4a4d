/*
 * Screen that collects a group's title, description, city and picture, then creates the group in
 * two server steps. Submitting reads the inputs, requires a title and a chosen city, shows a
 * progress dialog and asks the bus for a room ID. Results come back through one handler: what 0
 * with arg1 2 carries the room ID and starts a background thread that creates and configures an
 * XMPP multi-user chat room, then registers the group through the bus. What 0 with arg1 1 closes
 * the dialog and opens the groups list, and any other message ends the wait with a failure toast.
 * A picture comes from the gallery (request 1001) or the camera (request 1002), and either path is
 * cropped (request 108) to give the bitmap that is uploaded.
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
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/***
 * 新建群
 */
public class GroupCreate extends BaseActivityManager {

	private EditText et_title;
	private EditText et_product; // 描述
	private RelativeLayout gc_layout;
	private TextView tv_address;
	private Button btn_ok;
	private ImageView gc_ico;
	private DialogHelper dialogHelper;
	private PopupWindow popupWindow;
	private TextView count_hint, tv_bg;

	private String title, description, city;
	private Long userId;
	/**
	 * Zero means no city has been chosen, and cheackData refuses to submit while it is zero; only
	 * updateLiveSpace changes it.
	 */
	private Long cityId = 0l;
	/**
	 * Target file for the camera shot, set just before the camera starts and read back when
	 * request 1002 returns.
	 */
	private Uri uri;
	private JobFriendsBus friendsBus;
	private ProgressDialog progressDialog;
	/**
	 * Starts as the default group picture so a group can be created without picking one; a
	 * successful crop replaces it, and it is passed to AddRoom.
	 */
	private Bitmap bitmap;
	private CustomDialog dialog;
	private String picPath; // 图片本地路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create);
		friendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		dialogHelper = DialogHelper.getDialogHelper(mContext);
		dialogClick();
		initView();
		getUserInfor();
	}

	private void getUserInfor() {
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_group_pic);
		User user = appContext.getLoginUserInfo();
		userId = user.getUserId();
	}

	/**
	 * The description may be empty; a failed check returns false without showing the user any
	 * message.
	 */
	private boolean cheackData() {
		if (StringUtils.isEmpty(title)) {
			return false;
		}
		if (cityId == 0) {
			return false;
		}
		return true;
	}

	/*
	 * 获取输入数据方法
	 */
	private void getPutData() {
		description = et_product.getText().toString();
		title = et_title.getText().toString();
	}

	/* 初始化控件 */
	private void initView() {
		initActionBarView("新建群");
		et_title = (EditText) findViewById(R.id.gc_title);
		et_product = (EditText) findViewById(R.id.gc_content);
		tv_address = (TextView) findViewById(R.id.gc_address);
		btn_ok = (Button) findViewById(R.id.gc_btn_send);
		gc_ico = (ImageView) findViewById(R.id.gc_ico);
		count_hint = (TextView) findViewById(R.id.gc_hint);
		gc_layout = (RelativeLayout) findViewById(R.id.gc_layout);
		tv_bg = (TextView) findViewById(R.id.gc_bg_tv);

		btn_ok.setOnClickListener(clickListener);
		tv_address.setOnClickListener(clickListener);
		gc_layout.setOnClickListener(clickListener);

		et_product.addTextChangedListener(watcher);
		// The starting value 100 matches the limit used by the watcher, so it shows the full count
		// before anything is typed.
		count_hint.setText("100");

	}

	/*
	 * 输入框监听
	 */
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
			// Shows the characters left out of 100, for example 30 typed characters give "70";
			// nothing here caps the input.
			count_hint.setText(100 - s.toString().length() + "");
		}
	};

	/**
	 * ****************统一获取控件单击事件*********************
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gc_layout:
				popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
						.creatPicPopupWindow(mContext,
								findViewById(R.id.group_create), tv_bg,
								R.layout.popupwind_pic, popClickListener);
				break;
			case R.id.gc_address:
				chooseCity();
				break;
			case R.id.gc_btn_send:
				// This must run before cheackData, because title is only refreshed from the field
				// here.
				getPutData();
				if (cheackData()) {
					// The dialog is assigned before the request starts because disposeMsg reads it
					// for every reply.
					progressDialog = UIHelper.progressDialog(mContext,
							"创建中....");
					getRoomId();
				}
				break;
			}
		}
	};

	/* 对话框点击事件 */
	private void dialogClick() {
		dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {

			@Override
			public void onItemClick(Object object, int type) {
				// The chosen city or region updates the label and cityId, then the address dialog
				// is closed.
				updateLiveSpace(object);
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	/*
	 * 选择城市
	 */
	private void chooseCity() {
		dialog = dialogHelper.createAddrDialog(mContext);
	}

	/*
	 * 获取群房间ID
	 */
	private void getRoomId() {
		friendsBus.getRoomId(addHandler, mContext);
	}

	/*
	 * 更新所选城市
	 */
	private void updateLiveSpace(Object o) {
		// A null choice only changes the label, so cityId keeps its earlier value and submitting
		// stays blocked if no city was ever picked.
		if (o == null) {
			tv_address.setText("上海");
		} else if (o instanceof City) {
			City city = (City) o;
			tv_address.setText(city.getCityName());
			// The city ID is turned into a Long by converting it to a string and parsing that
			// string.
			cityId = Long.parseLong(city.getId() + "");
		} else if (o instanceof Region) {
			Region region = (Region) o;
			tv_address.setText(region.getRegionName());
			cityId = region.getId();
		}
		city = tv_address.getText().toString();
	}

	/******************* 响应Handler处理 ********* */
	private static class AddHandler extends Handler {
		/**
		 * A weak reference lets a finished screen be collected while replies are still pending; a
		 * reply for a missing or finishing screen is dropped.
		 */
		private final WeakReference<Activity> mActivity;

		public AddHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				if (msg != null) {
					if (!((GroupCreate) mActivity.get()).isFinishing()) {
						((GroupCreate) mActivity.get()).disposeMsg(msg);
						super.handleMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * The bus and the room-creation thread both reply to this single handler.
	 */
	private AddHandler addHandler = new AddHandler(this);

	/*
	 * 处理Handler传过来的数据
	 */
	private void disposeMsg(Message msg) {
		// What 0 means the server accepted a step: arg1 1 means the group was created and arg1 2
		// means a room ID arrived; anything else falls through to the failure path.
		if (msg.what == 0) {
			// 创建群完成后，UI的更新
			if (msg.arg1 == 1) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				onFinish();
				UIHelper.openGroups(mContext);
			}
			// 获取到房间ID后创建房间并调用插入群接口
			else if (msg.arg1 == 2) {
				// The room name, the first part of the room's address and the creator's nickname
				// all use the ID sent in msg.obj.
				final String roomId = (String) msg.obj;
				// The chat server's round trips run off the main thread; a room it would not
				// create comes back as what -1.
				new Thread() {
					public void run() {
						MultiUserChat multiUserChat = createRoom(roomId);
						if (multiUserChat != null) {
							// AddRoom gets the same handler, so its outcome also arrives in
							// disposeMsg.
							friendsBus.AddRoom(addHandler, mContext, userId, title,
									cityId, description, bitmap, roomId);
						} else {
							addHandler.sendEmptyMessage(-1);
						}
					}
				}.start();
				// Returning here keeps the progress dialog open while the thread works.
				return;
			}

		}
		// A refused or failed request, or a room the chat server would not create, ends the wait.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
			UIHelper.showmToast(mContext, "创建失败", false);
		}
	}
	
	/* 弹出窗口按钮点击事件 */
	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_pic_photo:// 选取照片
				ImageUtils.startGallery(mContext);
				break;

			case R.id.popup_pic_camera:// 拍照
				uri = ImageUtils.getBitmapUri();
				ImageUtils.startCamera(mContext, uri);
				break;
			}
			// The popup closes after any tap that reaches this listener, whichever option was
			// chosen.
			popupWindow.dismiss();
		}
	};

	/*
	 * 创建房间，即创建一个新的聊天
	 */
	@SuppressWarnings("rawtypes")
	private MultiUserChat createRoom(String roomName) {
		// The room's address is roomName@conference.<service name>; a missing connection or any
		// exception returns null, which the caller reports as what -1.
		XMPPConnection connection = XmppConnectionManager.getInstance()
				.getConnection();
		MultiUserChat multiUserChat = null;
		try {
			if (connection != null) {
				// 创建房间
				multiUserChat = new MultiUserChat(connection, roomName
						+ "@conference." + connection.getServiceName());
				// 以房间名作为昵称创建并加入房间
				multiUserChat.create(roomName);
				Form form = multiUserChat.getConfigurationForm();
				Form submitForm = form.createAnswerForm();
				// Every field that is not hidden and has a variable first gets its default answer,
				// so only the settings below are overridden.
				for (Iterator fields = form.getFields(); fields.hasNext();) {
					FormField field = (FormField) fields.next();
					if (!FormField.TYPE_HIDDEN.equals(field.getType())
							&& field.getVariable() != null) {
						submitForm.setDefaultAnswer(field.getVariable());
					}
				}
				List otherUsers = new ArrayList();
				// The creator's full user address becomes the sole room owner.
				otherUsers.add(connection.getUser());// 房间的拥有者
				submitForm.setAnswer("muc#roomconfig_roomowners", otherUsers);
				submitForm.setAnswer("muc#roomconfig_moderatedroom", false);// 房间是否需要审核发言
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);// 登出房间时，房间是否保存
				submitForm.setAnswer("muc#roomconfig_membersonly", false);// 是否只有成员才能登录
				submitForm.setAnswer("muc#roomconfig_allowinvites", true);// 参与者邀请其他人加入
				submitForm.setAnswer("muc#roomconfig_enablelogging", true);// 是否允许记聊天记录
				submitForm.setAnswer("x-muc#roomconfig_reservednick", true);// 是否允许其他人使用与拥有者具有相同的nick
				submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);// 是否允许其他人修改nick
				submitForm.setAnswer("x-muc#roomconfig_registration", false);// 是否允许其他人注册
				// Under XEP-0045 a newly created room stays locked until this configuration is
				// submitted.
				multiUserChat.sendConfigurationForm(submitForm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			multiUserChat = null;
		}
		return multiUserChat;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 裁剪图片
		case 108:
			if (resultCode == RESULT_OK) {
				// 接收穿回来的bitmap数组
				byte[] bis = data.getByteArrayExtra("bitmap");
				// The cropped image comes back as encoded bytes, and the preview changes only if
				// they decode to a bitmap.
				bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				picPath = data.getStringExtra("path");
				if (bitmap != null) {
					gc_ico.setImageBitmap(bitmap);
				}
			}
			break;
		// 如果是从相册选取
		case 1001:
			if (data != null) {
				try {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						// The gallery returns a content URI, which is resolved to a file path by
						// reading the DATA column of the first row.
						String[] proj = { MediaStore.Images.Media.DATA };
						@SuppressWarnings("deprecation")
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						UIHelper.openClipPictureActivity(mContext, path, false,
								108);
					}
				} catch (Exception e) {
					// If the lookup fails, the exception is printed and no crop screen opens.
					e.printStackTrace();
				}
			}
			break;

		// 如果是拍照
		case 1002:
			// A result code of 0 is RESULT_CANCELED, so any other code means the camera may have
			// written to the prepared uri.
			if (resultCode != 0 && uri != null) {
				UIHelper.openClipPictureActivity(mContext, uri.getPath(),
						false, 108);
			}

			break;

		default:
			break;
		}
	}

}
