/*
 * Backs a single-choice list of job types. The constructor seeds a fixed first entry, and setData
 * appends fetched JobType items after it. getView marks the row at clickposition with a visible
 * image and the job_name color, and gives the others text_gray. Neither setClickposition nor
 * setClickLine calls notifyDataSetChanged, so a new selection shows only once the list redraws.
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
import com.lanberio.maljob.bean.findjob.JobType;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位类别
 *
 */
public class JobTypeAdapter  extends BaseAdapter{
	private List<JobType> listItems=new ArrayList<JobType>();
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource; // 自定义项视图源
	private int clickposition=0;
	private Context mContext;
	public JobTypeAdapter(Context context, int resource) {
		mContext=context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;  //adapter管理项目样式的资源
		
		// The "不限" entry sits at position 0 and setData only appends, so it stays first, and the
		// default clickposition of 0 selects it.
		listItems.add(new JobType("不限", 0));
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	 public void setData(List<JobType> data){
		 if(data!=null){
			 listItems.addAll(data);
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
	  * A cp larger than the item count resets to 0: with 4 items, cp 9 becomes 0 while cp 2 is
	  * kept.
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
     			listItemView.job_name= (TextView) convertView.findViewById(R.id.popuplist_item_tv);
     			listItemView.img=(ImageView) convertView.findViewById(R.id.popuplist_item_img);
     			convertView.setTag(listItemView);
     	}else{
     			listItemView = (ListItemView)convertView.getTag();
     	}
		if(listItems!=null){
			JobType job=listItems.get(position);
			if(job!=null){
				// The JobType is kept as the text view's tag so a click handler can read the item
				// back from the view.
				listItemView.job_name.setTag(job);
				listItemView.job_name.setText(job.getValues());
				
				// Both branches set visibility and color because a recycled row view keeps
				// whatever the last position left on it.
				if(clickposition==position){
					listItemView.img.setVisibility(View.VISIBLE);	
					listItemView.job_name.setTextColor(mContext.getResources().getColor(R.color.job_name));
				}else{
					listItemView.img.setVisibility(View.GONE);
					listItemView.job_name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				}
			}
		}

		return convertView;
	}

	static class ListItemView { // 自定义控件集合  
		public TextView job_name;
		public ImageView img;
    }
	

}
