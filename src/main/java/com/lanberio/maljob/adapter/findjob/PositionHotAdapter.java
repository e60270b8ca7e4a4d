/*
 * Shows hot position types as a plain list. setData appends PositionHotType items to the held list
 * and refreshes. getView writes each type name into the province_name TextView and tags that view
 * with the item.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.PositionHotType;

import java.util.ArrayList;
import java.util.List;

public class PositionHotAdapter  extends BaseAdapter
{
	private List<PositionHotType> listItems=new ArrayList<PositionHotType>();
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	public PositionHotAdapter(Context context, int resource) {
		// 创建视图容器并设置上下文
		listContainer = LayoutInflater.from(context); 
		//adapter管理项目样式的资源
		this.itemViewResource = resource;
	}

	public int getCount() {
		
		return listItems == null ? 0 : listItems.size();
		
	}
	
	 public void setData(List<PositionHotType> data){
		if(data!=null){
			// Each call adds to what is already there, so repeated loads stack up in the same
			// list.
			listItems.addAll(data);
			notifyDataSetChanged();
		 }
	 }


	public Object getItem(int position) {
		// Returns the position, not the PositionHotType; the item itself is available from the
		// province_name view's tag.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	private ListItemView listItemView = null;
	public View getView(int position, View convertView, ViewGroup parent) {

	 	// Row views are inflated once and reused through the ListItemView tag, so only text and
	 	// tag change per position.
	 	if (convertView == null) {
     			convertView = listContainer.inflate(itemViewResource, null);
     			listItemView=new ListItemView();
     			listItemView.positionName= (TextView) convertView.findViewById(R.id.province_name);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		PositionHotType positionHotType=listItems.get(position);
		if(listItems!=null&&positionHotType!=null){
			
			listItemView.positionName.setTag(positionHotType);
			listItemView.positionName.setText(positionHotType.getTypeName());
			
		}

		return convertView;
	}

	static class ListItemView { // 自定义控件集合  
		public TextView positionName;
    }
	

}
