/*
 * Supplies education-history rows inflated from a layout resource chosen by the caller. getCount
 * is fixed at 2, so the ListView always asks for two rows. getView inflates a row, or reuses one,
 * and keeps its four TextViews in a ListItemView holder saved as the row tag. setData appends to
 * listItems.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EducationListAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		// The count is constant and does not depend on listItems, so two rows appear even when no
		// data has been set.
		return 2;
	}
	private static final String TAG = "WorkListAdapter.class";
	private Context mContext;
	private List listItems = new ArrayList();
	private LayoutInflater listContainer;
	private int itemViewResource;
	private ListItemView listItemView = null; // 自定义控件集合
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param resource
	 */
	public EducationListAdapter(Context context,int resource) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		// The layout inflated for every row; it must contain edu_time, coll_name, major and
		// education, because findViewById returns null for missing ids.
		itemViewResource = resource;
	}
	
	/**
	 * @param list 
	 */
	public void setData(List list) {
		if (list != null) {
			// Appends to the existing items rather than replacing them; a null list is ignored
			// without a refresh.
			listItems.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not a list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ListView Item设置，提高性能
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			// The holder is created only when a row is inflated and saved as its tag; reused rows
			// recover it in the else branch.
			listItemView = new ListItemView();
			// 自定义控件
			listItemView.edu_time = (TextView) convertView
					.findViewById(R.id.edu_time);
			listItemView.coll_name = (TextView) convertView
					.findViewById(R.id.coll_name);
			listItemView.major = (TextView) convertView
					.findViewById(R.id.major);
			listItemView.education = (TextView) convertView
					.findViewById(R.id.education);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if(listItems == null){
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView edu_time; // 教育经历时间
		public TextView coll_name; // 学校名称
		public TextView major; // 专业
		public TextView education; // 毕业时间
	}
}
