/*
 * Backs a sectioned list of chat groups built from a single ChatGroups object, with the sections
 * laid out by two flags. With suggestions, section 0 holds suggested rooms, section 1 holds the
 * user's own rooms if there are any and joined rooms otherwise, and section 2 holds joined rooms.
 * Without suggestions, sections 0 and 1 take that second and third role. getCountForSection,
 * getItemView and getSectionHeaderView each repeat this mapping, so any change to the section
 * order must be made in all three. Only suggested rows show an add button, which opens a group
 * application, and icons load through Universal Image Loader.
 */
package com.lanberio.maljob.adapter.jobfriends;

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
import com.lanberio.maljob.bean.jobfriends.ChatGroup;
import com.lanberio.maljob.bean.jobfriends.ChatGroups;
import com.lanberio.maljob.widget.sectionlist.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 *聊天群列表适配器
 */
public class ChatGroupAdapter extends SectionedBaseAdapter {
	/**
	 * Set only by setData with a non-null value; until then getSectionCount reports no sections.
	 */
	private ChatGroups groups;
	private ListItemView listItemView;
	private Context mContext;
	private LayoutInflater listContainer;
	/**
	 * Built once in the constructor and shared by every icon load.
	 */
	private DisplayImageOptions options;
	private int type;
	public ChatGroupAdapter(Context context){
		mContext = context;
		listContainer = LayoutInflater.from(context);
		initOption();
	}
	
	/**
	 * Every placeholder case (loading, empty uri and failure) uses default_group_pic. Images are
	 * drawn with rounded corners of radius 10 and are cached both in memory and on disc.
	 */
	private void initOption(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_group_pic)             // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_group_pic)               // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_group_pic)                    // 设置图片加载或解码过程中发生错误显示的图片
		.displayer(new RoundedBitmapDisplayer(10))  // 设置成圆角图片
		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
		.build();                                   // 创建配置过得DisplayImageOption对象
	}
	
	/**
	 * A null argument is ignored, which keeps the previous groups and skips the redraw.
	 */
	public void setData(ChatGroups groups){
		if(groups != null){
			this.groups = groups;
			notifyDataSetChanged();
		}
	}
	/**
	 * Item lookups return nothing useful: rows are bound straight from groups in getItemView,
	 * which keeps each ChatGroup as the tag of its name view.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return groups == null ? 0 : groups.getGroupCount();
	}

	@Override
	public int getCountForSection(int section) {
		// The value 3 is returned only while groups is null. Once data is set, each section
		// reports the size of the list it maps to; for example, with suggestions but no own rooms,
		// section 1 counts the joined rooms.
		int rows = 3;
		if(groups != null){
			if(groups.isHasSugges()){
				if(section == 0){
					rows = groups.getSuggesRooms().size();
				}else if(section == 1){
					if(groups.isHasmyRooms()){
						rows = groups.getMyRooms().size();
					}else{
						rows = groups.getJoinRooms().size();
					}
				}else{
					rows = groups.getJoinRooms().size();
				}
			}else{
				if(section == 0){
					if(groups.isHasmyRooms()){
						rows = groups.getMyRooms().size();
					}else{
						rows = groups.getJoinRooms().size();
					}
				}else{
					rows = groups.getJoinRooms().size();
				}
			}
		}
		return rows;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A holder with the six child views is built only for a newly inflated row; recycled rows
		// read it back from the tag.
		if(convertView == null){
			convertView = listContainer.inflate(R.layout.chat_group_list_item, null);
			listItemView = new ListItemView();
			listItemView.icon = (ImageView)convertView.findViewById(R.id.chat_group_icon);
			listItemView.name = (TextView)convertView.findViewById(R.id.chat_group_name);
			listItemView.count = (TextView)convertView.findViewById(R.id.chat_group_count);
			listItemView.address = (TextView)convertView.findViewById(R.id.chat_group_address);
			listItemView.introduce = (TextView)convertView.findViewById(R.id.chat_group_introduce);
			listItemView.add = (LinearLayout)convertView.findViewById(R.id.chat_group_add);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		// The switch below picks the list for this section using the same mapping as
		// getCountForSection, so position indexes that list directly.
		List<ChatGroup> allgroup = null;
		if(groups != null){
			if(groups.isHasSugges()){//包含有系统建议
				switch(section){
				case 0:
					allgroup = groups.getSuggesRooms();
					break;
				case 1:
					if(groups.isHasmyRooms()){//有本人创建到列表
						allgroup = groups.getMyRooms();
					}else{
						allgroup = groups.getJoinRooms();
					}
					break;
				case 2:
					allgroup = groups.getJoinRooms();
					break;
				}
			}else{//包含无系统建议
				switch(section){
				case 0:
					if(groups.isHasmyRooms()){
						allgroup = groups.getMyRooms();
					}else{
						allgroup = groups.getJoinRooms();
					}
					break;
				case 1:
					allgroup = groups.getJoinRooms();
					break;
				}
			}
			final ChatGroup chatGroup = allgroup.get(position);
			// The add button is visible only in section 0 when suggestions exist, that is, for
			// suggested rooms. Other rows set it to INVISIBLE, so their layout keeps its space.
			// The listener captures this row's ChatGroup and passes its user id as text, together
			// with its room id, getOpenFireId value and name.
			if(section == 0 && groups != null && groups.isHasSugges()){
				listItemView.add.setVisibility(View.VISIBLE);
				listItemView.add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UIHelper.openGroupApplay(mContext, ""+chatGroup.getUserId(),chatGroup.getRoomId(),chatGroup.getOpenFireId(),chatGroup.getName());
					}
				});
			}else{
				listItemView.add.setVisibility(View.INVISIBLE);
			}
			listItemView.name.setTag(chatGroup);
			listItemView.name.setText(chatGroup.getName());
			// Shows getMaxUsers turned into text.
			listItemView.count.setText(chatGroup.getMaxUsers()+"");
			listItemView.address.setText(chatGroup.getCityName());
			listItemView.introduce.setText(chatGroup.getDescrible());
			// While the icon loads, for an empty uri, or on failure, ImageLoader shows
			// default_group_pic according to the options built in initOption.
			ImageLoader.getInstance().displayImage(chatGroup.getIcoPath(), listItemView.icon, options);
		}
		return convertView;
	}
	
	static class ListItemView{
		public ImageView icon;
		public TextView name;
		public TextView count;
		public TextView address;
		public TextView introduce;
		public LinearLayout add;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Headers recycle their own LinearLayout; a new header is inflated through the parent's
		// context rather than the adapter's.
		LinearLayout layout = null;
		if(convertView == null){
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.chat_header_item, null);
		}else{
			layout = (LinearLayout)convertView;
		}
		TextView textView = (TextView)layout.findViewById(R.id.chat_head_item);
		String txt = null;
		// The title follows the same section mapping as the rows. An empty or null title leaves
		// the TextView's current text, which for a recycled header is the title it showed before.
		if(groups != null){
			if(groups.isHasSugges()){//包含有系统建议
				switch(section){
				case 0:
					txt = groups.getSuggestitle();
					break;
				case 1:
					if(groups.isHasmyRooms()){//有本人创建到列表
						txt = groups.getMyRoomstitle();
					}else{
						txt = groups.getJoinRoomstitle();
					}
					break;
				case 2:
					txt = groups.getJoinRoomstitle();
					break;
				}
			}else{//包含无系统建议
				switch(section){
				case 0:
					if(groups.isHasmyRooms()){
						txt = groups.getMyRoomstitle();
					}else{
						txt = groups.getJoinRoomstitle();
					}
					break;
				case 1:
					txt = groups.getJoinRoomstitle();
					break;
				}
			}
			if(!StringUtils.isEmpty(txt)){
				textView.setText(txt);
			}
		}
		return layout;
	}
}
