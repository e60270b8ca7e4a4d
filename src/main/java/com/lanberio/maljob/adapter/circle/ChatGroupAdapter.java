/*
 * Feeds a sectioned list of chat groups from a ChatGroups object. Two flags choose the sections.
 * With suggestions, section 0 is the suggested rooms, section 1 is my rooms when present or else
 * joined rooms, and section 2 is joined rooms. Without suggestions, each of these moves up by one.
 * getCountForSection, getItemView and getSectionHeaderView each repeat this mapping, so a change
 * in one must be made in all three.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.ChatGroups;
import com.lanberio.maljob.widget.sectionlist.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ChatGroupAdapter extends SectionedBaseAdapter{

	static class ListItemView{					//自定义控件集合  
		public ImageView icon;    
		public TextView name;    
		public TextView count;
		public TextView address;
		public TextView introduce;
		public LinearLayout add;
	}
	/**
	 * A single holder field is reassigned on each getItemView call and points at the holder of the
	 * row being bound.
	 */
	private ListItemView  listItemView ;
	private Context mContext;
	private LayoutInflater listContainer;
	private ChatGroups groups;
	private DisplayImageOptions options;
	private int type;

	public ChatGroupAdapter(Context mContext){
		this.mContext=mContext;
		listContainer = LayoutInflater.from(mContext);
		initOption();
	}

	/**
	 * 设置样式
	 */
	private void initOption() {
		// Group icons show the default group picture while loading, for empty URIs and on failure.
		// Their corners are rounded by 10 pixels, and both caches are on.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_group_pic)
		.showImageForEmptyUri(R.drawable.default_group_pic)
		.showImageOnFail(R.drawable.default_group_pic)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	/**
	 *  设置数据
	 * @param groups
	 */
	public void setData(ChatGroups groups) {
		// A null argument is ignored, and the previous groups stay shown.
		if(groups!=null){
			this.groups = groups;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * item数据
	 */
	@Override
	public Object getItem(int section, int position) {
		// Items are not exposed through getItem; rows read their data straight from groups in
		// getItemView.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * 头目录总数
	 */
	@Override
	public int getSectionCount() {
		return groups==null?0:groups.getGroupCount();
	}

	/**
	 * item总数
	 */
	@Override
	public int getCountForSection(int section) {
		if(null!=groups){
			// Example: with suggestions but no rooms of my own, section 1 counts the joined rooms
			// and section 2 counts them again.
			if(groups.isHasSugges()){//被推荐的群组 的集合
				if(section==0){
					return groups.getSuggesRooms().size();
				}else if(section==1){
					if(groups.isHasmyRooms()){//我创建的群组
						return groups.getMyRooms().size();
					}else {
						return groups.getJoinRooms().size();
					}
				}else {
					return groups.getJoinRooms().size();
				}
			}else{
				if(section==0){
					if(groups.isHasmyRooms()){//我创建的群组
						return groups.getMyRooms().size();
					}else {
						return groups.getJoinRooms().size();
					}
				}else {
					return groups.getJoinRooms().size();
				}
			}
		}
	// Reached only while groups is null, when getSectionCount already reports no sections.
	return 3;//默认返回三个分类
	}

	/**
	 * item 内容
	 */
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {  
			convertView = listContainer.inflate(R.layout.chat_group_list_item, null);    
			listItemView = new ListItemView();    
			//获取控件对象  
			listItemView.icon  = (ImageView)convertView.findViewById(R.id.chat_group_icon);    
			listItemView.name = (TextView)convertView.findViewById(R.id.chat_group_name);  
			listItemView.count = (TextView)convertView.findViewById(R.id.chat_group_count); 
			listItemView.address = (TextView)convertView.findViewById(R.id.chat_group_address);  
			listItemView.introduce = (TextView)convertView.findViewById(R.id.chat_group_introduce); 
			listItemView.add=(LinearLayout) convertView.findViewById(R.id.chat_group_add);
			convertView.setTag(listItemView);    
		}else {    
			listItemView = (ListItemView)convertView.getTag();    
		}  
		List<ChatGroup> allgroup = null;
		// While groups is still null, a new row is returned unbound.
		if(null!=groups){
			if(groups.isHasSugges()){
				switch (section) {
				case 0:
					allgroup =groups.getSuggesRooms();
					break;
				case 1:
					if(groups.isHasmyRooms()){//我创建的群组
						allgroup =groups.getMyRooms();
					}else {
						allgroup =groups.getJoinRooms();
					}

					break;
				case 2:
					allgroup =groups.getJoinRooms();
					break;
				}
			}else {
				switch (section) {
				case 0:
					if(groups.isHasmyRooms()){//我创建的群组
						allgroup =groups.getMyRooms();
					}else {
						allgroup =groups.getJoinRooms();
					}
					break;
				case 1:
					allgroup =groups.getJoinRooms();
					break;
				}
			}
			//添加群组
			final ChatGroup chatGroup =allgroup.get(position);
			// The join button appears only in the suggested section. INVISIBLE rather than GONE
			// keeps the row layout the same size in the other sections.
			if(section==0&&groups!=null&&groups.isHasSugges()){//推荐群组
				listItemView.add.setVisibility(View.VISIBLE);
				listItemView.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The click captures this row's chatGroup and passes its getUserId value
						// as a string, along with the room id, OpenFire id and name.
						UIHelper.openGroupApplay(mContext,chatGroup.getUserId()+"", chatGroup.getRoomId(), chatGroup.getOpenFireId(),chatGroup.getName());
					}
				});
			}else{
				listItemView.add.setVisibility(View.INVISIBLE);
			}

			//设置文字和图片  
			listItemView.name.setTag(chatGroup);
			listItemView.name.setText(chatGroup.getName()); 
			// Appending an empty string turns the getMaxUsers value into text before setText.
			listItemView.count.setText(chatGroup.getMaxUsers()+"");
			listItemView.address.setText(chatGroup.getCityName());
			listItemView.introduce.setText(chatGroup.getDescrible());
			// The image loader fetches getIcoPath asynchronously into the recycled ImageView using
			// the rounded options from initOption.
			ImageLoader.getInstance().displayImage(chatGroup.getIcoPath(),listItemView.icon,options);
		}
		return convertView;
	}

	/**
	 * 设置头目录
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			// Header rows are inflated from the parent's context rather than from listContainer,
			// and a recycled view is reused as a LinearLayout.
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.chat_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView textView = (TextView) layout.findViewById(R.id.chat_head_item); 
		String title = null;
		if(null!=groups){
			if(groups.isHasSugges()){
				switch (section) {
				case 0:
					title=groups.getSuggestitle();
					break;
				case 1:
					if(groups.isHasmyRooms()){//我创建的群组
						title=groups.getMyRoomstitle();
					}else {
						title=groups.getJoinRoomstitle();
					}
					break;
				case 2:
					title=groups.getJoinRoomstitle();
					break;
				}
			}else {
				switch (section) {
				case 0:
					if(groups.isHasmyRooms()){//我创建的群组
						title=groups.getMyRoomstitle();
					}else {
						title=groups.getJoinRoomstitle();
					}
					break;
				case 1://加入的群组
					title=groups.getJoinRoomstitle();
					break;
				}
			}
			// An empty or missing title leaves the header text as it was when inflated or
			// recycled.
			if(!StringUtils.isEmpty(title)){
				textView.setText(title);
			}
		}
		return layout;
	}

}
