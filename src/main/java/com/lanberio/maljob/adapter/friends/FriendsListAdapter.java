/*
 * Shows UserFriend entries as rows with name, avatar, sex icon, duty and signature, and opens the
 * friend's detail screen when the avatar is tapped. setData swaps in the caller's list, and
 * clear() and clear(position) then remove from that same list object before redrawing. Each
 * getView looks up the row's views by id, picks the sex icon and avatar placeholder from the sex
 * field, and hands the avatar to ImageLoader.
 */
package com.lanberio.maljob.adapter.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private List<UserFriend> listItems;
	private Context mContext;
	/**
	 * Shared by all rows and overwritten in getView just before each avatar load, so it only holds
	 * the options for the row being bound.
	 */
	private DisplayImageOptions options;

	public FriendsListAdapter(Context context) {
		listItems = new ArrayList<UserFriend>();

		mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size(); // 大小
	}

	public void setData(List<UserFriend> list) {
		if (list != null) {
			this.listItems = list;
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (listItems != null) {
			listItems.clear();
			notifyDataSetChanged();
		}
	}

	public void clear(int position) {
		// Positions at or past the size are ignored; with 3 friends, clear(3) does nothing and
		// clear(2) drops the last one.
		if (listItems != null && listItems.size() > position) {
			listItems.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.friends_list_item,
					null);
		}

		TextView friendName = (TextView) Viewholder.get(convertView,
				R.id.friend_name);
		ImageView friend_icon = (ImageView) Viewholder.get(convertView,
				R.id.friend_icon);
		ImageView friend_sex = (ImageView) Viewholder.get(convertView,
				R.id.friend_sex_icon);
		TextView friend_duty = (TextView) Viewholder.get(convertView,
				R.id.friend_duty);
		TextView friend_signature = (TextView) Viewholder.get(convertView,
				R.id.friend_signature);

		final UserFriend userfriend = listItems.get(position);
		if (listItems != null && userfriend != null) {

			friendName.setTag(userfriend);
			friendName.setText(userfriend.getName());

			// A new listener is set on every bind, so a reused row opens the friend it shows now
			// rather than its earlier one; userfriend is final so this listener can capture it.
			friend_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.openPeopleNearbyDetails(mContext,
							userfriend.getAvatar(), userfriend.getFriendId(),
							-1.0F, 4);

				}
			});

			// Sex 1 chooses the boy icon and round boy placeholder; every other value, including
			// 0, falls to the girl images.
			if (userfriend.getSex() == 1) {
				friend_sex.setImageResource(R.drawable.boy_icon);
				options = ImageOptions.getDisplayImageOptions(
						R.drawable.boy_round, 10);
			} else {
				friend_sex.setImageResource(R.drawable.girl_icon);
				options = ImageOptions.getDisplayImageOptions(
						R.drawable.girl_round, 10);
			}
			ImageLoader.getInstance().displayImage(userfriend.getAvatar(),
					friend_icon, options);

			friend_duty.setText(userfriend.getDuty());
			friend_signature.setText(userfriend.getSignature());
		}

		return convertView;
	}
}
