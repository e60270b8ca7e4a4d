/*
 * Backs a chat-conversation list. Each row shows a CompanyChat's company name, its emoji-converted
 * content and its message time split into a date and a time, and the row is greyed out once the
 * message is read. Callers load rows through setData, which either replaces or appends, and remove
 * rows with deleteData. Each load also reports the new row count to an optional
 * OnDataSizeLisenter. Rows are recycled through an LItemView holder stored as the row view's tag,
 * so getView looks up child views only when it inflates a new row.
 */
package com.lanberio.maljob.adapter.humanmsg;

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

/**
 * 
 * @Package com.lanberio.maljob.adapter.humanmsg 
 * @Description:聊天会话消息 
 */
public class ChatNewsAdapter extends BaseAdapter{
	/**
	 * Starts as an empty list so that getCount and an appending setData work before any replacing
	 * load.
	 */
	private List<CompanyChat> listItems = new ArrayList<CompanyChat>();
	/**
	 * Optional; while it is null, the size reports made by setData are dropped.
	 */
	private OnDataSizeLisenter dataLisenter;
	private LItemView listItemView;
	private Context context;
	
	public ChatNewsAdapter(Context context){
		this.context = context;
	}
	
	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	/**
	 * Forwards the count to the listener set through setOnDataSizeLisenter, if there is one;
	 * setData calls this after every non-null load.
	 */
	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}
	
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}
	
	/**
	 * A null list is ignored and nothing is redrawn. With isAdd false the adapter keeps the
	 * caller's list object itself, so later changes to that list, including appends made here, are
	 * shared with the caller.
	 */
	public void setData(List<CompanyChat> list,boolean isAdd){
		if(list != null){
			if(isAdd){
				listItems.addAll(list);
			}else{
				listItems = list;
			}
			getDataSize(listItems.size());
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A position outside 0..size-1 removes nothing, but the list is still told to redraw.
	 */
	public void deleteData(int position){
		if(position >= 0 && position < listItems.size()){
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the position itself, not the CompanyChat; getView stores the row's CompanyChat as
	 * the tag of the name view instead.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: it is inflated, its four TextViews are found once
		// and kept in a holder tag, and recycled rows read that tag back instead of searching
		// again.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_news_item, null);
			listItemView = new LItemView();
			listItemView.name  = (TextView)convertView.findViewById(R.id.chat_news_name);
			listItemView.content = (TextView)convertView.findViewById(R.id.chat_news_content);
			listItemView.date = (TextView)convertView.findViewById(R.id.chat_news_date);
			listItemView.time = (TextView)convertView.findViewById(R.id.chat_news_time);
			convertView.setTag(listItemView);
		}else{
			listItemView = (LItemView)convertView.getTag();
		}
		CompanyChat msg = listItems.get(position);
		if(listItems != null && msg != null){
			listItemView.name.setTag(msg);
			listItemView.name.setText(msg.getCompanyName());
			listItemView.content.setText(FaceConversionUtil.getInstace().getAliemojiContent(msg.getMsgType(), msg.getContent()));
			// getMsgtime is a string of seconds; it is parsed and multiplied by 1000 to give the
			// milliseconds DateTools takes, so "60" becomes 60000. A non-numeric string makes
			// parseLong throw.
			listItemView.time.setText(DateTools.getTime(Long.parseLong(msg.getMsgtime())*1000L));
			listItemView.date.setText(DateTools.getDate(Long.parseLong(msg.getMsgtime())*1000L));
			// Colours are set in both branches because a recycled row keeps the colours of the row
			// it last showed. A read row (isRead 1) uses gray_chat, and any other value uses the
			// job_name and job_company colours.
			if(msg.getIsRead() == 1){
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
	
	static class LItemView{
		public TextView name;
		public TextView content;
		public TextView date;
		public TextView time;
	}
}
