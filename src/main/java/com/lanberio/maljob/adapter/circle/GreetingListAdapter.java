/*
 * Displays a list of greeting records in which each row shows an avatar, a sex icon, the sender's
 * name, the message and an action button. The button's label and enabled state come from the
 * record's action type and from whether FriendManager already holds that user with isDelete equal
 * to 1. A click shows a progress dialog and asks JobFriendsBus to add the friend. The handler
 * built by initHandler reacts to success by reloading the friend list through friendHandler and
 * deleting the stored greeting. friendHandler then saves the friends and redraws the rows, so each
 * button is re-evaluated against the fresh friend data.
 */
package com.lanberio.maljob.adapter.circle;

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
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.Greetings;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.GreetingMsgManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description:招呼 列表适配器
 */
public class GreetingListAdapter extends BaseAdapter{
	private LayoutInflater listContainer; // 视图容器
	private ProgressDialog pd;
	private Context mContext;
	private List<Greetings> data;
	private DisplayImageOptions options;
	private int type;
	/**
	 * Receives the list size after every non-null setdata; null means no one is told.
	 */
	private OnDataSizeLisenter dataLisenter;
	
	public GreetingListAdapter(Context context,int type) {
		this.mContext = context;
		listContainer = LayoutInflater.from(context);
		this.type=type;
	}
	
	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter){
		this.dataLisenter=dataLisenter;
	}
	
	/**
	 * A null list is ignored and the previous rows stay; otherwise the caller's list is kept by
	 * reference, so clearData later empties that same list.
	 */
	public void setdata(List<Greetings> da){
		if(da!=null){
			this.data=da;
			getDataSize(this.data.size());
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}
	
	//清空显示的数据
	public void clearData(boolean isClear) {
		if (isClear&& data!=null) {
			this.data.clear();
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Despite the name this returns nothing; it pushes the size to the listener if one is set.
	 */
	public void getDataSize(int size){
		if(dataLisenter!=null){
			dataLisenter.OnDataSize(size);
		}
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Sex 1 picks the boy placeholder and any other value, including 0, picks the girl one; the
	 * shared options field is replaced, so this must run right before displayImage for the same
	 * row.
	 */
	private void setDisplayImageOptions(int sex){
		int defaultAvatar=0;
		if(sex== 1){
			defaultAvatar = R.drawable.boy_round;
		}else{
			defaultAvatar = R.drawable.girl_round;
		}
		
		options=ImageOptions.getDisplayImageOptions(defaultAvatar,10);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_greeting_list,null);
		}
		ImageView icon = Viewholder.get(convertView, R.id.new_friend_icon);
		ImageView sex_icon = Viewholder.get(convertView, R.id.new_friend_sex_icon);
		TextView name = Viewholder.get(convertView, R.id.new_friend_name);
		TextView content = Viewholder.get(convertView, R.id.new_friend_content);
		Button agree_btn = Viewholder.get(convertView, R.id.new_friend_btn);
		
		Greetings greet=data.get(position);
		if(greet!=null){
			// The user id is stored on the button so the click listener can read it back through
			// getUserFriend, which casts the tag to Long.
			agree_btn.setTag(greet.getUserId());
			setDisplayImageOptions(greet.getSex());
			if(greet.getSex()==1){
				sex_icon.setImageResource(R.drawable.boy_icon);
			}else{
				sex_icon.setImageResource(R.drawable.girl_icon);
			}
			
			ImageLoader.getInstance().displayImage(greet.getAvatar(), icon,options);
			name.setText(greet.getUserName());
			content.setText(greet.getMessage());
			// Action type 0 gives a disabled pending label; any other value gives an enabled
			// accept button.
			if(greet.getActionType()==0){
				agree_btn.setText("待验证");
				agree_btn.setEnabled(false);
			}else{
				agree_btn.setText("接受");
				agree_btn.setEnabled(true);
			}
			// This check runs after the action-type branch so that a stored friend with isDelete 1
			// overrides either label; the id is turned into a String for the lookup.
			UserFriend friend=FriendManager.getInstance(mContext).getFriendById(greet.getUserId()+"");
			if(friend!=null&&friend.getIsDelete()==1){
				agree_btn.setText("已添加");
				agree_btn.setEnabled(false);
			}
			agree_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Kept in a field so the reply handler can cancel it; a second click before
					// the reply replaces the reference.
					pd=UIHelper.progressDialog(mContext,"处理中……");
					long userId=AppContext.getInstance().getLoginUserInfo().getUserId();
					long friendId=getUserFriend(v);
					// A fresh handler is made for each click and is bound to this friend id.
					JobFriendsBus.getJobFriendsBus(mContext).
						addFriend(userId, friendId, mContext, initHandler(friendId));
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Only what 0 with arg1 2 is handled, as success; the handler ignores every other message.
	 */
	@SuppressLint("HandlerLeak")
	protected android.os.Handler initHandler(final long friendId){
		// The no-argument Handler binds to the looper of the creating thread, which is the UI
		// thread inside onClick, so handleMessage runs there.
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg!=null&&msg.what==0){
					if(msg.arg1==2){
						UIHelper.showToast(mContext, "添加成功");
						if(pd!=null&&pd.isShowing()){
							pd.cancel();
						}
						
						//添加好友成功后 刷新好友列表
		    			JobFriendsBus bus=new JobFriendsBus(mContext);
		    			bus.jobFriendsConnect(mContext,friendHandler(friendId),
		    					SharedPrefenceOperat.getNumPasswd(mContext, "number", "user_name"));
		    			// The greeting row is deleted as soon as the reload starts, without
		    			// waiting for friendHandler's reply.
		    			GreetingMsgManager.getInstance(mContext).delete(friendId);
					}
				}
			}
		};
	}
	
	@SuppressLint("HandlerLeak")
	private Handler friendHandler(final long friendId){
		return  new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg!=null) {
					if (msg.what==0) {
						List<UserFriend> userFriends=(List<UserFriend>)msg.obj;
						FriendManager.getInstance(mContext).saveAllFriend(userFriends);
						notifyDataSetChanged();//刷新 招呼列表
					}else{
						UIHelper.showToast(mContext, "网络请求失败！");
					}
				}
			}
		};
	}
	
	/**
	 * Accepts either the button itself or a row containing it; a missing tag would fail when the
	 * Long is unboxed.
	 */
	public long getUserFriend(View view){
		long userId;
		if(view instanceof Button){
			userId = (Long) (view.getTag());
		}else{
			Button btn = (Button) view.findViewById(R.id.new_friend_btn);
			userId=(Long)(btn.getTag());
		}
		return userId;
	}
}
