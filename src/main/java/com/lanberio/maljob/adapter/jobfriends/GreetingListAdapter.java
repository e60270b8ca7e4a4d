/*
 * Binds greeting (friend request) records to rows showing an avatar, a name and an action button.
 * The button's state comes from the greeting's action type, and a match in the locally stored
 * friend list can override it. A click shows a progress dialog and sends an add-friend request.
 * The reply goes to initHandler, which on success marks the greeting read, asks friendHandler to
 * refresh and save the friend list, and deletes stored greeting messages from that user. The
 * friend-list save then triggers a redraw, so the row turns into "已添加".
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.jobfriends.Greetings;
import com.lanberio.maljob.bean.jobfriends.UserFriend;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.db.GreetingsManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 打招呼列表
 * @ClassName: GreetingListAdapter
 */
public class GreetingListAdapter extends BaseAdapter {
	private Context mContext ;
	private LayoutInflater listContainer ;
	/**
	 * Holder of the row currently being bound. It is reassigned on every getView call and means
	 * nothing outside it.
	 */
	private ViewHolder viewHolder;
	private List<Greetings> data ;
	private OnDataSizeLisenter dataLisenter ;
	/**
	 * Greeting type passed to updateReadGreetings once a friend add succeeds.
	 */
	private int type ;
	/**
	 * Dialog opened by the latest button click and cancelled by initHandler when any reply
	 * arrives.
	 */
	private ProgressDialog pd ;
	private DisplayImageOptions options;
	public GreetingListAdapter(Context context,int type){
		mContext = context;
		listContainer = LayoutInflater.from(context);
		this.type = type ;
	}
	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter){
		this.dataLisenter = dataLisenter;
	}
	/**
	 * A null list is ignored. Otherwise the size listener hears the new count before the redraw.
	 */
	public void setdata(List<Greetings> data){
		if(data != null){
			this.data = data;
			getDataSize(this.data.size());
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	/**
	 * Empties the list in place, so the list handed to setdata is cleared as well. The size
	 * listener is not called here.
	 */
	public void clearData(boolean isClear){
		if(isClear && data != null){
			data.clear();
			notifyDataSetChanged();
		}
	}
	public void getDataSize(int size){
		if(dataLisenter != null){
			 dataLisenter.OnDataSize(size);
		}
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Rebuilds the shared options field before each avatar load. Sex 1 picks boy_round and any
	 * other value, such as 2, picks girl_round.
	 */
	private void setDisplayImageOptions(int sex){
		int showImg;
		if(sex == 1){
			showImg = R.drawable.boy_round;
		}else{
			showImg = R.drawable.girl_round;
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(showImg)
		.showImageForEmptyUri(showImg)
		.showImageOnFail(showImg)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_greeting_list, null);
			viewHolder = new ViewHolder();
			viewHolder.item_greeting_avator = (ImageView) convertView.findViewById(R.id.item_greeting_avator);
			viewHolder.item_greeting_name = (TextView) convertView.findViewById(R.id.item_greeting_name);
			viewHolder.item_greeting_agree = (Button) convertView.findViewById(R.id.item_greeting_agree);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Greetings greet = data.get(position);
		if(greet != null){
			// The user id stored here is what getUserFriend reads back when the button is clicked.
			viewHolder.item_greeting_agree.setTag(greet.getUserId());
			setDisplayImageOptions(greet.getSex());
			ImageLoader.getInstance().displayImage(greet.getAvatar(), viewHolder.item_greeting_avator,options);
			viewHolder.item_greeting_name.setText(greet.getUserName());
			// Action type 0 means the request is waiting and the button is disabled. Any other
			// value offers "接受" (accept).
			if(greet.getActionType() == 0){
				viewHolder.item_greeting_agree.setText("等待验证");
				viewHolder.item_greeting_agree.setEnabled(false);
			}else{
				viewHolder.item_greeting_agree.setText("接受");
				viewHolder.item_greeting_agree.setEnabled(true);
			}
			// This runs after the action-type branch and overrides it. A greeting with action type
			// 1 shows "接受", but a stored friend with the same id and isDelete 1 turns the button
			// into a disabled "已添加".
			List<UserFriend> friends = FriendManager.getInstance(mContext).getFriend();
			int size = friends.size();
			for(int i = 0; i < size; i++){
				if(friends.get(i).getFriendId() == greet.getUserId() &&friends.get(i).getIsDelete() == 1){
					viewHolder.item_greeting_agree.setText("已添加");
					viewHolder.item_greeting_agree.setEnabled(false);
					break;
				}
			}
			// A new listener is set on every bind. It reads the friend id from the button tag, so
			// a recycled row acts on the greeting it now shows.
			viewHolder.item_greeting_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pd=UIHelper.progressDialog(mContext, "处理中……");
					long userId = AppContext.getInstance().getLoginUserInfo().getUserId();//登录者Id
					long friendId = getUserFriend(v);//加好友的Id
					// Passes the friend id to initHandler so the success steps act on this user
					// even if the row is later rebound.
					JobFriendsBus.getJobFriendsBus(mContext).addFriend(userId, friendId, mContext, initHandler(friendId));
				}
			});
		}
		
		return convertView;
	}

	
	/**
	 * The dialog is closed on any reply; the success steps run only on what 0, arg1 2.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler initHandler(final long friendId) {
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(pd!=null&&pd.isShowing()){
					pd.cancel();
				}
				if(msg != null&& msg.what == 0 && msg.arg1 == 2){//同意请求
					UIHelper.showToast(mContext, "添加成功");
					if(pd!=null&&pd.isShowing()){
						pd.cancel();
					}
					// Marks this user's greetings of this adapter's type as read before the friend
					// list is fetched again.
					GreetingsManager.getInstance(mContext).updateReadGreetings(friendId, type);
					//同理好友列表
					new JobFriendsBus(mContext).jobFriendsConnect(mContext, friendHandler(friendId), SharedPrefenceOperat.getNumPasswd(mContext, "number", "user_name"));
					GreetingMsgManager.getInstance(mContext).delete(friendId);
				}
			}
		};
	}
	
	/**
	 * 获取好友列表handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler friendHandler(final long friendId){
		// A reply with what 0 carries the full friend list in obj. It replaces the stored friends
		// and redraws, so getView's friend check sees the new friend. Any other code shows a
		// network-failure toast.
		return new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg!=null){
					if (msg.what==0) {
						FriendManager.getInstance(mContext).saveAllFriend((List<UserFriend>)msg.obj);
						GreetingListAdapter.this.notifyDataSetChanged();
					} else {
						UIHelper.showToast(mContext, "网络请求失败！");
					}
				}
			}
		};
	}
	/**
	 * 获取好友Id
	 */
	public long getUserFriend(View view){
		// Takes either the button itself or a row that contains it. The tag must hold the Long
		// stored by getView.
		long friendId ;
		if(view instanceof Button){
			friendId = (Long) view.getTag();
		}else{
			Button btn = (Button) view.findViewById(R.id.item_greeting_agree);
			friendId = (Long) btn.getTag();
		}
		return friendId;
	}
	class ViewHolder{
		private Button item_greeting_agree;
		private ImageView item_greeting_avator;
		private TextView item_greeting_name;
	}

}
