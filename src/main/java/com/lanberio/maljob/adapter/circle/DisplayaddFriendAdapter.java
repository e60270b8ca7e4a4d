/*
 * Shows a grid or list of images whose paths come from a String array. setData replaces the array,
 * and getView loads each path into the row's ImageView through a holder stored in the row's tag.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DisplayaddFriendAdapter extends BaseAdapter {
	
	private final static String TAG = "EnterpriseTypeAdapter.class";
	private int itemViewResource;
	private LayoutInflater listContainer;
	private ListItemView listItemView = null;
	private String[] listItems;
	
	public DisplayaddFriendAdapter(Context context, int resource) {
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.length;
	}
	
	/**
	 * A null array is ignored, so the images shown before stay.
	 */
	public void setData(String[] list){
		if(list != null){
			listItems = list;
			notifyDataSetChanged();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return listItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row finds its ImageView once and keeps it in the tag, and a recycled row takes it
		// back from the tag.
		if(convertView == null){
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.icon = (ImageView) convertView.findViewById(R.id.search_item_photo);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView) convertView.getTag();
		}
		String path = listItems[position];
		// An empty path shows the picture placeholder, and images are cached in memory and on
		// disk.
		DisplayImageOptions  options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.picture)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(path, listItemView.icon, options);
		// Each image view is tagged with the whole path array, not its single path.
		listItemView.icon.setTag(listItems);
		
		if(listItems == null){}
		return convertView;
	}
	
	static class ListItemView {  
		public ImageView icon; 
	}
}
