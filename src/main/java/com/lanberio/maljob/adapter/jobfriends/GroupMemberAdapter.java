/*
 * Shows a chat group's owner and members as a sectioned list. Section 0 has a single row for the
 * room owner, with the header "群主". Section 1, with the header "群成员", lists the members and exists
 * only when that list is not empty. Each row shows nickname, signature and an avatar whose
 * placeholder depends on sex. The bound Member is kept in the name view's tag.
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
import com.lanberio.maljob.bean.jobfriends.Member;
import com.lanberio.maljob.bean.jobfriends.Members;
import com.lanberio.maljob.widget.sectionlist.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GroupMemberAdapter extends SectionedBaseAdapter {
    
    private ListItemView listItemView;
    private Context mContext;
    private DisplayImageOptions options ;
    /**
     * Null until setData is given a non-null value. Until then getSectionCount returns 0 and no
     * rows are asked for.
     */
    private Members item ;
    
    private LayoutInflater listContainer;
    public GroupMemberAdapter(Context mContext){
    	this.mContext = mContext;
    	listContainer = LayoutInflater.from(mContext);
    }
    public void setData(Members item){
    	if(item != null){
        	this.item = item ;
        	notifyDataSetChanged();
    	}
    }
    /**
     * Rebuilds the shared options field before each avatar load. Sex 1 uses boy_round and any
     * other value uses girl_round.
     */
    private void initOption(int sex){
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
    	.cacheOnDisk(true)
    	.build();
    }
    /**
     * Always null. Rows expose their Member through the name TextView's tag instead.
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
    	if(item == null){
    		return 0;
    	}else{
    		// For example, 3 members give 2 sections (owner plus 3 rows), while an empty member
    		// list gives only the owner section.
    		return  item.getMemberList().size()>0?2:1;
    	}
    }

    @Override
    public int getCountForSection(int section) {
    	 // Section 0 always has exactly one row, the owner, so any other section is sized by the
    	 // member list.
    	 return section==0?1:item.getMemberList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.cg_member_list_item, null);
			listItemView = new ListItemView();
			
			listItemView.icon = (ImageView) convertView.findViewById(R.id.cg_member_icon);
			listItemView.name = (TextView) convertView.findViewById(R.id.cg_member_name);
			listItemView.signtrue = (TextView) convertView.findViewById(R.id.cg_member_signtrue);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
    	Member member ;
    	// Section 0 binds the room owner and ignores position. Section 1 indexes the member list
    	// by position.
    	if(section==0){
    		member = item.getRoom();
    	}else{
    		member = (Member) item.getMemberList().get(position);
    	}
		// Stores the Member so that code holding only the row view can find which member it shows.
		listItemView.name.setTag(member);
    	listItemView.name.setText(member.getNickName());
    	listItemView.signtrue.setText(member.getSignature());
		initOption(member.getSex());
		ImageLoader.getInstance().displayImage(member.getIcoPath(), listItemView.icon, options );

		return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
    	LinearLayout layout = null;  
		// Recycled headers are reused as LinearLayout, which matches the root of chat_header_item
		// as cast on inflation.
		if (convertView == null) {
		    LayoutInflater inflator = (LayoutInflater) parent.getContext()  
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		    layout = (LinearLayout) inflator.inflate(R.layout.chat_header_item, null);  
		} else {  
		    layout = (LinearLayout) convertView;  
		}  
		
		TextView textView = (TextView) layout.findViewById(R.id.chat_head_item);
		if(section == 0){
			textView.setText("群主");
		}else{
			textView.setText("群成员");
		}
		return layout;
    }
   
    static class ListItemView{				//自定义控件集合 
		public ImageView  icon;
		public TextView  name;
		public TextView signtrue;
	}
}
