/*
 * Fills one grid of position types: each cell shows a PositionType name in its city_name TextView.
 * It carries the PositionType as that view's tag, which PosListViewAdapter.getPositionType reads
 * back on a tap.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.PositionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位类别
 *
 */
public class PosListAdapter  extends BaseAdapter
{
	private List<PositionType> listItems=new ArrayList<PositionType>();
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	public PosListAdapter(Context context, int resource,List<PositionType> positionlist) {
		// 创建视图容器并设置上下文
		listContainer = LayoutInflater.from(context); 
		//adapter管理项目样式的资源
		this.itemViewResource = resource;
		// The caller's list is held directly in place of the empty default; a null argument leaves
		// getCount at 0, and setData appends into whichever list is held.
		this.listItems=positionlist;
	}

	public int getCount() {
		
		return listItems == null ? 0 : listItems.size();
		
	}
	
	 public void setData(List<PositionType> data){
		 if(data!=null){
			 listItems.addAll(data);
			 notifyDataSetChanged();
		 }
	 }


	public Object getItem(int position) {
		// Returns the position itself, not the PositionType; the item is reached through the view
		// tag instead, as PosListViewAdapter does.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	private ListItemView listItemView = null;
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 	if (convertView == null) {
     			convertView = listContainer.inflate(itemViewResource, null);
     			listItemView=new ListItemView();
     			listItemView.typeName= (TextView) convertView.findViewById(R.id.city_name);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		PositionType positiontype=listItems.get(position);
		if(listItems!=null&&positiontype!=null){
			
			listItemView.typeName.setTag(positiontype);
			listItemView.typeName.setText(positiontype.getTypeName());
			
		}

		return convertView;
	}

	static class ListItemView { // 自定义控件集合  
		public TextView typeName;
    }
	

}
