/*
 * Lists CompanyChat messages. setData appends or replaces, reports the total to an optional
 * OnDataSizeLisenter, and refreshes. getView binds the company name, the converted message
 * content, and a time and a date both derived from one timestamp, then colours the row according
 * to its read flag. Row views are kept in an LItemView holder stored as each row's tag.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.humanmsg.CompanyChat;

import java.util.ArrayList;
import java.util.List;

public class ChatNewsAdapter extends BaseAdapter{

	private Context context;
	private List<CompanyChat> listItems = new ArrayList<CompanyChat>();
	private LItemView listItemView; // 自定义控件集合  
	private OnDataSizeLisenter dataLisenter;
	
	public void setOnDataSizeLisenter(OnDataSizeLisenter dl) {
		this.dataLisenter = dl;
	}
	
	public void getDataSize(int size) {
		if(dataLisenter != null)
			dataLisenter.OnDataSize(size);
	}
	
	public ChatNewsAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	/**
	 * The flag means the opposite of ApplicationRecordAdapter's: here true appends and false
	 * replaces by reference; with 4 items, adding 2 gives 6 when isAdd is true and 2 when it is
	 * false.
	 */
	public void setData(List<CompanyChat>data,boolean isAdd){
		if(data != null){
			if(isAdd){
				listItems.addAll(data);
			}else{
				listItems = data; 				
			}
			getDataSize(listItems.size());
			notifyDataSetChanged();
		}
	}
	
	/**
	 * An out-of-range position skips the removal, but the list is still refreshed.
	 */
	public void deleteData(int position){
		if(position>=0&&position<listItems.size()){
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position; the bound CompanyChat is kept as the tag of the name view.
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
            convertView = listContainer.inflate(R.layout.chat_news_item, null);
            
            // The holder is built once per inflated row and saved as the view tag, so reused rows
            // take the else branch.
            listItemView = new LItemView();
            
            listItemView.name = (TextView) convertView.findViewById(R.id.chat_news_name);
            listItemView.content = (TextView) convertView.findViewById(R.id.chat_news_content);
            listItemView.date = (TextView) convertView.findViewById(R.id.chat_news_date);
            listItemView.time = (TextView) convertView.findViewById(R.id.chat_news_time);
            
            convertView.setTag(listItemView);
        }else {
            listItemView = (LItemView)convertView.getTag();
        }
		
		CompanyChat cc = listItems.get(position);
		if(listItems != null &&cc != null){
				listItemView.name.setTag(cc);				
				listItemView.name.setText(cc.getCompanyName());
				// The displayed content comes from FaceConversionUtil, which receives both the
				// message type and the raw content.
				listItemView.content.setText(FaceConversionUtil.getInstace().getAliemojiContent(cc.getMsgType(), cc.getContent()));
				// msgtime is a string of seconds multiplied by 1000 to get milliseconds, and the
				// same value feeds both the time and the date views; Long.parseLong throws
				// NumberFormatException on a non-numeric string, and nothing here catches it.
				listItemView.time.setText(DateTools.getTime(Long.parseLong(cc.getMsgtime())*1000));
				listItemView.date.setText(DateTools.getDate(Long.parseLong(cc.getMsgtime())*1000));
			// An isRead of exactly 1 greys out all four views, and any other value uses the
			// job_name and job_company colours; both branches set every colour because a reused
			// row would otherwise keep the previous row's colours.
			if(cc.getIsRead() == 1){
				listItemView.name.setTextColor(context.getResources().getColor(R.color.gray_chat));
				listItemView.content.setTextColor(context.getResources().getColor(R.color.gray_chat));
				listItemView.time.setTextColor(context.getResources().getColor(R.color.gray_chat));
				listItemView.date.setTextColor(context.getResources().getColor(R.color.gray_chat));
			}else{
				listItemView.name.setTextColor(context.getResources().getColor(R.color.job_name));
				listItemView.content.setTextColor(context.getResources().getColor(R.color.job_company));
				listItemView.time.setTextColor(context.getResources().getColor(R.color.job_company));
				listItemView.date.setTextColor(context.getResources().getColor(R.color.job_company));
		}
		}			
		return convertView;
	}
	static class LItemView { 
		   public TextView name;
		   public TextView content;
		   public TextView date;
		   public TextView time;
		}


}
