/*
 * Shows an array of strings as rows of a single TextView, each row getting the line_color_selector
 * background. setData keeps a reference to the given array rather than a copy, so the rows follow
 * that array. A null argument leaves the current array in place, and until the first non-null call
 * the list reports 0 rows.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;

/**
 * 简历编辑类
 */
public class ResumeAddOrUpdateAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Null until setData is given an array; getCount reports 0 while it is null.
	 */
	private String[] listItems;

	private ListItemView listItemView = null;

	public ResumeAddOrUpdateAdapter(Context context, int res) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = res;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.length; // 大小
	}

	public void setData(String[] list) {
		if (list != null) {
			this.listItems = list;
			notifyDataSetChanged();
		}
	}

	public Object getItem(int position) {
		return listItems[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.job_name = (TextView) convertView
					.findViewById(R.id.popuplist_item_tv);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (listItems != null) {
			String itemName = listItems[position];
			if (itemName != null) {
				listItemView.job_name.setTag(itemName);
				listItemView.job_name.setText(itemName);
				// Set on every bind, but only for non-null strings; a row bound to a null entry
				// keeps whatever background its view already had.
				convertView.setBackgroundResource(R.drawable.line_color_selector);
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合

		public TextView job_name;
	}
}
