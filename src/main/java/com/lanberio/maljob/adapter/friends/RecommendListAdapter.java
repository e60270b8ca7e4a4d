/*
 * Shows ThePeopleNearby entries in the friends_list_item row layout with name, avatar, sex icon,
 * duty and signature, with no tap handling on the avatar. setData replaces the list with the
 * caller's list on a refresh, or appends to the current list for further pages, then redraws.
 * clear() and clear(position) remove from whichever list is held.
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
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private List<ThePeopleNearby> listItems;
	private Context mContext;
	private DisplayImageOptions options;

	public RecommendListAdapter(Context context) {
		listItems = new ArrayList<ThePeopleNearby>();

		mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size(); // 大小
	}

	/**
	 * After a refresh the caller's list is the one held, so a later call with isRefresh false
	 * appends into that same list object.
	 */
	public void setData(List<ThePeopleNearby> list,boolean isRefresh) {
		if (list != null) {
			if(isRefresh){
				this.listItems = list;
			}else {
				this.listItems.addAll(list);
			}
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
		// Indexes at or past the size are skipped; with 4 entries, clear(4) does nothing.
		if (listItems != null && listItems.size() > position) {
			listItems.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry; the entry sits in the name view's tag.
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

		ThePeopleNearby thePeopleNearby = listItems.get(position);
		if (listItems != null && thePeopleNearby != null) {

			friendName.setTag(thePeopleNearby);
			friendName.setText(thePeopleNearby.getName());

			// Sex 1 picks the boy icon and boy placeholder, and any other value uses the girl
			// ones; options is set here before displayImage reads it.
			if (thePeopleNearby.getSex() == 1) {
				friend_sex.setImageResource(R.drawable.boy_icon);
				options = ImageOptions.getDisplayImageOptions(
						R.drawable.boy_round, 10);
			} else {
				friend_sex.setImageResource(R.drawable.girl_icon);
				options = ImageOptions.getDisplayImageOptions(
						R.drawable.girl_round, 10);
			}
			ImageLoader.getInstance().displayImage(
					thePeopleNearby.getAvatar(), friend_icon, options);

			friend_duty.setText(thePeopleNearby.getDuty());
			friend_signature.setText(thePeopleNearby.getSignature());
		}

		return convertView;
	}
}
