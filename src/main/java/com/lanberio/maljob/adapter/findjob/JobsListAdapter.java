package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.findjob.CompPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索职位中的分页列表适配器
 *
 */
public class JobsListAdapter  extends BaseAdapter{
	/**
	 * Starts as an empty list; setData with isrefresh replaces it, with an empty list standing in for null.
	 */
	private List<CompPosition> listItems=new ArrayList<CompPosition>();//数据集合
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private OnDataSizeLisenter dataLisenter;
	public JobsListAdapter(Context context, int resource) {
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;  //adapter管理项目样式的资源
		
	}
	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter ){
		this.dataLisenter=dataLisenter;
	}
	/*
	 * 返回数据的条数，并通知监听器数据的大小
	 *  (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		if(listItems==null){
			getDataSize(0);
			return 0;
		}else{
			getDataSize(listItems.size());
			return listItems.size();
		}

	}
	
	 /**
	  * With isrefresh the given list replaces the current one (an empty list when it is null), and later
	  * appends then go into that list itself; without it, non-null data is appended, as for the
	  * next page.
	  */
	 public void setData(List<CompPosition> data,boolean isrefresh){
		 if(isrefresh){
			 this.listItems=data!=null?data:new ArrayList<CompPosition>();
 			 this.notifyDataSetChanged();//更新UI
		 }else{
			 if(data!=null){
				 listItems.addAll(data);
				 this.notifyDataSetChanged();//更新UI
			 }
		 }
	 }
	 /**
	  * 获取数据集合的大小
	  * @param size
	  */
	 public void getDataSize(int size){
		 if(dataLisenter!=null){
			 dataLisenter.OnDataSize(size);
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
     			listItemView.job_name= (TextView) convertView.findViewById(R.id.job_name);
     			listItemView.job_time= (TextView) convertView.findViewById(R.id.job_time);
     			listItemView.job_payment=(TextView) convertView.findViewById(R.id.job_payment);
     			listItemView.job_company=(TextView) convertView.findViewById(R.id.job_company);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		if(listItems!=null){
			CompPosition comppos=listItems.get(position);
			if(comppos!=null){
				listItemView.job_name.setTag(comppos);
				// Title and company name are parsed as HTML, so markup in them is rendered rather
				// than shown literally.
				listItemView.job_name.setText(Html.fromHtml(comppos.getTitle()));
				listItemView.job_company.setText(Html.fromHtml(comppos.getCompName()));
				// When the create time is null the old text stays, so a recycled row can show a
				// previous item's time.
				if(comppos.getCreateTime()!=null){
					listItemView.job_time.setText(comppos.getCreateTime());
				}
				
				listItemView.job_payment.setText(comppos.getSalar());
			}
		}

		return convertView;
	}

	static class ListItemView { // 自定义显示集合  
		public TextView job_name;
		public TextView job_time;
		public TextView job_payment;
		public TextView job_company;
    }
	

}
