/*
 * Displays a group's members as a sectioned list. Section 0 has one row for the owner taken from
 * getRoom(), and section 1 lists getMemberList(). Each row reuses a ListItemView holder stored as
 * the view's tag. Display options are rebuilt for each row from the member's sex, so the
 * placeholder avatar matches.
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
import com.lanberio.maljob.bean.circle.Member;
import com.lanberio.maljob.bean.circle.Members;
import com.lanberio.maljob.widget.sectionlist.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GroupMemberAdapter extends SectionedBaseAdapter {
	private Members item;
	private LayoutInflater listContainer; // 视图容器
	private Context mContext;
	private DisplayImageOptions options;
	// 自定义控件集合
	private ListItemView listItemView;

	public GroupMemberAdapter(Context ctx) {
		this.mContext = ctx;
		listContainer = LayoutInflater.from(ctx);
	}

	/**
	 * A null value is ignored and the previous group data stays shown.
	 */
	public void setData(Members item) {
		if (item != null) {
			this.item = item;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sex 1 gives the boy placeholder, any other value the girl one; the options use a
	 * rounded-corner displayer with radius 10 and caching in memory and on disk.
	 */
	private void initOption(int sex){
		int defaultAvatar=0;
		if(sex== 1){
			defaultAvatar = R.drawable.boy_round;
		}else{
			defaultAvatar = R.drawable.girl_round;
		}
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(defaultAvatar)
		.showImageForEmptyUri(defaultAvatar)
		.showImageOnFail(defaultAvatar)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	/**
	 * Rows are not looked up through getItem; the bound Member is kept as the name view's tag
	 * instead.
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
		// No data gives 0 sections, an empty member list gives 1 (owner only), and for example 3
		// members give 2; getMemberList must not return null.
		return item==null?0:item.getMemberList().size()>0?2:1;
	}

	@Override
	public int getCountForSection(int section) {
		// Section 0 always has exactly one row, the owner.
		return section == 0 ? 1 : item.getMemberList().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			// A holder is built only for a newly inflated view and is later recovered from its
			// tag.
			convertView = listContainer.inflate(R.layout.cg_member_list_item, null);
			listItemView = new ListItemView();
			
			listItemView.icon = (ImageView) convertView.findViewById(R.id.cg_member_icon);
			listItemView.name = (TextView) convertView.findViewById(R.id.cg_member_name);
			listItemView.signtrue = (TextView) convertView.findViewById(R.id.cg_member_signtrue);
			convertView.setTag(listItemView);
		}else{
			listItemView=(ListItemView)convertView.getTag();
		}
		
		Member member;
		if (section == 0) {
			member = item.getRoom();
		} else {
			member = item.getMemberList().get(position);
		}
		// The member is stored on the name view so other code can recover it from the row.
		listItemView.name.setTag(member);
		listItemView.name.setText(member.getNickName());
		listItemView.signtrue.setText(member.getSignature());
		// Options must be rebuilt before displayImage because they are shared across rows.
		initOption(member.getSex());
		ImageLoader.getInstance().displayImage(member.getIcoPath(), listItemView.icon,options);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// A recycled header view is assumed to be the LinearLayout inflated here.
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.chat_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView tv = (TextView) layout.findViewById(R.id.chat_head_item);
		// Section 0 gets the owner heading and every other section gets the members heading.
		if (section == 0) {
			tv.setText("群主");
		}else{
			tv.setText("群成员");
		}
		
		return layout;
	}
	
	// 自定义控件集合
	static class ListItemView {
		public ImageView icon; // 图标
		public TextView signtrue; // 签名
		public TextView name; // 姓名
	}
}
