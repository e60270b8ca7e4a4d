/*
 * Feeds a paged job list with a title, company, creation time and salary on each row. setData
 * replaces the list on refresh, or otherwise appends a page, creating a new list when none is
 * held. Each getCount call also reports the current count to an optional OnDataSizeLisenter, so
 * the listener hears the size whenever the list view asks, not only after loads. getView binds
 * through a holder kept in the recycled view's tag and parses both the title and the company name
 * as HTML.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.findjob.CompPosition;

import java.util.ArrayList;
import java.util.List;

public class FindJobsListAdapter extends BaseAdapter {

	private OnDataSizeLisenter dataLisenter;
	private List<CompPosition> listItems = new ArrayList<CompPosition>();
	private LayoutInflater listContainer;
	private int itemViewResource;

	public FindJobsListAdapter(Context context, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	@Override
	public int getCount() {

		// With no list the count stays 0 and the listener is still told 0.
		int count = 0;
		if (listItems == null) {
			getDataSize(count);
		} else {
			count = listItems.size();
			getDataSize(count);
		}
		return count;
	}

	/**
	 * On refresh the list is replaced even by null, which shows nothing; a later append then starts
	 * a new list.
	 */
	public void setData(List<CompPosition> data, boolean isRefresh) {
		if (isRefresh) {
			this.listItems = data;
			this.notifyDataSetChanged();
		} else {
			if (data != null) {
				if (this.listItems == null) {
					this.listItems = new ArrayList<CompPosition>();
				}
				this.listItems.addAll(data);
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Forwards the count to the listener if one is registered; since getCount calls it on every
	 * query, the listener may hear the same number many times.
	 */
	public void getDataSize(int position) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(position);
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
					.findViewById(R.id.job_name);
			listItemView.job_time = (TextView) convertView
					.findViewById(R.id.job_time);
			listItemView.job_payment = (TextView) convertView
					.findViewById(R.id.job_payment);
			listItemView.job_company = (TextView) convertView
					.findViewById(R.id.job_company);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems != null) {
			CompPosition item = listItems.get(position);
			if (item != null) {
				listItemView.job_name.setTag(item);
				// Both title and company name pass through Html.fromHtml, so tags in either render
				// as styled text.
				listItemView.job_name.setText(Html.fromHtml(item.getTitle()));
				listItemView.job_company.setText(Html.fromHtml(item
						.getCompName()));
				// A null time leaves the text from the row's previous use in place, because
				// recycled views are not cleared first.
				if (item.getCreateTime() != null) {
					listItemView.job_time.setText(item.getCreateTime());
				}
				listItemView.job_payment.setText(item.getSalar());
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView job_name;
		public TextView job_time;
		public TextView job_payment;
		public TextView job_company;
	}

	private ListItemView listItemView = null;
}
