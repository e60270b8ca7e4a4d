/*
 * Shows a profile page for another user, opened with that user's id, name, avatar, sex, distance
 * and two mode values passed in the intent. onCreate reads those extras and starts a remote
 * user-info request. It then checks the local friend and greeting stores to choose which buttons
 * to offer, fills the page from the extras and the stored message transcript, and marks this
 * user's greetings as read. Every JobFriendsBus request here reports back through a Handler from
 * initHandler, whose arg1 code picks the reaction. The user-info reply fills address, signature
 * and photos and sets LOADDATASTOP, which must be true before any button acts.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.httphelper.ApiHttpUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.jobfriends.DisplayaddFriendAdapter;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.jobfriends.GreetingMsg;
import com.lanberio.maljob.bean.jobfriends.Greetings;
import com.lanberio.maljob.bean.jobfriends.PeopleNearbyInfo;
import com.lanberio.maljob.bean.jobfriends.UserFriend;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.db.GreetingsManager;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.CusGridView;
import com.lanberio.maljob.widget.InputPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited mContext, appContext, options, actionType, toId and to, and on the
 * inherited sendSayMsg, loginXmppOnline and initActionBarView; getSayMsg is overridden so each
 * outgoing greeting goes to the server through JobFriendsBus.
 */
public class PeopleNearbyDetails extends Saying implements OnClickListener {

	private User user;
	/**
	 * 1 when the local friend store holds this user with isDelete 1; otherwise it stays 0 and the
	 * page treats the user as a stranger.
	 */
	private int isFriend;
	/**
	 * message holds the transcript shown under the profile, one "name:text" line per stored
	 * message, and replies are appended to it.
	 */
	private String userName, myName, avatar, message = "";
	private Button people_nearby_details_hi, people_nearby_details_reply, people_nearby_details_Complaint;
	private ImageView people_nearby_details_avator, people_nearby_details_image_line_one, people_nearby_details_image_line_two;
	private TextView people_nearby_details_name, people_nearby_details_distance, people_nearby_details_area, people_nearby_details_signature, people_nearby_details_message;
	private LinearLayout people_nearby_details_ll_area, people_nearby_details_ll_sign, people_nearby_details_ll_image;
	private CusGridView people_nearby_details_gridview;
	/**
	 * sex 1 selects the boy placeholder and any other value the girl one; type 0 or 1 selects
	 * which stored message list is loaded, and the default -1 loads none.
	 */
	private int sex, type;
	/**
	 * Left at the default -1 when absent, which hides the distance text.
	 */
	private float distance;
	/**
	 * Set when the greeting store holds an entry from this user with action type 1; it turns the
	 * two buttons into accept and ignore.
	 */
	private boolean isGreeting = false;
	private long userId;
	private ProgressDialog progressDialog;
	private JobFriendsBus jobFriendsBus;
	/**
	 * Compared against both actionType and type.
	 */
	public static final int NEARPEOPLE = 0, NEWFRIEND = 1;
	/**
	 * Set only by the user-info reply; sendMsg and the reply listener dereference it, which is why
	 * they wait for LOADDATASTOP.
	 */
	private PeopleNearbyInfo people;
	private String[] pics;
	// becomes true once the user info has been loaded
	private boolean LOADDATASTOP = false;
	
	/**
	 * Opens the picture viewer at the tapped position. The path array comes from the tag of the
	 * tapped view when it is an ImageView, else from its child search_item_photo, so the grid
	 * items must carry the String[] there.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String[] picsPath;
			if(view instanceof ImageView){
				picsPath=(String[]) view.getTag();
			}else{
				ImageView photo=(ImageView) view.findViewById(R.id.search_item_photo);
				picsPath=(String[]) photo.getTag();
			}
			UIHelper.openDisplayPicture(mContext,
					picsPath, position,false);
		}

	};
	
	/**
	 * Order matters: the bus is fetched before initIntent because initIntent sends the request.
	 * initIntent runs before setIsFriend and initData, which need userId and actionType. initData
	 * runs before initViewData, which reads myName and isGreeting.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_friend_people_nearby_details);
		jobFriendsBus=JobFriendsBus.getJobFriendsBus(mContext);
		initIntent();  
		setIsFriend(userId);
		initView();
		initData();
		initViewData();
		read();
	}
	
	/**
	 * Stores a Greetings record for this user with isRead 1 through updateReadGreetings; the other
	 * fields are copied from the intent extras.
	 */
	private void read(){
		Greetings greet=new Greetings();
		greet.setUserId(userId);
		greet.setAvatar(avatar);
		greet.setIsRead(1);
		greet.setSex(sex);
		greet.setType(type);
		greet.setUserName(userName);
		GreetingsManager.getInstance(mContext).updateReadGreetings(greet);
	}
	
	private void initIntent() {
		Intent intent = this.getIntent();
		// Defaults for missing extras: userId -1, distance -1, actionType NEARPEOPLE, sex 1, type
		// -1.
		userId = intent.getLongExtra("userId", -1);
		distance = intent.getFloatExtra("distance", -1.0f);
		avatar = intent.getStringExtra("avatar");
		actionType = intent.getIntExtra("actionType", NEARPEOPLE);
		userName = intent.getStringExtra("userName");
		sex = intent.getIntExtra("sex", 1);
		type = intent.getIntExtra("type", -1);
		// The handler dismisses this dialog on the user-info reply or on any failure.
		progressDialog = UIHelper.progressDialog(mContext, "加载中....");
		jobFriendsBus.getUserInfo(String.valueOf(userId),mContext,initHandler());
	}
	
	private void initData() {
		myName = AppContext.getInstance().getLoginUserInfo().getUsername();
		if (actionType == NEARPEOPLE) {
			// Only in NEARPEOPLE mode; the scan stops at the first entry matching both the id and
			// action type 1.
			List<Greetings> list = GreetingsManager.getInstance(mContext).getGreeting();
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (list.get(i).getUserId()==(userId)&&list.get(i).getActionType()==1) {
					isGreeting = true;
					return;
				}
			}
		}
	}
	
	/**
	 * Each call returns a new Handler for one request. msg.what 0 means success, and arg1 tells
	 * which request: 2 friend added, 3 user info, 4 greeting sent, 5 report accepted. Any other
	 * what value is shown as a network error.
	 */
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies arriving after the activity began finishing are dropped, since they
				// would touch views.
				if(msg==null||isFinishing())return;
				if (msg.what == 0) {
					if(msg.arg1==2){
						// Saves the new friend locally off the UI thread, then opens the chat.
						new SaveFriend().execute("");
					}
					if (msg.arg1 == 3) {
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						people=(PeopleNearbyInfo) msg.obj;
						loadUserData(people);
						LOADDATASTOP = true;
					} else if (msg.arg1 == 4) {
						UIHelper.showToast(mContext, "打招呼成功");
					}
					if (msg.arg1 == 5) {
						UIHelper.showToast(mContext, "举报成功");		
					}
				} else {
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					UIHelper.showToast(mContext, "网络异常!");
				}
			}
		};
	}
	
	/**
	 * Scans every stored friend for this id. A match alone is not enough: the record fetched by id
	 * must also have isDelete 1, the value SaveFriend writes when a friend is added.
	 */
	private void setIsFriend(Long userId) {
		List<UserFriend> list = FriendManager.getInstance(mContext).getFriend();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if( list.get(i).getFriendId()==userId){
				UserFriend userFriend=FriendManager.getInstance(mContext).getFriendById(""+userId);
				if(userFriend.getIsDelete()==1){
					isFriend = 1;
				}
				break;
			}
		}
	}
	
	private void initView() {
		initActionBarView("详细信息");
		people_nearby_details_avator = (ImageView) findViewById(R.id.people_nearby_details_avator);
		people_nearby_details_image_line_one = (ImageView) findViewById(R.id.people_nearby_details_image_line_one);
		people_nearby_details_image_line_two = (ImageView) findViewById(R.id.people_nearby_details_image_line_two);
		people_nearby_details_gridview = (CusGridView) findViewById(R.id.people_nearby_details_gridview);
		
		people_nearby_details_name = (TextView) findViewById(R.id.people_nearby_details_name);
		
		people_nearby_details_distance = (TextView) findViewById(R.id.people_nearby_details_distance);
	
		people_nearby_details_area = (TextView) findViewById(R.id.people_nearby_details_area);
		people_nearby_details_signature = (TextView) findViewById(R.id.people_nearby_details_signature);
		people_nearby_details_message = (TextView) findViewById(R.id.people_nearby_details_message);
		
		people_nearby_details_hi = (Button) findViewById(R.id.people_nearby_details_hi);
		people_nearby_details_Complaint = (Button) findViewById(R.id.people_nearby_details_Complaint);
		people_nearby_details_reply = (Button) findViewById(R.id.people_nearby_details_reply);
		
		
		people_nearby_details_ll_area = (LinearLayout) findViewById(R.id.people_nearby_details_ll_area);
		people_nearby_details_ll_sign = (LinearLayout) findViewById(R.id.people_nearby_details_ll_sign);
		people_nearby_details_ll_image = (LinearLayout) findViewById(R.id.people_nearby_details_ll_image);
		
	}
	
	private void setAvatarClicklisenter() {
		people_nearby_details_avator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openDisplayPicture(mContext, avatar);
			}
		});
	}
	
	/**
	 * The same drawable covers loading, an empty URI and failure; corners are rounded with radius
	 * 10 and images are cached in memory and on disc.
	 */
	private void setDisplayImageOptions(int sex){
		int res;
		if(sex==1){
			res= R.drawable.boy;
		}else{
			res= R.drawable.girl;
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(res)
		.showImageForEmptyUri(res)
		.showImageOnFail(res)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	private void initViewData() {
		// StringUtils formats only positive distances; zero or the -1 default hides the view.
		if(distance > 0){
			people_nearby_details_distance.setText(StringUtils.getDistance(distance));
		}else{
			people_nearby_details_distance.setVisibility(View.GONE);
		}
		people_nearby_details_name.setText(userName);
		setDisplayImageOptions(sex);
		ImageLoader.getInstance().displayImage(avatar, people_nearby_details_avator, options);

		// Example: with myName "A", userName "B" and two messages, fromOrTo 0 "hi" then 1 "yo",
		// the transcript becomes "A:hi\nB:yo\n".
		List<GreetingMsg> list=null;
		if(type==NEARPEOPLE){
			list=GreetingMsgManager.getInstance(mContext).getGreeting(userId);
		}else if(type==NEWFRIEND){
			list=GreetingMsgManager.getInstance(mContext).getNewFriend(userId);
		}
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				if(list.get(i).getFromOrTo()==0){
					message+=myName+":";
				}else{
					message+=userName+":";
				}
				message+=list.get(i).getMessage()+"\n";
			}
			people_nearby_details_message.setText(message);
			people_nearby_details_message.setVisibility(View.VISIBLE);
			people_nearby_details_reply.setVisibility(View.VISIBLE);
			// The reply button sends with the action type the greeting store records for this user
			// and type.
			people_nearby_details_reply.setOnClickListener(new OnMsgClickListener(true, GreetingsManager.getInstance(mContext).getGreetingAcitionType(userId, type)));
		}
		
		// Four button states, checked in order: own profile hides both buttons; a friend gets a
		// send-message button and no second button; a pending greeting or NEWFRIEND mode gets
		// accept and ignore; anyone else gets greet and report. onClick branches the same way to
		// act.
		if( userId == appContext.getLoginUserInfo().getUserId()){
			people_nearby_details_Complaint.setVisibility(View.GONE);
			people_nearby_details_hi.setVisibility(View.GONE);
		}else if(isFriend == 1){
			people_nearby_details_hi.setText("发消息");
			people_nearby_details_Complaint.setVisibility(View.GONE);
		}else if(isGreeting||actionType==NEWFRIEND){
			people_nearby_details_hi.setText("通过验证");
			people_nearby_details_Complaint.setText("忽略");
		} else {
			people_nearby_details_hi.setText("打招呼");
			people_nearby_details_Complaint.setText("举报");

		}
		
		people_nearby_details_hi.setOnClickListener(PeopleNearbyDetails.this);
		people_nearby_details_Complaint.setOnClickListener(PeopleNearbyDetails.this);
		people_nearby_details_ll_image.setOnClickListener(this);
		
		setAvatarClicklisenter();
	}
	
	/**
	 * Dividers appear only between two shown rows. Line one needs both address and signature. Line
	 * two is hidden without a signature and shown when a signature and at least one photo exist.
	 */
	private void loadUserData(PeopleNearbyInfo peopleInfo ) {
		user = peopleInfo.getUser();
		List<Map<String, String>> pics = peopleInfo.getPics();
		if (user != null) {

			if (user.getAddress() != null && !"".equals(user.getAddress())) {
				people_nearby_details_ll_area.setVisibility(View.VISIBLE);
				people_nearby_details_area.setText(user.getAddress());
			}

			if (user.getAddress() != null && !"".equals(user.getAddress())&& user.getSignature() != null && !"".equals(user.getSignature())) {
				people_nearby_details_image_line_one.setVisibility(View.VISIBLE);
			}
			if (user.getSignature() != null && !"".equals(user.getSignature())) {
				people_nearby_details_ll_sign.setVisibility(View.VISIBLE);
				people_nearby_details_signature.setText(user.getSignature());
			}else{
				people_nearby_details_image_line_two.setVisibility(View.GONE);
			}
			if (pics != null && pics.size() > 0
					&&(user.getSignature() != null && !"".equals(user.getSignature()))) {
					people_nearby_details_image_line_two.setVisibility(View.VISIBLE);
				
			}
			if (pics != null && pics.size() > 0) {
				people_nearby_details_ll_image.setVisibility(View.VISIBLE);			
				DisplayaddFriendAdapter adapter = new DisplayaddFriendAdapter(mContext, R.layout.search_item_photo);
				people_nearby_details_gridview.setAdapter(adapter);
				// Fills the field this.pics from the "picPath" key of each map in the local pics
				// list, which shares its name.
				this.pics=new String[pics.size()];
				for(int i=0 ; i<pics.size() ; i++){
					this.pics[i]=pics.get(i).get("picPath");
				}
				adapter.setData(this.pics);
				people_nearby_details_gridview.setOnItemClickListener(itemClickListener);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every button is ignored until the user-info reply has set user and people.
		if (LOADDATASTOP) {
			switch (v.getId()) {
			case R.id.people_nearby_details_ll_image:
				UIHelper.openMyHomePage(mContext,userId);
				break;
			case R.id.people_nearby_details_hi:
				if (isFriend == 1) {
					if(user!=null)
					UIHelper.openChat(mContext, user.getUserId());
				} else if(isGreeting||actionType==NEWFRIEND){
					// The server reply comes back with arg1 2, which triggers SaveFriend.
					JobFriendsBus.getJobFriendsBus(mContext).addFriend(AppContext.getInstance().getLoginUserInfo().getUserId(), userId, mContext, initHandler());
				} else {
					// A plain greeting: no transcript line and action type 0.
					sendMsg(false, 0);
				}
				break;
				
			case R.id.people_nearby_details_Complaint:
				// Strangers get a report popup; otherwise this button acts as ignore.
				if (!isGreeting&&type!=NEWFRIEND) {
					((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
					PopupwindowHelper.getPopupwindowHelper(mContext).creatReportPopupwindow(mContext, 
							findViewById(R.id.jf_people_nearby_details_ll), new InputPopupwindow.onMsgButtonClickListener() {
							@Override
							public void onClick(View button,String msg) {
								// Null or empty report text sends nothing.
								if (msg!=null&&!msg.equals("")) {
									JobFriendsBus.getJobFriendsBus(mContext).report(AppContext.getInstance().getLoginUserInfo().getUserId(),
											userId,msg,mContext,initHandler());
								}
							}
					});
				} else {
					// Ignoring deletes this user's stored greeting messages and closes the page.
					GreetingMsgManager.getInstance(mContext).delete(userId);
					finish();
				}
				break;
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void getSayMsg(IMSayMsg message) {
		// Forwards sender, receiver, content and action type to the server, whose success reply
		// has arg1 4.
		JobFriendsBus.getJobFriendsBus(mContext).sayHi(message.fromId, message.toId, message.content,message.actionType, mContext, initHandler());
	}
	
	private void sendMsg(final boolean ISREPLAY,final int actType) {
		// Uses a default greeting text as the input hint.
		sendMsg(ISREPLAY, actType,"您好");
	}
	
	/**
	 * Hides the soft keyboard, then shows the input popup anchored on the page layout. The typed
	 * text is sent only when both the network and the XMPP connection are up.
	 */
	private void sendMsg(final boolean ISREPLAY,final int actType ,final String hint) {
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		PopupwindowHelper.getPopupwindowHelper(mContext).creatInputPopupwindow(mContext,findViewById(R.id.jf_people_nearby_details_ll), hint, new InputPopupwindow.onMsgButtonClickListener() {
			@Override
			public void onClick(View button, String msg) {
				// Null or empty input falls back to the same default greeting text.
				if(msg==null)
					msg="您好";
				if(msg.equals(""))
					msg="您好";
				// The line is appended before the send is tried, so after a failure it stays in
				// message and appears with the next successful reply.
				if(ISREPLAY){
					message+=myName+hint+":"+msg+"\n";
				}
				try {
					if (ApiHttpUtil.isNetworkConnected(mContext)
							&& XmppConnectionManager.getInstance().getConnection().isConnected()) {
						// Fills the inherited recipient and action fields before calling
						// sendSayMsg. actionType is the same field onClick compares with
						// NEWFRIEND, so a send changes later button behaviour.
						toId = userId;
						to = people.getUser().getOpenFireId()+"";
						actionType = actType;
						sendSayMsg(msg, type);
						if(ISREPLAY){
							people_nearby_details_message.setText(message);
						}

					} else {
						loginXmppOnline();
						UIHelper.showToast(mContext, "发送失败，请检查网络!");
					}
				} catch (Exception e) {
					loginXmppOnline();
					UIHelper.showToast(mContext, "发送失败，请检查网络!");
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Copies the loaded user into a local friend record with isDelete 1, which makes setIsFriend
	 * report a friend on later visits, then opens the chat on the UI thread.
	 */
	private class SaveFriend extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... params) {
			UserFriend friend=new UserFriend();
			friend.setFriendId(user.getUserId());
			friend.setOpenFireId(user.getOpenFireId());
			friend.setName(user.getUsername());
			friend.setAvatar(user.getAvatar());
			friend.setSex(user.getSex());
			friend.setIsDelete(1);
			friend.setSignature(user.getSignature());
			FriendManager.getInstance(mContext).saveOrUpdateFriend(friend);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			UIHelper.openChat(mContext, userId);
			UIHelper.showToast(mContext, "添加好友成功");
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The hint is a fixed prefix plus the user's nickname. Because sendMsg puts the hint into the
	 * transcript, a reply line reads myName, then the hint, then ":" and the text.
	 */
	private class OnMsgClickListener implements OnClickListener {

		private boolean ISREPLAY;
		private int actType;
		public OnMsgClickListener(boolean ISREPLAY, int actionType) {
			this.ISREPLAY = ISREPLAY;
			this.actType = actionType;
		}
		
		@Override
		public void onClick(View v) {
			if(LOADDATASTOP)
				sendMsg(ISREPLAY, actType, "回复"+people.getUser().getNickName());
		}
		
	}

}
