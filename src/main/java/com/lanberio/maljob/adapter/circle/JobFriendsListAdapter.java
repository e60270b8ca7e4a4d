/*
 * Displays the user's friends. Each row shows the name, an avatar with a sex-based placeholder, a
 * male or female marker, the duty, the signature and an unread-message badge. Tapping the avatar
 * opens the details screen for the friend currently bound to that row. The friend is found through
 * the name view's tag via getUserFriend. setData swaps in the caller's list, and both clear
 * methods change that list in place.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:好友列表适配器
 */
public class JobFriendsListAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private Context mContext;
	private LayoutInflater listContainer; // 视图容器
	/**
	 * Starts empty so that getCount returns 0 before any data arrives.
	 */
	private List<UserFriend> listItems = new ArrayList<UserFriend>();
	private int itemViewResource;
	private ListItemView listItemView = null;

	public JobFriendsListAdapter(Context context, int resource) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null list is ignored; otherwise the caller's list is kept by reference and is changed by
	 * the clear methods.
	 */
	public void setData(List<UserFriend> data) {
		if (data != null) {
			listItems = data;
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (listItems != null) {
			listItems.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes a row only when the position is below the size; the rows after it shift down by one.
	 */
	public void clear(int position) {
		if (listItems != null && listItems.size() > position) {
			listItems.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the friend; the friend is read from the name view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			// 设置控件集到convertView
			listItemView = new ListItemView();
			// 姓名
			listItemView.friendName = (TextView) convertView.findViewById(R.id.friend_name);
			listItemView.friend_icon = (ImageView) convertView.findViewById(R.id.friend_icon);
			listItemView.chat_fl = (FrameLayout) convertView.findViewById(R.id.chat_fl);
			listItemView.chat_fl_tv = (TextView) convertView.findViewById(R.id.chat_fl_tv);
			listItemView.friend_man = (TextView) convertView.findViewById(R.id.friend_man);
			listItemView.friend_woman = (TextView) convertView.findViewById(R.id.friend_woman);
			// 职务
			listItemView.friend_duty = (TextView) convertView.findViewById(R.id.friend_duty);
			// 签名
			listItemView.friend_signature = (TextView) convertView.findViewById(R.id.friend_signature);
			
			// The icon is given its row view once at inflate time, so a click after recycling
			// still reaches whichever friend is now tagged on that row.
			listItemView.friend_icon.setTag(convertView);
			listItemView.friend_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = (View) v.getTag();
					UIHelper.openPeopleNearbyDetails(mContext, getUserFriend(view).getAvatar(), 
						getUserFriend(view).getFriendId(), -1F, 4);
				}
			});
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字和图片
		UserFriend userfriend = listItems.get(position);

		if (listItems != null && userfriend != null) {
			// getUserFriend reads this tag when the avatar is tapped.
			listItemView.friendName.setTag(userfriend);
			listItemView.friendName.setText(userfriend.getName());
			
			// Sex 1 shows the male marker and any other value the female one; both markers are set
			// every time because a recycled row may show the other.
			if (userfriend.getSex() == 1) {
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.boy_round)
						.showImageForEmptyUri(R.drawable.boy_round)
						.showImageOnFail(R.drawable.boy_round)
						.displayer(new RoundedBitmapDisplayer(10))
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();
				listItemView.friend_man.setVisibility(View.VISIBLE);
				listItemView.friend_woman.setVisibility(View.GONE);
			} else {
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.girl_round)
				.showImageForEmptyUri(R.drawable.girl_round)
				.showImageOnFail(R.drawable.girl_round)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
				listItemView.friend_woman.setVisibility(View.VISIBLE);
				listItemView.friend_man.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(userfriend.getAvatar(),
					listItemView.friend_icon, options);
			// 职务
			listItemView.friend_duty.setText(userfriend.getDuty());
			// 签名
			listItemView.friend_signature.setText(userfriend.getSignature());
			
			// For example, a count of 3 shows the badge with "3", while 0 or less hides it.
			int count=userfriend.unReadCount;
			if(count>0){
				listItemView.chat_fl.setVisibility(View.VISIBLE);
				// Appending an empty string keeps setText from treating the int as a resource id.
				listItemView.chat_fl_tv.setText(count+"");
			}else{
				listItemView.chat_fl.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	// 自定义控件集合
	static class ListItemView {
		public TextView friendName;// 姓名
		public ImageView friend_icon;// 头像
		public TextView friend_man;// 男
		public TextView friend_woman;// 女
		public FrameLayout chat_fl;// 未读消息
		public TextView chat_fl_tv;// 未读数
		
		public TextView friend_duty;// 职务
		public TextView friend_signature;// 签名
	}

	/**
	 * A TextView is read through its own tag; any other view is treated as a row and its
	 * friend_name view's tag is used.
	 */
	public UserFriend getUserFriend(View view) {
		UserFriend userFriend;
		if (view instanceof TextView) {
			userFriend = (UserFriend) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.friend_name);
			userFriend = (UserFriend) (tv.getTag());
		}
		return userFriend;
	}
}
