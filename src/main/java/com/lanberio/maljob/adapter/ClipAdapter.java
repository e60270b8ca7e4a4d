/*
 * List adapter that shows each string of an array in one inflated popup list row. setData swaps
 * the array and refreshes the list.
 */
package com.lanberio.maljob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.Viewholder;

public class ClipAdapter extends BaseAdapter  {
	private LayoutInflater listContainer;		//视图容器
	private String[] listItems;			//数据
	public ClipAdapter(Context context) {
		listContainer= LayoutInflater.from(context);	//创建视图容器
	}
	
	@Override
	public int getCount() {
		return listItems==null?0:listItems.length;
	}
	
	public void setData(String[] list){
		// A null array is ignored, so the previous items stay shown.
		if(list!=null){
			listItems = list;
			this.notifyDataSetChanged();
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
		
		// 自定义视图
		if (convertView == null) {
			// Rows are inflated only when no recycled view is passed in.
			convertView= listContainer.inflate(R.layout.popuplist_list_item,null);
		}
		TextView info=Viewholder.get(convertView, R.id.popuplist_item_tv);
		String name=listItems[position];
		// A null entry skips binding, leaving the text, tag and background that the inflated or
		// recycled row already had.
		if(name!=null){
			info.setTag(name);
			info.setText(name);
			convertView.setBackgroundResource(R.drawable.line_color_selector);
		}
		return convertView;
	}
}
