/*
 * Backs a single-choice salary list. setData replaces the held Pay list, and getView shows each
 * value. The row at clickposition gets a visible image and the job_name color, and the rest get
 * text_gray. Changing the selection through setClickposition or setClickLine does not refresh the
 * view by itself.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.Pay;

import java.util.ArrayList;
import java.util.List;

/**
 * 薪资选项
 *
 */
public class PayAdapter  extends BaseAdapter{
	private List<Pay> listItems=new ArrayList<Pay>();
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	/**
	 * Starts at 0, so the first salary option shows as selected before any choice is made.
	 */
	private int clickposition=0;
	private Context mContext;
	public PayAdapter(Context context, int resource) {
		super();
		mContext=context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;  //adapter管理项目样式的资源
	}

	public int getCount() {
		
		return listItems == null ? 0 : listItems.size();
		
	}
	
	 /**
	  * The given list replaces the old one by reference rather than being appended; null is
	  * ignored.
	  */
	 public void setData(List<Pay> data){
		 if(data!=null){
			 listItems=data;
			 notifyDataSetChanged();
		 }
	 }

	 public int getClickposition() {
			return clickposition;
	 }
	 
	 public void setClickposition(int clickposition) {
			this.clickposition = clickposition;
	 }
	 /**
	  * With 6 options, cp 10 falls back to 0 and cp 3 is kept; an empty list always yields 0.
	  */
	 public void setClickLine(int cp){
		 this.clickposition=cp;
		 if(listItems.size()<cp||listItems.size()==0){
			 clickposition=0;
		 }
	 }
	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private ListItemView listItemView = null;
	public View getView(int position, View convertView, ViewGroup parent) {
		
	 	if (convertView == null) {
     			convertView = listContainer.inflate(itemViewResource, null);
     			listItemView=new ListItemView();
     			listItemView.pay_name= (TextView) convertView.findViewById(R.id.popuplist_item_tv);
     			listItemView.img=(ImageView) convertView.findViewById(R.id.popuplist_item_img);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		if(listItems!=null){
			Pay pay=listItems.get(position);
			if(pay!=null){
				listItemView.pay_name.setTag(pay);
				listItemView.pay_name.setText(pay.getValue());
				// Visibility and color are set on both branches since a recycled row view keeps
				// the previous row's state.
				if(clickposition==position){
					listItemView.img.setVisibility(View.VISIBLE);
					listItemView.pay_name.setTextColor(mContext.getResources().getColor(R.color.job_name));
				}else{
					listItemView.img.setVisibility(View.GONE);
					listItemView.pay_name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				}
			}
		}

		return convertView;
	}

	static class ListItemView { // 自定义控件集合  
		public TextView pay_name;
		public ImageView img;
    }
	

}
