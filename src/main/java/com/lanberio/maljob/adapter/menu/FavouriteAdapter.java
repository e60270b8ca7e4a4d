/*
 * Backs a list of PositionResume job entries using the same row layout as the application records.
 * setData only appends, reports the total to an optional OnDataSizeLisenter, and refreshes.
 * deleteData removes one entry by index. getView binds the job name, creation time and company
 * name through an LItemView holder stored as the row tag.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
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

public class FavouriteAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	private Context context;
	private List<PositionResume>listItems = new ArrayList<PositionResume>();
	private LItemView listItemView;
	
	private OnDataSizeLisenter dataLisenter;
	
	public void setOnDataSizeLisenter(OnDataSizeLisenter dl) {
		this.dataLisenter = dl;
	}
	
	public void getDataSize(int size) {
		if(dataLisenter != null)
			dataLisenter.OnDataSize(size);
	}
	
	public FavouriteAdapter(Context context) {
		this.context = context;
	}
	/**
	 * There is no replace mode: 20 items plus 10 new ones gives the listener 30. Null data skips
	 * the append and the callback, but the list still refreshes.
	 */
	public void setData(List<PositionResume>data){
		if(data != null){
			listItems.addAll(data);
			
			getDataSize(listItems.size());
		}
		notifyDataSetChanged();
	}
	
	 public void deleteData(int position) { 
         // An out-of-range position skips the removal, but the list is still refreshed.
         if ((position >= 0) && (position < listItems.size())) 
             listItems.remove(position); 
         notifyDataSetChanged(); 
     }
		
	@Override
	public Object getItem(int position) {
		// Returns the position; the bound PositionResume is kept as the tag of the record_name
		// view.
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
            
            // The holder is built once per inflated row and saved as the view tag, so reused rows
            // take the else branch.
            listItemView = new LItemView();
            
            listItemView.record_name = (TextView) convertView.findViewById(R.id.record_name);// 收藏名字 
            listItemView.time = (TextView) convertView.findViewById(R.id.time);// 收藏时间
            listItemView.record_company = (TextView) convertView.findViewById(R.id.record_company);
            
            convertView.setTag(listItemView);
        }else {
            listItemView = (LItemView)convertView.getTag();
        }
		
		PositionResume positionResume = listItems.get(position);
		if(listItems != null && positionResume != null){
				listItemView.record_name.setTag(positionResume);				
				// The job name is set as plain text, so any markup in it shows as-is, unlike in
				// ApplicationRecordAdapter.
				listItemView.record_name.setText(positionResume.getJobName());
				listItemView.time.setText(positionResume.getCreateTime());
				listItemView.record_company.setText(positionResume.getCompanyName());							
		}			
		return convertView;
	}
	static class LItemView { 
		   public TextView record_name;
		   public TextView time;
		   public TextView record_company;
		}


}
