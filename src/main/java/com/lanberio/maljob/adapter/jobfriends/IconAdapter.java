/*
 * Shows a list or grid of images whose URIs come from the "picPath" key of each map in the list.
 * The item layout resource is given to the constructor and must contain img_icon. setData keeps
 * the list and makes a path array of the same length, which getView fills one entry at a time as
 * rows are bound. Each image view is tagged with that whole array.
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class IconAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater listContainer;
	/**
	 * Layout inflated for each new row. It must contain a view with id img_icon.
	 */
	private int itemViewResource;
	private ListItemView listItemView=null;
	private List<Map<String, String>> listItems;
	/**
	 * Array sized by setData and filled only at positions that have been displayed. Entries for
	 * rows not yet shown stay null.
	 */
	private String[] picsPath;
	private DisplayImageOptions options;
	public IconAdapter(Context c, int resource) {
		mContext = c;
		listContainer = LayoutInflater.from(c);
		itemViewResource = resource;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.work_info_img)
		.showImageForEmptyUri(R.drawable.work_info_img)
		.showImageOnFail(R.drawable.work_info_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	public void setData(List<Map<String, String>> pics){
		// A null or empty list is ignored and the previous images stay shown.
		if(pics != null && pics.size() > 0){
			this.listItems = pics;
			picsPath = new String[pics.size()];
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// For example, with 3 maps, binding position 1 stores listItems.get(1).get("picPath") in
		// picsPath[1].
		picsPath[position] = listItems.get(position).get("picPath");
		// The tag holds the whole array, not just this row's path, so a view handler can reach
		// every path filled in so far.
		listItemView.img_icon.setTag(picsPath);
		if(listItems!=null){
			ImageLoader.getInstance().displayImage(picsPath[position], listItemView.img_icon,options);

		}
		
		return convertView;
	}
	static class ListItemView{				//自定义控件集合 
		public ImageView img_icon;
	}
	
	
}
