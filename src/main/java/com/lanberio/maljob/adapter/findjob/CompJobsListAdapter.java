/*
 * Shows company job postings, each row with a title, company, creation time and salary. setData
 * either replaces the list (refresh) or appends a page, and refreshes the view in both cases.
 * getView binds through a holder kept in each recycled view's tag. The title is parsed as HTML so
 * its markup renders as styled text, while the other fields are set as plain strings.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.CompPosition;

import java.util.ArrayList;
import java.util.List;

public class CompJobsListAdapter extends BaseAdapter{

	private List<CompPosition> listItems = new ArrayList<CompPosition>();
	private LayoutInflater listContainer; 
	private int itemViewResource;
	public CompJobsListAdapter(Context context,int resource){
		this.listContainer = LayoutInflater.from(context);  
		this.itemViewResource = resource;
	}
	@Override
	public int getCount() {

		return (listItems==null)?0:listItems.size();
	}
	
	/**
	 * On refresh the list is replaced even by null, which makes getCount 0; in append mode a null
	 * page is ignored and the items are added to the stored list.
	 */
	public void setData(List<CompPosition> data,boolean isRefresh){
		if (isRefresh) {
			this.listItems=data;
			this.notifyDataSetChanged();
		}else {
			if (data!=null) {
				this.listItems.addAll(data);
				this.notifyDataSetChanged();
			}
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
    //自定义视图
    if (convertView==null) {
		convertView=listContainer.inflate(this.itemViewResource, null);
		listItemView=new ListItemView();
		listItemView.job_name=(TextView) convertView.findViewById(R.id.job_name);
		listItemView.job_time=(TextView) convertView.findViewById(R.id.job_time);
		listItemView.job_payment=(TextView) convertView.findViewById(R.id.job_payment);
		listItemView.job_company=(TextView) convertView.findViewById(R.id.job_company);
		convertView.setTag(listItemView);
	}else {
		listItemView=(ListItemView) convertView.getTag();
	}
    if (listItems!=null) {
		CompPosition item=listItems.get(position);
		// A null entry skips binding, so the recycled row keeps its previous text.
		if (item!=null) {
			listItemView.job_name.setTag(item);
			// Html.fromHtml turns tags in the title into styled spans; company, time and salary go
			// in as raw strings, so any markup in them shows as typed.
			listItemView.job_name.setText(Html.fromHtml(item.getTitle()));
			listItemView.job_company.setText(item.getCompName());
			listItemView.job_time.setText(item.getCreateTime());
			listItemView.job_payment.setText(item.getSalar());
		}
	}
 	return convertView;
   }
   static class ListItemView{  //自定义控件集合  
	   public TextView job_name;
	   public TextView job_time;
	   public TextView job_payment;
	   public TextView job_company;
   }
   private ListItemView listItemView = null;
}
