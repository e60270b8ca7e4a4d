/*
 * Shows City entries as list rows, each row a single TextView holding the city name. The caller
 * builds it with a row layout id and then calls setData, which appends to the held list and
 * redraws. getView reuses row views through a holder kept in their tag, and tags the name view
 * with its City.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.findjob.City;

import java.util.ArrayList;
import java.util.List;

/**
 *常用热门城市
 */
public class ProvincesHotAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 自定义项视图源
	/**
	 * Starts empty and is only ever appended to, so two setData calls show both lists, one after
	 * the other.
	 */
	private List<City> listItems = new ArrayList<City>();

	private ListItemView listItemView = null;

	public ProvincesHotAdapter(Context context, int res) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = res;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size(); // 大小
	}

	public void setData(List<City> list) {
		if (list != null) {
			this.listItems.addAll(list);
			notifyDataSetChanged();
		}
	}

	public Object getItem(int position) {
		// Gives back the position itself, not the City; the City of a row is reachable through its
		// name view's tag.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();

			listItemView.provinceName = (TextView) convertView
					.findViewById(R.id.province_name);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		City city = listItems.get(position);
		if (listItems != null && city != null) {
			listItemView.provinceName.setTag(city);
			listItemView.provinceName.setText(city.getCityName());
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合

		public TextView provinceName;
	}
}
