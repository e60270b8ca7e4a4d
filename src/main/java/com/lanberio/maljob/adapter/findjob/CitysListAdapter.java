/*
 * Lists Region names from a row layout chosen by the caller, with one TextView per row. The
 * constructor takes the initial list by reference, and setData appends into that same list, so the
 * caller's list grows too. getView reuses a holder kept in the recycled view's tag and tags the
 * name view with its Region.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.Region;

import java.util.ArrayList;
import java.util.List;

public class CitysListAdapter extends BaseAdapter {
	private List<Region> listItems = new ArrayList<Region>();
	private LayoutInflater listContainer;
	private int itemViewResource;

	public CitysListAdapter(Context context, int resource,
			List<Region> listitems) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = listitems;
	}

	@Override
	public int getCount() {
		return (listItems == null) ? 0 : listItems.size();
	}

	/**
	 * Null is ignored and entries are added to the end, so calling this twice with the same data
	 * shows those regions twice.
	 */
	public void setData(List<Region> data) {
		if (data != null) {
			this.listItems.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the Region; the Region itself sits
		// on the name view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.cityName = (TextView) convertView
					.findViewById(R.id.city_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Region item = listItems.get(position);
		// Only a non-null Region changes the row; a null one leaves the recycled text as it was.
		if (listItems != null && item != null) {
			listItemView.cityName.setTag(item);
			listItemView.cityName.setText(item.getRegionName());
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView cityName;

	}

	private ListItemView listItemView = null;
}
