/*
 * Shows a chat group's details and lets the user leave or dismiss it and manage its photos.
 * Startup fills the header from the ChatGroup passed in the intent, then asks JobFriendsBus for
 * the room detail. Each request is given DataHandler, which forwards replies to disposeMsg, where
 * arg1 tells which request finished. The owner (toUserId equal to the logged-in userId) gets an
 * edit button and a dismiss action that first destroys the XMPP room; other users quit instead.
 * Photos come from the camera or gallery through onActivityResult, are uploaded, and the detail is
 * then fetched again to refresh the grid.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.MemberPic;
import com.lanberio.maljob.bean.circle.Pics;
import com.lanberio.maljob.bean.circle.RoomDetail;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppManager;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CusGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群组详情
 */
public class GroupData extends BaseActivityManager {

	private String picPath;
	private Bitmap bitmap;
	/**
	 * Static; set by the camera menu item and read back in onActivityResult under request code
	 * 1002.
	 */
	private static File picture;// 拍照图片
	private DisplayImageOptions adminOptions;// 图片显示配置
	private DisplayImageOptions memberOptions;// 图片显示配置

	/**
	 * True only when the group's owner id matches the logged-in user; it selects dismiss over quit
	 * and is passed to leaveGroupChat.
	 */
	private boolean isAdmin = false;
	private LinearLayout.LayoutParams params;
	private Long userId;// 登录用户ID
	private String count;
	private String des;
	private String adminName;// 群主名
	private String adminIco;// 群主 头像
	private String groupIco;// 群头像
	private String groupName;// 群名

	private String cityName;// 所在地区
	private String roomId;
	private String name;// 群名
	private String openFireId;// OpenFireId
	private Long toUserId;// 群主ID

	private int width;// 头像宽度
	private Button btn_exit;// 退出群
	private RoomDetail roomDetail;
	private ChatGroup chatGroup;
	/**
	 * Replaced wholesale by setGroupImg; the adapter reads this field directly, so every change
	 * must be followed by imageAdpater.setData().
	 */
	private List<Pics> pics = new ArrayList<Pics>();// 群图片
	private ImageAdpater imageAdpater;
	private RelativeLayout layout_member;// 群成员布局
	private CusGridView gridView_photo;
	private LinearLayout layout_lin;// 当前群成员图片布局
	/**
	 * Index of the photo whose deletion is pending; set from the viewer result and reused when the
	 * arg1 5 reply arrives, so the same entry is removed.
	 */
	private int delete = 0;

	private JobFriendsBus jobFriendsBus;
	private PopupWindow popupWindow;// 弹出菜单
	private DataHandler dataHandler = new DataHandler(this);

	private ImageView group_ico;
	private ImageView admin_ico;
	private TextView group_name;
	private TextView admin_name;
	private TextView group_number;
	private TextView group_address;
	private TextView group_product;

	private TextView tv_bg;
	
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_data);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		initOption();
		getUserData();
		initView();
		getIntentData();
		setLisenter();
		openprogressDialog("加载中……");
		getData();
	}

	/**
	 * 图片的显示
	 */
	private void initOption() {
		// Sets the inherited options used by the photo grid: one fixed placeholder and corners of
		// radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.work_info_img)
				.showImageForEmptyUri(R.drawable.work_info_img)
				.showImageOnFail(R.drawable.work_info_img)
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Builds avatar options whose loading, empty and failure images all come from getRes, so the
	 * placeholder matches the person's sex.
	 */
	private DisplayImageOptions initPicOption(int sex) {
		int res = getRes(sex);
		return new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res).showImageOnFail(res)
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Maps 1 to the boy avatar and 2 to the girl avatar; any other value returns 0 as the drawable
	 * id.
	 */
	private int getRes(int sex) {
		int res = 0;
		if (sex == 1) {
			res = R.drawable.boy_round;
		} else if (sex == 2) {
			res = R.drawable.girl_round;
		}
		return res;
	}

	private void getUserData() {
		userId = appContext.getLoginUserInfo().getUserId();
	}

	private void getIntentData() {
		// getExtras() is dereferenced directly, so the activity must be started with extras; only
		// a present chatGroup fills the header and enables owner mode.
		chatGroup = (ChatGroup) getIntent().getExtras().getSerializable(
				"chatGroup");
		if (chatGroup != null) {
			updata(chatGroup);
			// Boxed Long ids are compared with equals, so they match by value rather than
			// identity.
			if (toUserId.equals(userId)) {
				isAdmin = true;
				setRightBtn();
			}
			updateView();
		}
	}

	/**
	 * Pushes the fields copied by updata into the action bar and text views; called again after
	 * each room detail reply so server changes show up.
	 */
	private void updateView() {
		mActionBarView.setTitle(name);
		imageLoader.displayImage(groupIco, group_ico);
		group_name.setText(name);
		admin_name.setText(adminName);
		// The room id doubles as the displayed group number.
		group_number.setText(roomId);
		group_address.setText(cityName);
		group_product.setText(des);
		if (isAdmin) {
			btn_exit.setText("解散该群");
		} else {
			btn_exit.setText("退出该群");
		}
	}

	private void getData() {
		jobFriendsBus.getRoomDetail(dataHandler, mContext, roomId);
	}

	/**
	 * Copies one ChatGroup into the fields; used for the intent extra and for
	 * roomDetail.getRoom(), so a detail reply overwrites the intent's values. It also rebuilds
	 * adminOptions from the owner's sex.
	 */
	private void updata(ChatGroup chatGroup) {
		toUserId = chatGroup.getUserId();
		count = chatGroup.getMaxUsers();
		des = chatGroup.getDescrible();
		adminIco = chatGroup.getAvatar();
		adminName = chatGroup.getNickName();
		groupIco = chatGroup.getIcoPath();
		cityName = chatGroup.getCityName();
		roomId = chatGroup.getRoomId();
		name = chatGroup.getName();
		openFireId = chatGroup.getOpenFireId();
		groupName = chatGroup.getName();
		adminOptions = initPicOption(chatGroup.getSex());
	}

	/**
	 * Only reached in owner mode; opens the edit screen for the ChatGroup from the intent.
	 */
	private void setRightBtn() {
		mActionBarView.setRightButton("编辑", R.color.transparent,
				new ActionBarView.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						UIHelper.openGroupEdit(mContext, chatGroup);
					}
				});
	}

	// 打开等待框
	private void openprogressDialog(String content) {
		// Kept in pd so disposeMsg can cancel it when the reply comes in.
		pd = UIHelper
				.progressDialog(mContext,
						content);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Runs before getIntentData, so name is still null here; updateView sets the real title
		// later.
		initActionBarView(name);
		btn_exit = (Button) findViewById(R.id.gd_btn_exit);
		layout_member = (RelativeLayout) findViewById(R.id.gd_member_layout);
		gridView_photo = (CusGridView) findViewById(R.id.gd_grid_photo);
		group_ico = (ImageView) findViewById(R.id.gd_icon);
		admin_ico = (ImageView) findViewById(R.id.gd_admin_ico);
		group_name = (TextView) findViewById(R.id.gd_name);
		admin_name = (TextView) findViewById(R.id.gd_admin_name);
		group_number = (TextView) findViewById(R.id.gd_number);
		group_address = (TextView) findViewById(R.id.gd_address);
		group_product = (TextView) findViewById(R.id.gd_product);
		layout_lin = (LinearLayout) findViewById(R.id.gd_lin);
		tv_bg = (TextView) findViewById(R.id.gd_bg_tv);

		imageAdpater = new ImageAdpater();
		gridView_photo.setAdapter(imageAdpater);
		// Avatar side is a seventh of the window width, e.g. 1080 px gives 154 px squares, used
		// for member avatars (5 px right margin) and the owner avatar.
		width = BaseTools.getWindowsWidth(this) / 7;
		params = new LinearLayout.LayoutParams(width, width);
		params.rightMargin = 5;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, width);
		admin_ico.setLayoutParams(layoutParams);
	}

	private void setLisenter() {
		btn_exit.setOnClickListener(clickListener);
		layout_member.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gd_btn_exit:
				openprogressDialog("请求中……");
				if (isAdmin) {
					// The XMPP room is destroyed first, off the main thread, and the server-side
					// delete is only requested if that succeeds, so a failed destroy leaves both
					// records in place and only closes the progress dialog.
					new Thread() {
						public void run() {
							boolean isScceed = destroyRoom(roomId);
							if (isScceed) {
								jobFriendsBus.deleteRoom(dataHandler, mContext,
										roomId, userId);
							} else {
								dataHandler.sendEmptyMessage(-1);
							}
						}
					}.start();
				} else {
					// Non-owners only leave on the server side here; the reply is handled in
					// disposeMsg together with dismissal.
					jobFriendsBus.quitRoom(dataHandler, mContext, roomId,
							userId);
				}
				break;
			case R.id.gd_member_layout:
				UIHelper.openGroupsMemberList(mContext, roomId);
				break;
			}
		}
	};

	private void setImageViews(RoomDetail roomDetail) {
		// Shows at most four member avatars: each view is added before the i == 3 check returns,
		// so indices 0 to 3 appear; six members give four images, two give two.
		List<MemberPic> memberPics = roomDetail.getMemberList();
		if (memberPics != null) {
			// Cleared first so a refreshed detail replaces the previous avatars instead of
			// appending to them.
			layout_lin.removeAllViews();
			for (int i = 0; i < memberPics.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				// The boy avatar shows until the loader applies the per-member options built on
				// the next lines.
				imageView.setImageResource(R.drawable.boy_round);
				imageView.setLayoutParams(params);
				memberOptions = initPicOption(memberPics.get(i).getSex());
				imageLoader
						.displayImage(memberPics.get(i).getIcoPath(),
								imageView, memberOptions);
				layout_lin.addView(imageView);
				if (i == 3) {
					return;
				}
			}
		}
	}

	/**
	 * admin pic
	 */
	private void setAdminPic(RoomDetail roomDetail) {
		// Uses the room detail's avatar with whatever adminOptions the last updata call built.
		adminIco = roomDetail.getRoom().getAvatar();
		imageLoader.displayImage(adminIco, admin_ico, adminOptions);
	}

	// 处理请求返回
	private void disposeMsg(Message msg) {
		// 关闭等待圈
		if (pd.isShowing()) {
			pd.cancel();
		}
		// what 0 marks success; any other value, such as -1 from the destroy thread, only closes
		// the dialog.
		if (msg.what == 0) {
			if (msg.arg1 == 1) {// 获得群详情
				roomDetail = (RoomDetail) msg.obj;
				if (roomDetail != null) {
					// 设置admin 头像
					setAdminPic(roomDetail);
					// 设置房间成员的头像
					setImageViews(roomDetail);
					// 设置群图片
					setGroupImg(roomDetail);
					// 更新界面
					updata(roomDetail.getRoom());
					updateView();
				}
			} else if (msg.arg1 == 2 || msg.arg1 == 3) {// 解散和退群
				// Both replies leave the XMPP group chat, close any open GroupChat activity looked
				// up by class name, finish this screen and open the group list.
				try {
					// 离开群聊
					XmppConnectionManager.getInstance().leaveGroupChat(roomId, isAdmin);
					// 关闭群聊界面
					AppManager.getAppManager().finishActivity(
							Class.forName("com.lanberio.maljob.ui.jobfriends.chatgroups.GroupChat"));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				onFinish();
				UIHelper.openGroups(mContext);
			}else if(msg.arg1 == 4){// 上传图片后刷新
				// After an upload the whole detail is fetched again rather than adding the picture
				// locally.
				getData();
			}else if(msg.arg1 == 5){// 删除图片
				// Removes by the index saved in onActivityResult, then setData recounts and
				// rebuilds the paths.
				pics.remove(delete);
				imageAdpater.setData();
			}
		}
	}

	private void setGroupImg(RoomDetail roomDetail) {
		pics = roomDetail.getPics();
		imageAdpater.setData();
	}

	/**
	 * 解散群组
	 */
	private boolean destroyRoom(String roomID) {
		try {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			// The room address is roomID@conference followed by the current connection's service
			// name.
			MultiUserChat muc = new MultiUserChat(connection, roomID + "@conference." + connection.getServiceName());
			// Passes openFireId at the base server name as the alternate address; any exception
			// makes the method return false, which the caller turns into a -1 message.
			muc.destroy(
					"",
					openFireId + "@"
							+ XmppConnectionManager.BASE_XMPP_SERVER_NAME);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 图片展示的adapter
	private class ImageAdpater extends BaseAdapter {
		/**
		 * Number of real photos, copied from pics.size() in setData.
		 */
		private int count = 0;
		private ListItemView listItemView = null;
		/**
		 * Full-size paths in the same order as pics, handed to the picture viewer.
		 */
		private String[] picsPath;// 大图下的路径

		@Override
		public int getCount() {
			// Up to 8 cells: below 8 photos an add tile follows them, e.g. 3 photos give 4 cells;
			// 8 or more give exactly 8 with no add tile, so only the first 8 show.
			return count < 8 ? count + 1 : 8;
		}

		private void setData() {
			// A null list leaves count, paths and the grid unchanged.
			if (pics != null) {
				count = pics.size();
				setBigpic();
				notifyDataSetChanged();
			}
		}

		private void setBigpic() {
			picsPath = new String[count];
			for (int i = 0; i < count; i++) {
				picsPath[i] = pics.get(i).getPicPath();
			}
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.dynamic_item_icon_item, null);
				listItemView = new ListItemView();
				listItemView.imageView = (ImageView) convertView
						.findViewById(R.id.img_icon);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			// The cell right after the last photo becomes the add tile; once count reaches 8 no
			// position matches.
			if (count < 8 && count == (position)) {
				listItemView.imageView
						.setImageResource(R.drawable.photo_add);
				listItemView.imageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showWindow();
							}
						});
			} else {
				Pics pic = pics.get(position);
				imageLoader.displayImage(pic.getIcoPath(),
						listItemView.imageView, options);
				listItemView.imageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the viewer at this position with all full-size paths and
								// deletion enabled; onActivityResult treats request code 101 as a
								// deletion.
								UIHelper.openDisplayPictureWithDelete(mContext,
										picsPath, position, true);
							}
						});
			}
			return convertView;
		}
	}

	static class ListItemView { // 自定义控件集合
		public ImageView imageView;
	}

	/**
	 * 显示菜单栏
	 */
	private void showWindow() {
		// Anchored on the screen's root view, with tv_bg passed along and clicks routed to
		// popClickListener.
		popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext)
				.creatPicPopupWindow(mContext,
						findViewById(R.id.group_data), tv_bg,
						R.layout.popupwind_pic, popClickListener);

	}

	private View.OnClickListener popClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.popup_pic_camera:// 拍照
				// The camera target file is created first and stored in the static field so the
				// 1002 result can find it.
				picture = ImageUtils.initCameraPath(mContext);
				ImageUtils.startCamera(mContext, picture);
				break;
			case R.id.popup_pic_photo:// 相册
				ImageUtils.startGallery(mContext);
				break;
			}
			// Runs after either choice, and for any other id as well.
			popupWindow.dismiss();
		}
	};

	/**
	 * 回调函数，用来实时更新UI
	 */
	private static class DataHandler extends Handler {

		/**
		 * A weak reference keeps pending messages from holding the activity; replies after it is
		 * collected or while it is finishing are dropped.
		 */
		private final WeakReference<Activity> mActivity;

		public DataHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				if (msg != null
						&& !((GroupData) mActivity.get()).isFinishing()) {
					((GroupData) mActivity.get()).disposeMsg(msg);
					super.handleMessage(msg);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002:// 拍照上传
			// Any result except cancel proceeds, using the file chosen when the camera was
			// started.
			if (resultCode != RESULT_CANCELED) {
				if (picture != null) {
					picPath = "file://" + picture.getPath();
					bitmap = ImageUtils.getBitmapByPath(picPath);
					pd = UIHelper
							.progressDialog(mContext, "上传中……");
					jobFriendsBus.upRoomPic(dataHandler, mContext, roomId, userId, bitmap);
				}
			}
			break;
		case 1001:// 相册选择上传
			if (data != null) {
				if (data.getData() != null) {
					try {
						Uri uri = data.getData();
						// Resolves the picked URI to a file path through the MediaStore DATA
						// column; any exception in lookup or upload is printed and the upload
						// skipped.
						String[] proj = { MediaStore.Images.Media.DATA };
						@SuppressWarnings("deprecation")
						Cursor actualimagecursor = managedQuery(uri, proj, null,
								null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						picPath = "" + actualimagecursor
								.getString(actual_image_column_index);
						bitmap = ImageUtils.getBitmapByPath(picPath);
						pd = UIHelper
								.progressDialog(mContext, "上传中……");
						jobFriendsBus.upRoomPic(dataHandler, mContext, roomId, userId,
								bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 101:// 删除图片
			if (data != null) {
				// 9 is the default when no pic extra comes back and means no deletion; any other
				// value is kept in delete for the arg1 5 reply.
				delete = data.getIntExtra("pic", 9);
				if (delete != 9) {
					pd = UIHelper
							.progressDialog(mContext, "删除中……");
					jobFriendsBus.delRoomPics(dataHandler, mContext, roomId,
							userId, pics.get(delete).getPicId());
				}
			}
			break;
		case 14:// 编辑群组返回
			// Only result code 1 triggers a refetch of the room detail.
			if(resultCode == 1){
				getData();//获取数据
			}
			break;
		}
	}
}
