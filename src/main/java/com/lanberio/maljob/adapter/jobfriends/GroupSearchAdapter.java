/*
 * Lists chat groups from a search and reports the list size to an optional listener after each
 * update. setdata either replaces the list or appends a further page to it. Each row shows name,
 * member limit, city, description and icon, and its "add" area opens the group application screen
 * for that group. Rows are recycled through a ListItemView kept in the view tag.
 */
package com.lanberio.maljob.adapter.jobfriends;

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
import com.lanberio.maljob.bean.jobfriends.ChatGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 群搜索
 * @ClassName: GroupSearchAdapter
 */
public class GroupSearchAdapter extends BaseAdapter {
	private Context mContext ;
	private LayoutInflater listContainer ;
	private ListItemView listItemView;
	private DisplayImageOptions options ;
	private OnDataSizeLisenter dataLisenter ;
	//群组列表数据
	private List<ChatGroup> data ;
	public GroupSearchAdapter(Context context){
		mContext = context;
		listContainer = LayoutInflater.from(context);
          setDisplayImageOptions();
	}
	/**
	 * When isRefresh is true the given list replaces the current one. When it is false the given
	 * list is appended, which needs an earlier refresh call because data starts null. For example,
	 * a refresh with 10 groups and then an append of 10 more makes the listener receive 20.
	 */
	public void setdata(List<ChatGroup> data,boolean isRefresh){
		if(data != null){
			if(isRefresh){
				this.data = data ;
			}else{
				// Appends into the list object kept from the last refresh, so that caller's list
				// grows too.
				this.data.addAll(data);
			}
			getDataSize(this.data.size());
			notifyDataSetChanged();
		}
	}
	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter){
		this.dataLisenter = dataLisenter;
	}
	public void getDataSize(int size){
		if(dataLisenter != null){
			 dataLisenter.OnDataSize(size);
		}
	}
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private void setDisplayImageOptions(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.avatar)
		.showImageForEmptyUri(R.drawable.avatar)
		.showImageOnFail(R.drawable.avatar)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 * ListView Item设置 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.chat_group_list_item, null);
			listItemView = new ListItemView();
			listItemView.icon = (ImageView) convertView.findViewById(R.id.chat_group_icon);
			listItemView.name = (TextView) convertView.findViewById(R.id.chat_group_name);
			listItemView.count = (TextView) convertView.findViewById(R.id.chat_group_count);
			listItemView.address = (TextView) convertView.findViewById(R.id.chat_group_address);
			listItemView.introduce = (TextView) convertView.findViewById(R.id.chat_group_introduce);
			listItemView.add = (LinearLayout) convertView.findViewById(R.id.chat_group_add);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Final so the click listener below captures the group of this binding.
		final ChatGroup chatGroup = data.get(position);
		if(chatGroup != null){
			// Stores the ChatGroup on the name view so a row view leads back to its group.
			listItemView.name.setTag(chatGroup);
			listItemView.add.setVisibility(View.VISIBLE);
			listItemView.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the application screen with the creator's user id as a string, the
					// room id, the openfire id and the group name.
					UIHelper.openGroupApplay(mContext, chatGroup.getUserId()+"", chatGroup.getRoomId(), chatGroup.getOpenFireId(), chatGroup.getName());
				}
			});
			listItemView.name.setText(chatGroup.getName());
			// Shows the group's maximum user count, not the current member count.
			listItemView.count.setText(chatGroup.getMaxUsers()+"");
			listItemView.address.setText(chatGroup.getCityName());
			listItemView.introduce.setText(chatGroup.getDescrible());
			ImageLoader.getInstance().displayImage(chatGroup.getIcoPath(), listItemView.icon, options );
		}
		return convertView;
	}
	
	//自定义控件集合 
	static class ListItemView{				
		public ImageView icon;
		public TextView name, count, address,introduce;
		public LinearLayout add;
	}
}
