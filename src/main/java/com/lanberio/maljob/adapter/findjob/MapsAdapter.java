/*
 * Lists installed apps from a list of PackageInfo, showing each one's label and icon as loaded
 * through the context's PackageManager. setData replaces the held list and refreshes; until it
 * runs, getCount is 0.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;

import java.util.List;

/**
 * 地图应用列表
 *
 */
public class MapsAdapter  extends BaseAdapter{
	private LayoutInflater listContainer; // 视图容器
	private Context mContext;
	private List<PackageInfo> pakeageinfo;
	public MapsAdapter(Context context) {
		super();
		mContext=context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
	}

	public int getCount() {
		return pakeageinfo == null ? 0 : pakeageinfo.size();
	}
	
	 /**
	  * Null input is ignored, so the last non-null list stays shown.
	  */
	 public void setData(List<PackageInfo> data){
		 if(data!=null){
			 pakeageinfo=data;
			 notifyDataSetChanged();
		 }
	 }

	public Object getItem(int position) {
		return pakeageinfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private ListItemView listItemView = null;
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 	// Row views are inflated once and reused through the ListItemView tag, so only label, icon
	 	// and tag are reset per position.
	 	if (convertView == null) {
     			convertView = listContainer.inflate(R.layout.popuplist_maplist_item, null);
     			listItemView=new ListItemView();
     			listItemView.app_name= (TextView) convertView.findViewById(R.id.popuplist_mapitem_tv);
     			listItemView.app_icon=(ImageView) convertView.findViewById(R.id.popuplist_mapitem_icon);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		if(pakeageinfo!=null){
			PackageInfo packageinfo=pakeageinfo.get(position);
			if(packageinfo!=null){
				// The PackageInfo rides on the label view's tag so a click handler can recover
				// which app the row shows.
				listItemView.app_name.setTag(packageinfo);
				listItemView.app_name.setText(packageinfo.applicationInfo.loadLabel(mContext.getPackageManager()));
				listItemView.app_icon.setImageDrawable(packageinfo.applicationInfo.loadIcon(mContext.getPackageManager()));
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合  
		public TextView app_name;
		public ImageView app_icon;
    }
	

}
