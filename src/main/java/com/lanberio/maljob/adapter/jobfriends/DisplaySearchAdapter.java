/*
 * Shows user search results as list rows: avatar, name, city and an optional duty line. setData
 * swaps in a new result list and refreshes the view. getView reuses each row's holder, stored in
 * the view's tag. Each row also picks a placeholder avatar based on the user's sex.
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.jobfriends.UserSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DisplaySearchAdapter extends BaseAdapter {
	private static final String TAG = "EnterpriseTypeAdapter.class";
	private Context mContext;
	private List<UserSearch> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private ListItemView listItemView = null; // 自定义控件集合
	private DisplayImageOptions options;

	static class ListItemView { // 自定义控件集合
		public ImageView avator_icon;
		public TextView name;
		public TextView address;
		public TextView signatrue;
	}

	public DisplaySearchAdapter(Context context, int resource) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null list is ignored, so the previous results stay on screen.
	 */
	public void setData(List<UserSearch> list) {
		if (list == null) {
			return;
		} else {
			listItems = list;
			notifyDataSetChanged(); // 通知底层控件数据刷新，及时更新显示数据
		}
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Sex 1 uses the boy placeholder; any other value uses the girl placeholder. The same image is
	 * shown while loading, for an empty URI and on failure. The shared options field is replaced
	 * on every row.
	 */
	private void setDisplayImageOptions(int sex){
		int icoMale;
		if(sex==1){
			icoMale=R.drawable.boy;
		}else{
			icoMale=R.drawable.girl;
		}
		options=new DisplayImageOptions.Builder()				
				.showImageOnLoading(icoMale)
				.showImageForEmptyUri(icoMale)
				.showImageOnFail(icoMale)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.avator_icon = (ImageView) convertView.findViewById(R.id.search_item_img);
			listItemView.name = (TextView) convertView.findViewById(R.id.search_item_name);
			listItemView.address = (TextView) convertView.findViewById(R.id.search_item_address);
			listItemView.signatrue = (TextView) convertView.findViewById(R.id.search_item_signatrue);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		UserSearch friend = listItems.get(position);
		listItemView.name.setText(friend.getName());
		listItemView.address.setText(friend.getCityName());
		// A row with no duty hides the signature line. The other branch sets it back to VISIBLE,
		// because a recycled row may still be hidden from an earlier result.
		if(friend.getDuty()==null){
			listItemView.signatrue.setVisibility(View.GONE);
		}else{
			listItemView.signatrue.setVisibility(View.VISIBLE);
			listItemView.signatrue.setText(friend.getDuty());
		}
		// The row's UserSearch object is attached to the name view, so code that handles clicks
		// can get it from the view.
		listItemView.name.setTag(friend);
		setDisplayImageOptions(friend.getSex());
		ImageLoader.getInstance().displayImage(friend.getAvatar(),listItemView.avator_icon,options);
		if (listItems == null)
			return convertView;

		return convertView;
	}

}
