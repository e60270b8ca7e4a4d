/*
 * Displays images whose URLs come from the "picPath" entry of each map, inflating a row layout
 * given by the caller. That layout must contain R.id.img_icon. setData sizes a path array to the
 * list, and getView fills in each slot as its row is bound.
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

import java.util.List;
import java.util.Map;

/**
 * 列表数据适配器
 */
public class IconAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater listContainer; //视图容器
	/**
	 * The layout inflated for each row, supplied by the caller.
	 */
	private int itemViewResource;
	private List<Map<String, String>> listItems;
	private ListItemView  listItemView=null;
	/**
	 * One slot per list item, recreated on every accepted setData and filled only as rows are
	 * bound.
	 */
	private String[] picsPath;
	private DisplayImageOptions options;
	
	static class ListItemView{
		public ImageView img_icon; // 图片
	}
	
	public IconAdapter(Context context, int resource) {
		mContext=context;
		listContainer = LayoutInflater.from(context);   //创建视图容器
		this.itemViewResource = resource;
		// One drawable is used for loading, empty URIs and failures, with no rounding.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.work_info_img)
		.showImageForEmptyUri(R.drawable.work_info_img)
		.showImageOnFail(R.drawable.work_info_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	/**
	 * Null or empty input is ignored, and both the old list and the path array stay.
	 */
	public void setData(List<Map<String, String>> data){
		if (data != null&& data.size() > 0) {
			listItems = data;
			picsPath = new String[data.size()];
			this.notifyDataSetChanged();
		}
	}
	
	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) { 
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);   
			//设置控件集到convertView
			listItemView = new ListItemView();
			listItemView.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// The position is always below the array length, because the array was sized to the same
		// list.
		picsPath[position]=listItems.get(position).get("picPath");
		// The tag holds the whole path array, so a reader must index it by position.
		listItemView.img_icon.setTag(picsPath);
		ImageLoader.getInstance().displayImage(picsPath[position], listItemView.img_icon,options);
		
		return convertView;
	}
}
