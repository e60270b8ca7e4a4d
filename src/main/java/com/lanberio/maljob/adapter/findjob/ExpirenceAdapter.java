/*
 * Fills a popup list with Expirence names, one TextView per row inside a layout given by the
 * caller. The list passed to setData is held by reference and the view is refreshed. Each row
 * keeps its holder in the view's tag, its text view is tagged with the bound Expirence, and its
 * background is set to line_color_selector.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.Expirence;

import java.util.List;

public class ExpirenceAdapter extends BaseAdapter {
	private List<Expirence> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;

	public ExpirenceAdapter(Context context, int resource) {

		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;

	}

	@Override
	public int getCount() {
		return (listItems == null) ? 0 : listItems.size();
	}

	/**
	 * A null argument is skipped, so the rows already shown remain; with no prior call getCount is
	 * 0.
	 */
	public void setData(List<Expirence> data) {
		if (data != null) {
			this.listItems = data;
			this.notifyDataSetChanged();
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
		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.job_name = (TextView) convertView
					.findViewById(R.id.popuplist_item_tv);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems != null) {
			Expirence itemName = listItems.get(position);
			if (itemName != null) {
				listItemView.job_name.setTag(itemName);
				listItemView.job_name.setText(itemName.getName());
				// Only rows with a non-null entry get the selector here; a null entry leaves the
				// recycled view's text and background untouched.
				convertView.setBackgroundResource(R.drawable.line_color_selector);
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView job_name;
	}

	private ListItemView listItemView = null;
}
