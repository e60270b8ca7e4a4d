/*
 * Shows a list of Pay entries by their value, in rows inflated from a layout resource the caller
 * supplies, which must contain popuplist_item_tv. setData swaps in the caller's list and refreshes
 * the view. getView caches the text view in a ListItemView tag and attaches each Pay to it.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.Pay;

import java.util.List;

public class SalaryAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 项目容器
	private List<Pay> listItems;
	private ListItemView listItemView = null;
	private int itemViewResource;// 项目视图资源

	public SalaryAdapter(Context context, int resource) {
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * Keeps the caller's list object rather than a copy; a null list is ignored and no refresh is
	 * sent.
	 */
	public void setData(List<Pay> list) {
		if (list != null) {
			listItems = list;
			this.notifyDataSetChanged();
		}
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.job_name = (TextView) convertView
					.findViewById(R.id.popuplist_item_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// A null Pay leaves the row as it was. Otherwise the Pay is tagged on the text view and
		// the row gets the line_color_selector background.
		if (listItems != null) {
			Pay itemName = listItems.get(position);
			if (itemName != null) {
				listItemView.job_name.setTag(itemName);
				listItemView.job_name.setText(itemName.getValue());
				convertView
						.setBackgroundResource(R.drawable.line_color_selector);
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView job_name;
	}
}
