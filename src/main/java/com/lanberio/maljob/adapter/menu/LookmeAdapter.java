/*
 * Lists Company entries, showing the company name and time in rows built from
 * person_center_lookme_item. setData only appends and reports the running total to the optional
 * OnDataSizeLisenter. deleteData removes a row without reporting a count, and both methods redraw
 * through notifyDataSetChanged.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.personcenter.Company;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *谁看过我的简历适配器
 */
public class LookmeAdapter extends BaseAdapter {
	private Context context;
	private List<Company> listItems = new ArrayList<Company>();
	/**
	 * Holds the views of the row currently being bound; getView overwrites it on each call, so it
	 * means something only inside that call.
	 */
	private LItemView listItemView;
	private OnDataSizeLisenter dataLisenter;

	public LookmeAdapter(Context context) {
		this.context = context;
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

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
	 * There is no refresh mode: each call appends, so with 8 rows loaded a 4-item batch reports
	 * 12. A null batch is skipped but still triggers a redraw.
	 */
	public void setData(List<Company> list) {
		if (list != null) {
			listItems.addAll(list);
			getDataSize(listItems.size());
		}
		this.notifyDataSetChanged();
	}

	// 根据位置删除数据
	public void deleteData(int position) {
		// Out-of-range positions are ignored, though the list is still redrawn.
		if (position >= 0 && position < listItems.size()) {
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On first use the row is inflated and its views are stored in a holder tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.person_center_lookme_item,
					null);
			listItemView = new LItemView();
			listItemView.lookme_name = (TextView) convertView
					.findViewById(R.id.lookme_name);
			listItemView.time = (TextView)convertView.findViewById(R.id.lookme_time);
			convertView.setTag(listItemView);
		} else {
			listItemView = (LItemView) convertView.getTag();
		}
		Company myInfo = listItems.get(position);
		// When the item is null the row is left untouched, so a recycled view keeps its earlier
		// text.
		if(listItems!=null&&myInfo!=null){
			listItemView.lookme_name.setTag(myInfo);
			listItemView.lookme_name.setText(myInfo.getCompanyName());
			listItemView.time.setText(myInfo.getCreateTime());
		}
		return convertView;
	}

	static class LItemView {
		public TextView lookme_name,time;
	}
}
