/*
 * Shows search results as rows of avatar, name, city and duty. setData swaps in a new list and
 * getView binds one UserSearch per row through a ListItemView holder kept in the row's tag,
 * rebuilding the image options from the person's sex before each avatar load.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DisplaySearchAdapter extends BaseAdapter{
	
	private final static String TAG = "EnterpriseTypeAdapter.class";
	
	private Context mContext;
	private int itemViewResource;
	private List<UserSearch> listItems;
	private LayoutInflater listContainer;
	private DisplayImageOptions options;
	/**
	 * Holds the holder of the row bound most recently, as it is reassigned on every getView call.
	 */
	private ListItemView listItemView = null;
	
	public DisplaySearchAdapter(Context context, int resource) {
		this.mContext = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	/**
	 * A null list is ignored, so the previous results stay on screen.
	 */
	public void setData(List<UserSearch> list){
		if(list != null){
			listItems = list;
			notifyDataSetChanged();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
   
	/**
	 * The parameter is reused to hold a drawable id: sex 1 picks the boy image and any other value
	 * the girl image, used while loading, for an empty URL and on failure.
	 */
	private void setDisplayImageOptions(int sex){
		if(sex == 1){
			sex = R.drawable.boy;
		}else{
			sex = R.drawable.girl;
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(sex) // resource or drawable
		.showImageForEmptyUri(sex) // resource or drawable
		.showImageOnFail(sex) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its child views looked up once and stored in its tag, and a recycled row
		// reads them back from the tag.
		if(convertView == null){
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.avator_icon = (ImageView) convertView.findViewById(R.id.search_item_img);
			listItemView.name = (TextView) convertView.findViewById(R.id.search_item_name);
			listItemView.address = (TextView) convertView.findViewById(R.id.search_item_address);
			listItemView.signatrue = (TextView) convertView.findViewById(R.id.search_item_signatrue);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView) convertView.getTag();
		}
		
		UserSearch friend = listItems.get(position);
		listItemView.name.setText(friend.getName());
		// 设置城市名称
		listItemView.address.setText(friend.getCityName());
		// A null duty hides the line, and a value shows it again because a recycled row may have
		// been hidden before.
		if(friend.getDuty() == null){
			listItemView.signatrue.setVisibility(View.GONE);
		}else{
			listItemView.signatrue.setVisibility(View.VISIBLE);
			listItemView.signatrue.setText(friend.getDuty());
		}
		
		
		// The name view carries the whole UserSearch so a click handler can read the person back.
		listItemView.name.setTag(friend);
		
		// Options are rebuilt before each load so the placeholder matches this row's sex and not
		// the previous row's.
		setDisplayImageOptions(friend.getSex());
		ImageLoader.getInstance().displayImage(friend.getAvatar(), listItemView.avator_icon, options);
		
		if(listItems == null){}
		return convertView;
	}
	
	static class ListItemView {  
		public ImageView avator_icon; 
		public TextView name;
		public TextView address;
		public TextView signatrue;
	}

}
