/*
 * Backs a list of HR messages (HrNews). Each row shows the type name, interview time and company
 * name, a status label for the confirm value, and a badge while the message is still new. setData
 * replaces the rows when its flag is true and appends them otherwise, then reports the new count
 * to an optional OnDataSizeLisenter. clearData and deleteData shrink the list, and updateData
 * finds one message by id, marks it as no longer new and can record its confirm value. Row views
 * are recycled through a ListItemView holder kept as the view's tag.
 */
package com.lanberio.maljob.adapter.humanmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.db.CompanyMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Module 消息列表适配器
 */
public class HumanMsgListAdapter extends BaseAdapter {
	private OnDataSizeLisenter dataLisenter;
	/**
	 * Starts empty, so appending and counting work before the first replacing load.
	 */
	private List<HrNews> listItems = new ArrayList<HrNews>();
	private ListItemView listItemView = null;
	private int itemViewResource;

	private LayoutInflater listContainer;
	private Context mContext;

	public HumanMsgListAdapter(Context context, int Resource) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = Resource;
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * The flag works the other way round from ChatNewsAdapter.setData. True swaps in the caller's
	 * list object, which the adapter then shares with the caller, and false appends to the current
	 * list. A null list is ignored and nothing is redrawn.
	 */
	public void setData(List<HrNews> list, boolean ISREFRESH) {
		if (list != null) {
			if (ISREFRESH) {
				listItems = list;
			} else {
				listItems.addAll(list);
			}
			getDataSize(listItems.size());
			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing unless isClear is true. The list is emptied in place, so a list handed in
	 * through setData is emptied for its owner as well.
	 */
	public void clearData(boolean isClear) {
		if (isClear) {
			if (listItems != null) {
				listItems.clear();
				notifyDataSetChanged();
			}
		}
	}

	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}

	/**
	 * A position out of range removes nothing, but the list still redraws.
	 */
	public void deleteData(int position) {
		if (position >= 0 && position < listItems.size()) {
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * 修改当前消息为已读模式
	 * @param Id
	 */
	public void updateData(Long Id,int position,int confirm) {
		// Scans for the first row whose id equals Id. The comparison uses equals, so boxed Long
		// values match by value. If nothing matches, no row changes and no redraw happens.
		int index = -1;
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).getId().equals(Id)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			HrNews hrNews = listItems.get(index);
			// A confirm of -1 leaves the stored confirm value as it is; any other value overwrites
			// it.
			if(confirm != -1){
				hrNews.setConfirm(confirm);
			}
			hrNews.setIsNew(0);
			// Removing and re-adding the same object at index keeps the row order unchanged; the
			// edits are already made on that object.
			listItems.remove(index);
			listItems.add(index, hrNews);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the position, not the HrNews; the row's HrNews is kept as the tag of the name view.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HrNews hrNews = listItems.get(position);
		// Inflates a new row and caches its six child views in a holder only when there is no view
		// to recycle.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.msg_name = (TextView) convertView
					.findViewById(R.id.msg_name);
			listItemView.msg_time = (TextView) convertView
					.findViewById(R.id.msg_time);
			listItemView.msg_company = (TextView) convertView
					.findViewById(R.id.msg_company);
			listItemView.msg_confirm = (TextView) convertView
					.findViewById(R.id.msg_confirm);
			listItemView.msg_fl = (FrameLayout) convertView
					.findViewById(R.id.msg_fl);
			listItemView.msg_fl_tv = (TextView) convertView
					.findViewById(R.id.msg_fl_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.msg_name.setTag(hrNews);
		listItemView.msg_name.setText(hrNews.getTypeName());
		listItemView.msg_time.setText(hrNews.getIntervieTime());
		listItemView.msg_company.setText(hrNews.getCompanyName());

		// A confirm of 1 shows the accepted label on the red background, 2 shows the rejected
		// label on blue, and any other value, such as 0, shows the unprocessed label on gray. Each
		// branch sets both the text and the background, so recycled rows drop their old status.
		if (hrNews.getConfirm() == 1) {
			listItemView.msg_confirm.setText(" 已接受 ");
			listItemView.msg_confirm
					.setBackground(mContext.getResources().getDrawable(
							R.drawable.message_type_red));
		} else if (hrNews.getConfirm() == 2) {
			listItemView.msg_confirm.setText(" 已拒绝 ");
			listItemView.msg_confirm.setBackground(mContext.getResources()
					.getDrawable(R.drawable.message_type_blue));
		} else {
			listItemView.msg_confirm.setText(" 未处理 ");
			listItemView.msg_confirm.setBackground(mContext.getResources()
					.getDrawable(R.drawable.message_type_gray));
		}
		CompanyMessageManager.getInstance(mContext).getCountNotReadMessage(
				hrNews.getHrOpenFireId() + "@chat-server.example");
		// A new message (isNew 1) shows the badge with the fixed text 1. Otherwise the badge is
		// INVISIBLE, so it still takes up its space in the layout.
		if (hrNews.getIsNew() == 1) {
			listItemView.msg_fl.setVisibility(View.VISIBLE);
			listItemView.msg_fl_tv.setText(1 + "");
		} else {
			listItemView.msg_fl.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ListItemView {
		public TextView msg_name;
		public TextView msg_time;
		public TextView msg_company;
		public TextView msg_confirm;
		public FrameLayout msg_fl;
		public TextView msg_fl_tv;
	}
}
