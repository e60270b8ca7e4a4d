/*
 * Backs a single-choice popup list of CompTypes whose first row is a "不限" entry with id 0. The
 * constructor seeds that entry alone, and setData prepends a fresh one to the caller's list before
 * taking it. A click position held by the adapter decides which row shows the image in the
 * job_name colour; all other rows hide the image and use gray text. An optional selector drawable
 * given through setSelector becomes each bound row's background. The position setters do not
 * refresh the list themselves.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.CompTypes;

import java.util.ArrayList;
import java.util.List;

public class CompTypesAdapter extends BaseAdapter {
	private List<CompTypes> listItems = new ArrayList<CompTypes>();
	private LayoutInflater listContainer;
	private int itemViewResource;
	private Context mContext;
	private int selector;
	private int clickposition = 0;
	private boolean HASSETSELECTOR = false;

	public CompTypesAdapter(Context context, int resource) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		// Before setData the list already holds this one row, so getCount starts at 1.
		listItems.add(new CompTypes(0, "不限"));

	}

	@Override
	public int getCount() {
		return (listItems == null) ? 0 : listItems.size();
	}

	public void setData(List<CompTypes> data) {
		if (data != null) {
			// The insert changes the caller's list, so passing the same list twice leaves two "不限"
			// rows at the top.
			data.add(0, new CompTypes(0, "不限"));
			this.listItems = data;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Values past the size fall back to 0, the "不限" row. With 5 items, 6 becomes 0, while 5 is
	 * kept and matches no row, and negative values are kept as they are.
	 */
	public void setClickLine(int clickposition) {
		this.clickposition = clickposition;
		if (listItems.size() < clickposition || listItems.size() == 0) {
			this.clickposition = 0;
		}
	}

	// 设置有选中背景
	public void setSelector(boolean HASSETSELECTOR, int selector) {
		this.HASSETSELECTOR = HASSETSELECTOR;
		this.selector = selector;
	}

	@Override
	public Object getItem(int position) {

		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public int getClickposition() {
		return clickposition;
	}

	/**
	 * Stores the value without the range check that setClickLine applies.
	 */
	public void setClickposition(int clickposition) {
		this.clickposition = clickposition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.job_name = (TextView) convertView
					.findViewById(R.id.popuplist_item_tv);
			listItemView.img = (ImageView) convertView
					.findViewById(R.id.popuplist_item_img);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems != null) {
			CompTypes item = listItems.get(position);
			if (item != null) {
				listItemView.job_name.setTag(item);
				listItemView.job_name.setText(item.getName());

				// Colours and visibility are set in both branches because a recycled view may
				// carry the highlighted state of another row.
				if (clickposition == position) {
					listItemView.img.setVisibility(View.VISIBLE);
					listItemView.job_name.setTextColor(mContext.getResources()
							.getColor(R.color.job_name));

				} else {
					listItemView.img.setVisibility(View.GONE);
					listItemView.job_name.setTextColor(mContext.getResources()
							.getColor(R.color.text_gray));
				}
				// With the flag false the background is not touched, so a recycled view keeps
				// whatever background it had before.
				if (HASSETSELECTOR) {
					convertView.setBackgroundResource(selector);
				}

			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView job_name;
		public ImageView img;
	}

	private ListItemView listItemView = null;
}
