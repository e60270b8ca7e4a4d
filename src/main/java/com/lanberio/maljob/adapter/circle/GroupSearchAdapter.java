/*
 * Displays chat group search results and supports either replacing the list or appending a further
 * page. Each row shows the group name, maximum user count, city, description and icon, plus an
 * apply area. A click on that area opens the group application screen for that group. Image
 * options are built once in the constructor because every row shares one placeholder. After each
 * update the total row count is passed to the size listener.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GroupSearchAdapter extends BaseAdapter {
	/**
	 * Null until the first setdata call, so the first call must refresh rather than append.
	 */
	private List<ChatGroup> data;
	private OnDataSizeLisenter dataLisenter;
	private LayoutInflater listContainer; // 视图容器
	private DisplayImageOptions options;
	// 自定义控件集合
	private ListItemView listItemView;
	private Context mContext;

	public GroupSearchAdapter(Context context) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		setDisplayImageOptions();
	}

	/**
	 * With isRefresh true the list reference is replaced; otherwise the new items are appended in
	 * place, so 20 rows plus a page of 20 reports 40 to the listener.
	 */
	public void setdata(List<ChatGroup> da, boolean isRefresh) {
		if (da != null) {
			if (isRefresh) {
				this.data = da;
			} else {
				this.data.addAll(da);
			}
			getDataSize(this.data.size());
			this.notifyDataSetChanged();
		}
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	/**
	 * Pushes the size to the listener if one is set; nothing is returned.
	 */
	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
	 * The avatar drawable serves for loading, empty URIs and failures, with corners rounded to
	 * radius 10.
	 */
	private void setDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar)
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.chat_group_list_item,
					null);
			// A holder is created only for a newly inflated view and is recovered later from its
			// tag.
			listItemView = new ListItemView();

			listItemView.icon = (ImageView) convertView
					.findViewById(R.id.chat_group_icon);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.chat_group_name);
			listItemView.count = (TextView) convertView
					.findViewById(R.id.chat_group_count);
			listItemView.address = (TextView) convertView
					.findViewById(R.id.chat_group_address);
			listItemView.introduce = (TextView) convertView
					.findViewById(R.id.chat_group_introduce);
			listItemView.add = (LinearLayout) convertView
					.findViewById(R.id.chat_group_add);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final ChatGroup chatGroup = data.get(position);
		if (chatGroup != null) {
			// The group is stored on the name view so it can be read back from the row.
			listItemView.name.setTag(chatGroup);
			// Reset on every bind because a recycled row keeps its last visibility.
			listItemView.add.setVisibility(View.VISIBLE);
			// The listener captures this row's group; rebinding a recycled row replaces it with a
			// listener for the new group.
			listItemView.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The creator's user id is passed as a String, together with the room id,
					// openfire id and name.
					UIHelper.openGroupApplay(mContext, chatGroup.getUserId()+ "",
							chatGroup.getRoomId(), chatGroup.getOpenFireId(),
							chatGroup.getName());
				}
			});
			listItemView.name.setText(chatGroup.getName());
			// Appending an empty string makes setText take text rather than treat the int as a
			// resource id.
			listItemView.count.setText(chatGroup.getMaxUsers() + "");
			listItemView.address.setText(chatGroup.getCityName());
			listItemView.introduce.setText(chatGroup.getDescrible());
			ImageLoader.getInstance().displayImage(chatGroup.getIcoPath(),
					listItemView.icon, options);
		}

		return convertView;
	}

	// 自定义控件集合
	static class ListItemView {
		public ImageView icon; // 图标

		public TextView name; // 姓名

		public TextView count; // 群人数

		public TextView address; // 地点

		public TextView introduce; // 简介

		public LinearLayout add; // 申请
	}
}
