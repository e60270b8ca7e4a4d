/*
 * Backs a list of PositionResume application records. setData either replaces or extends the list,
 * reports the new total to an optional OnDataSizeLisenter, and only then refreshes. getView keeps
 * the row's three TextViews in an LItemView holder stored as the view tag, so a reused row skips
 * findViewById. The job name is rendered from HTML, while the time and company name are set as
 * plain text.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.findjob.PositionResume;

import java.util.ArrayList;
import java.util.List;

public class ApplicationRecordAdapter extends BaseAdapter{

	private Context context;
	private List<PositionResume>listItems = new ArrayList<PositionResume>();
	/**
	 * Shared by every getView call and overwritten on each one, so it is valid only during the
	 * current call.
	 */
	private LItemView listItemView; // 自定义控件集合  
	
	private OnDataSizeLisenter dataLisenter;
	
	public void setOnDataSizeLisenter(OnDataSizeLisenter dl) {
		this.dataLisenter = dl;
	}
	
	public ApplicationRecordAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	/**
	 * isClearList true swaps in the given list by reference, and false appends to the current one;
	 * for example 10 items plus 5 appended gives the listener 15. Null data does nothing and fires
	 * no callback.
	 */
	public void setData(List<PositionResume>data,boolean isClearList){
		if(data != null){
			if(isClearList){
				listItems = data; 
			}else{
				listItems.addAll(data);
			}
			getDataSize(listItems.size());
			notifyDataSetChanged();
		}
	}

	
	/**
	 * Despite its name, this pushes the size to the listener and returns nothing; it does nothing
	 * when no listener is set.
	 */
	public void getDataSize(int size) {
		if(dataLisenter != null)
			dataLisenter.OnDataSize(size);
	}
	
	public void deleteData(int position){
		// An out-of-range position skips the removal, but the list is still refreshed.
		if(position>=0&&position<listItems.size()){
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the PositionResume; the bound record is kept as the tag of the
		// record_name view.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {
            LayoutInflater listContainer = LayoutInflater.from(context);
            convertView = listContainer.inflate(R.layout.person_center_applay_record_item, null);
            
            // The holder is created once per inflated row and saved as its tag; the else branch
            // recovers it for reused rows.
            listItemView = new LItemView();
            
            listItemView.record_name = (TextView) convertView.findViewById(R.id.record_name);
            listItemView.time = (TextView) convertView.findViewById(R.id.time);
            listItemView.record_company = (TextView) convertView.findViewById(R.id.record_company);
            
            convertView.setTag(listItemView);
        }else {
            listItemView = (LItemView)convertView.getTag();
        }
		
		if(listItems != null ){
			PositionResume positionResume = listItems.get(position);
			if(positionResume != null){
				listItemView.record_name.setTag(positionResume);				
				// Html.fromHtml turns markup in the job name into styled text instead of showing
				// the raw tags.
				listItemView.record_name.setText(Html.fromHtml(positionResume.getJobName()));
				listItemView.time.setText(positionResume.getCreateTime());
				listItemView.record_company.setText(positionResume.getCompanyName());							
			}
		}			
		return convertView;
	}
	static class LItemView { 
		   public TextView record_name;
		   public TextView time;
		   public TextView record_company;
		}


}
