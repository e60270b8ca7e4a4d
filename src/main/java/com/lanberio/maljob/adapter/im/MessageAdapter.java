/*
 * Feeds a ListView of Message rows: setData installs the caller's list, the clear and clearMark
 * methods edit it in place, and each of these calls notifyDataSetChanged so the list redraws.
 * getView binds one Message to a message_list_item row, reused when the ListView passes one back,
 * showing its title, an icon loaded asynchronously through the Universal Image Loader singleton, a
 * formatted time, the content and a count badge. The two DisplayImageOptions built in the
 * constructor choose the icon's display options by message kind.
 */
package com.lanberio.maljob.adapter.im;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.bean.message.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	private Context mContext;
	private List<Message> listItems = new ArrayList<Message>();
	private LayoutInflater listContainer;
	private DisplayImageOptions options;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 */
	public MessageAdapter(Context context) {
		// options is used for every kind except 6, and newsOptions for kind 6; both must exist
		// before the first getView call.
		mContext = context;
		listContainer = LayoutInflater.from(context);
		options = ImageOptions.getDisplayImageOptions(R.drawable.boy_round, 10);
		newsOptions = ImageOptions.getDisplayImageOptions(R.drawable.job_news_icon, 10);
	}
	public void setData(List<Message> list) {
		if (list != null) {
			// Keeps the caller's list by reference, so later clear() and removals also change that
			// list; a null argument is ignored and the previous list stays.
			listItems = list;
			notifyDataSetChanged();
			Log.i("TAG", "listtiems======"+listItems.toString());
		}
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		if (listItems!=null) {
			listItems.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Hides the badge of one row by setting its show flag to false; removing and re-adding at the
	 * same index keeps the order unchanged. The position must be a valid index or the get call
	 * throws.
	 */
	public void clearMark(int position) {
		Message m = listItems.get(position);
		m.setShow(false);
		listItems.remove(position);
		listItems.add(position, m);
		notifyDataSetChanged();
	}
	
	/**
	 * 删除一个item
	 * @param position
	 */
	public void clear(int position) {
		// Positions at or beyond the size are ignored without a refresh.
		if (listItems!=null && listItems.size() > position) {
			listItems.remove(position);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Message; code that needs the bound Message can read
		// it from the title view's tag set in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private DisplayImageOptions newsOptions;
	
	/**
	 * ListView Item设置，提高性能
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no reusable view is passed in; reused rows keep the
		// child views and state from their last binding.
		if (convertView == null) {
			convertView = listContainer
					.inflate(R.layout.message_list_item, null);
		}
		TextView title = Viewholder.get(convertView, R.id.message_title);
		ImageView icon = Viewholder.get(convertView, R.id.message_icon);
		TextView time = Viewholder.get(convertView, R.id.message_time);
		TextView count = Viewholder.get(convertView, R.id.message_content);
		TextView mark = Viewholder.get(convertView, R.id.message_mark_tv);
		Message message = listItems.get(position);

		if (listItems != null && message != null) {
			// The title view carries the bound Message as its tag so click handlers can reach the
			// item.
			title.setTag(message);
			title.setText(message.getTitle());
			
			if (message.getKind() == 6) {
				ImageLoader.getInstance().displayImage(message.getUrl(),icon,newsOptions);
			} else {
				ImageLoader.getInstance().displayImage(message.getUrl(), icon , options);
			}
			try {
				// The time string holds seconds and Date expects milliseconds, hence the factor
				// 1000; for example "1500000000" becomes 1500000000000 ms.
				long t = Long.valueOf(message.getTime()).longValue();
				Date date = new Date(t*1000);
				time.setText(DateTools.setTimeSolt(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			count.setText(message.getContent());
			
			// The badge shows the number only when the show flag is true and the number is above
			// zero, for example show true and 3 gives "3"; every branch sets visibility explicitly
			// because a reused row would otherwise keep its old badge.
			int c = message.getNumber();
			if (message.isShow()) {
				if (c > 0) {
					mark.setVisibility(View.VISIBLE);
					mark.setText(c+"");
				} else {	
					mark.setVisibility(View.GONE);
				}
			} else {
				mark.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
