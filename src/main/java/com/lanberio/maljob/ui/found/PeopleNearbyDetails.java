/*
 * Shows another user's profile and lets the viewer add, accept or message them. onCreate reads the
 * target's id, distance, avatar and request flags from the intent, asks JobFriendsBus for the
 * profile, and checks the local friend table to choose the chat kind. Every network reply arrives
 * on a Handler built by initHandler. A profile reply fills the views through loadUserData and
 * initViewData. An accepted request runs SaveFriend, which stores the friend locally, broadcasts
 * the change, opens the chat and closes the screen. Clicks are ignored until a profile with a
 * non-null user has loaded.
 */
package com.lanberio.maljob.ui.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.DisplayaddFriendAdapter;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CusGridView;
import com.lanberio.maljob.widget.InputPopupwindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class PeopleNearbyDetails extends BaseActivityManager implements View.OnClickListener {
	private ImageView people_nearby_details_avator;
	private ImageView people_nearby_details_image_line_one;
	private ImageView people_nearby_details_image_line_two;
	private CusGridView people_nearby_details_gridview;
	private TextView people_nearby_details_name;
	private TextView people_nearby_details_distance;
	private TextView people_nearby_details_area;
	private TextView people_nearby_details_signature;
	private Button people_nearby_details_add;
	private Button people_nearby_details_send;
	private LinearLayout people_nearby_details_ll_area;
	private LinearLayout people_nearby_details_ll_sign;

	private LinearLayout people_nearby_details_ll_image;

	/**
	 * Target user's id from the intent, or -1 when the extra is absent; it keys the profile
	 * request, the friend lookup, the read marker and every chat or home page opened from here.
	 */
	private long userId;
	private String userName;
	private int sex;
	/**
	 * Distance from the intent, or -1 when absent; any value not above zero hides the distance row
	 * in initViewData.
	 */
	private float distance;

	private String avatar;
	/**
	 * 1 when the intent's "isadd" extra is 1; then the add button calls addFriend directly instead
	 * of opening the invitation input box.
	 */
	private int isAdd;
	/**
	 * Message kind from the intent; when non-zero, read() marks this user's messages of that kind
	 * as read.
	 */
	private int kind;
	/**
	 * Becomes 1 only when the local friend table holds "1" for this user; otherwise it keeps its
	 * default of 0.
	 */
	private int isFriend;

	private String message = "";
	private String myName;
	private int actionType;
	public final static int NEARPEOPLE = 3;
	public final static int NEWFRIEND = 4;
	private User user;
	private int _id;
	/**
	 * Set to true only after a profile with a non-null user arrives; onClick does nothing before
	 * that, so SaveFriend can rely on user being set.
	 */
	private boolean LOADDATASTOP = false;
	/**
	 * Kind passed to openChat by the send button: 1 for an existing friend, 3 otherwise.
	 */
	private int chatkind;
	private ProgressDialog progressDialog;
	private JobFriendsBus jobFriendsBus;

	private PeopleNearbyInfo people;

	/**
	 * Picture paths copied from each profile picture map's "picPath" entry, fed to the photo grid
	 * adapter.
	 */
	private String[] pics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_friend_people_nearby_details);
		jobFriendsBus=JobFriendsBus.getJobFriendsBus(mContext);
		setUmeng();  
		initView();
		// The intent must be read before getUserData and setIsFriend, because both use userId.
		getIntentData();
		getUserData();
		setIsFriend(userId);
		initData();
		read();
	}

	private void setUmeng(){
		mPageName = "附近人详细页";
	}
	//设置已读
	private void read() {
		// 0 is the default when the intent carries no kind, so in that case nothing is marked read
		// and no broadcast is sent.
		if (kind != 0) {
			MessageManager.getInstance(mContext).updateIsRead(userId+"", kind);
			Intent intent = new Intent("person.chat.newmessage");
			mContext.sendBroadcast(intent);
		}
	}
	//获取intent携带的数据
	private void getIntentData() {
		Intent in =this.getIntent();
		userId=in.getLongExtra("userId", -1);
		distance=in.getFloatExtra("distance", -1);
		avatar=in.getStringExtra("avatar");
		isAdd=in.getIntExtra("isadd", 0);
		kind=in.getIntExtra("kind", 0);
		Log.i("TAG", "kind==="+kind+"isadd++++++"+isAdd);
	}


	private void getUserData() {
		// The dialog stays up until the handler receives either the profile reply or a failure.
		progressDialog = UIHelper.progressDialog(mContext, "加载中....");

		// Each request gets its own Handler from initHandler; all of them share this activity's
		// fields.
		jobFriendsBus.getUserInfo(String.valueOf(userId), mContext,	initHandler());
				
	}
	private void initData(){
		myName=AppContext.getInstance().getLoginUserInfo().getUsername();
	}
	//添加好友成功后保存到数据库中
	private class SaveFriend extends AsyncTask<String, String, String> {

		/**
		 * Builds the friend record from the loaded profile off the UI thread, with isDelete 1, the
		 * same value setIsFriend reads as "is a friend", then broadcasts type 11 to the app's
		 * receiver action.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			UserFriend userFriend = new UserFriend();
			userFriend.setFriendId(user.getUserId());
			userFriend.setOpenFireId(user.getOpenFireId());
			userFriend.setName(user.getUsername());
			userFriend.setAvatar(user.getAvatar());
			userFriend.setSex(user.getSex());
			userFriend.setIsDelete(1 );
			userFriend.setSignature(user.getSignature());
			FriendManager.getInstance(mContext).saveOrUpdateFriend(userFriend);//保存好友
			
			Intent intent = new Intent("com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			intent.putExtra("type",11);
			mContext.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			MessageManager.getInstance(mContext).UpdateKind(String.valueOf(userId));
			mContext.sendBroadcast(new Intent("jj.yy"));

			UIHelper.openChat(mContext, userId,1);
			UIHelper.showToast(mContext, "添加好友成功");
			onFinish();
			super.onPostExecute(result);
		}

	}
	private Handler initHandler() {
		return new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies arriving while the activity is finishing are dropped, so a closing
				// screen is never touched. For what 0, arg1 picks the case: 1 toasts that the
				// request was sent, 2 saves the new friend, and 3 carries a PeopleNearbyInfo in
				// obj.
				if(msg != null && !isFinishing()){
					if(msg.what==0){
						if(msg.arg1==1){
							UIHelper.showToast(mContext, "申请成功");
						}else if(msg.arg1==2){
							new SaveFriend().execute("");
						}else if(msg.arg1==3){
							// The profile result dismisses the dialog; a network failure
							// dismisses it below.
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							people=(PeopleNearbyInfo) msg.obj;
							loadUserData(people);
						}

					}else{
						 if(progressDialog != null && progressDialog.isShowing()){
							 progressDialog.dismiss();
						 }
						 UIHelper.showToast(mContext, "网络异常!");
					 }
				}
			}
		
		}; 
	}

	/**
	 * Example: a lookup returning "1" gives isFriend 1 and chatkind 1; a null result or any other
	 * string leaves isFriend at 0 and sets chatkind to 3.
	 */
	private void setIsFriend(Long userId) {
		String isDelete = FriendsManager.getInstance(mContext)
				.getFriendById(userId+"");
		if (isDelete != null && isDelete.equals("1")) {
			isFriend = 1;
			chatkind=1;
		} else {
			chatkind=3;
		}
		
	}

	private void initView(){
		initActionBarView("详细信息");
		people_nearby_details_avator=(ImageView) findViewById(R.id.people_nearby_details_avator);

		people_nearby_details_image_line_one=(ImageView) findViewById(R.id.people_nearby_details_image_line_one);
		people_nearby_details_image_line_two=(ImageView) findViewById(R.id.people_nearby_details_image_line_two);
		people_nearby_details_gridview=(CusGridView) findViewById(R.id.people_nearby_details_gridview);
		
		people_nearby_details_name=(TextView) findViewById(R.id.people_nearby_details_name);
		people_nearby_details_distance=(TextView)findViewById(R.id.people_nearby_details_distance);
		people_nearby_details_area=(TextView) findViewById(R.id.people_nearby_details_area);
		people_nearby_details_signature=(TextView) findViewById(R.id.people_nearby_details_signature);
		people_nearby_details_add=(Button) findViewById(R.id.people_nearby_details_add);
		people_nearby_details_send=(Button) findViewById(R.id.people_nearby_details_send);
		people_nearby_details_ll_area=(LinearLayout) findViewById(R.id.people_nearby_details_ll_area);
		people_nearby_details_ll_sign=(LinearLayout) findViewById(R.id.people_nearby_details_ll_sign);
		people_nearby_details_ll_image=(LinearLayout) findViewById(R.id.people_nearby_details_ll_image);
	}
	/*
	 * 设置头像的监听事件
	 */
	private void setAvatarClicklisenter(){
		people_nearby_details_avator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHelper.openDisplayPicture(mContext, avatar);
			}
		});
	}
	/*
	 * 设置图片的options
	 */
	private void setDisplayImageOptions(int sex){
			// Example: sex 1 picks the boy placeholder; 0 or any other value falls back to the
			// girl placeholder.
			int res=R.drawable.girl;
			if(sex==1){
				res=R.drawable.boy;
			}
			// Stores the result in the inherited options field, which the avatar load in
			// initViewData reads next.
			options = ImageOptions.getDisplayImageOptions(res,10);
	}
	
	private void initViewData() {
			// Example: the default distance of -1 hides the row; 1500 is formatted by
			// StringUtils.getDistance.
			if(distance>0){
				people_nearby_details_distance.setText(StringUtils.getDistance(distance));
			}else{
				people_nearby_details_distance.setVisibility(View.GONE);
			}
			people_nearby_details_name.setText(userName);
			setDisplayImageOptions(sex);
            ImageLoader.getInstance().displayImage(avatar, people_nearby_details_avator, options);
			// On the viewer's own profile, both add and send are hidden. For others, add is hidden
			// for an existing friend and otherwise labelled by isAdd.
			if (userId == appContext.getLoginUserInfo().getUserId()) {
				people_nearby_details_send.setVisibility(View.GONE);
				people_nearby_details_add.setVisibility(View.GONE);
			} else {
				if (isFriend == 1) {
					people_nearby_details_add.setVisibility(View.GONE);
				} else {
					if (isAdd == 1) {
						people_nearby_details_add.setText("通过验证");
					} else {
						people_nearby_details_add.setText("加好友");
					}
				}
				
			}
		// Listeners are attached only here, after the profile has loaded, and are attached again
		// on each later profile reply.
		people_nearby_details_add.setOnClickListener(this);
		people_nearby_details_send.setOnClickListener(this);
		people_nearby_details_ll_image.setOnClickListener(this);
		setAvatarClicklisenter();
	}

	private void loadUserData(PeopleNearbyInfo people) {
			// Everything below, including initViewData, runs only for a non-null user. With no
			// user, the views stay unfilled and clicks stay disabled.
			user = people.getUser();
			List<Map<String, String>> pics = people.getPics();
				if (user != null) {
					// Caches the fetched profile in the local user table before the fields below
					// overwrite the name, sex and avatar taken from the intent.
					UserManager.getInstance(mContext).saveOrUpdateFriend(user);
					LOADDATASTOP = true;
					userName = user.getUsername();		
					sex = user.getSex();
					avatar = user.getAvatar();
					// Area and signature rows start hidden and are shown only for non-empty
					// strings.
					if (user.getAddress() != null
							&& !"".equals(user.getAddress())) {
						people_nearby_details_ll_area.setVisibility(View.VISIBLE);
						people_nearby_details_area.setText(user.getAddress());
					}
					// Divider one separates area from signature, so it is shown only when both are
					// non-empty.
					if (user.getAddress() != null
							&& !"".equals(user.getAddress())
							&& user.getSignature() != null
							&& !"".equals(user.getSignature())) {
						people_nearby_details_image_line_one.setVisibility(View.VISIBLE);
					}
					if (user.getSignature() != null
							&& !"".equals(user.getSignature())) {
						people_nearby_details_ll_sign.setVisibility(View.VISIBLE);
						people_nearby_details_signature.setText(user.getSignature());
					} else {
						people_nearby_details_image_line_two.setVisibility(View.GONE);
					}
					// Divider two sits between signature and the photo strip, so it is shown only
					// when both pictures and a signature exist.
					if (pics != null && pics.size() > 0
							&& user.getSignature() != null
							&& !"".equals(user.getSignature())) {
						people_nearby_details_image_line_two.setVisibility(View.VISIBLE);
					}
				
			if (pics != null && pics.size() > 0) {
				people_nearby_details_ll_image.setVisibility(View.VISIBLE);
				final DisplayaddFriendAdapter adapter = new DisplayaddFriendAdapter(
						mContext, R.layout.search_item_photo);
				people_nearby_details_gridview.setAdapter(adapter);
				// Here, pics on the right is the local list from the profile, while this.pics is
				// the field handed to the adapter.
				this.pics=new String[pics.size()];
				for (int i = 0; i < pics.size(); i++) {
					this.pics[i]=pics.get(i).get("picPath");
				}
				adapter.setData(this.pics);
				people_nearby_details_gridview
						.setOnItemClickListener(itemClickListener);
			}
			initViewData();
		}
	}
	/**
	 * Any tapped photo opens the user's home page; position and id are ignored.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UIHelper.openMyHomePage(mContext, userId);
		}
	};

	@Override
	public void onClick(View view) {
		// Until LOADDATASTOP is set, every click is ignored.
		if(LOADDATASTOP){
		switch (view.getId()) {
		case R.id.people_nearby_details_ll_image:
			UIHelper.openMyHomePage(mContext, userId);
			break;
		case R.id.people_nearby_details_add:
			// With isAdd 1, the server is asked to add the friend directly; a reply with arg1 2
			// then runs SaveFriend.
			if (isAdd == 1) {
				JobFriendsBus.getJobFriendsBus(mContext).addFriend(	AppContext.getInstance().getLoginUserInfo().getUserId(),
						userId, mContext,initHandler());
			} else {
				InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard before the input popup is anchored to the page's root
				// layout.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				PopupwindowHelper.getPopupwindowHelper(mContext).creatInputPopupwindow(mContext, findViewById(R.id.jf_people_nearby_details_ll)
						, new InputPopupwindow.onMsgButtonClickListener() {
					
					@Override
					public void onClick(View button, String msg) {
						// Only a non-null message sends an invitation; a null result does nothing.
						if(msg!=null){
							jobFriendsBus.inviteFriend(appContext.getLoginUserInfo().getUserId(), userId, msg, mContext, initHandler());
						}
					}
				});
				
			}
			break;
		case R.id.people_nearby_details_send:
			UIHelper.openChat(mContext, userId, chatkind);		
			break;
		default:
			break;
		}}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
