/*
 * Lists PutType values as rows with a text label and an image, and marks one row as chosen.
 * setData appends the given items; setClickposition or setClickLine record the chosen index.
 * getView shows the image and the job_name colour on that row, and hides the image with grey text
 * on every other row. Row views are reused through a holder stored in their tag.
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
import com.lanberio.maljob.bean.findjob.PutType;

import java.util.ArrayList;
import java.util.List;

/**
 * 承包类别adapter
 */
public class PutTypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<PutType> listItems = new ArrayList<PutType>();
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is marked before any choice
	 * is made. Only getView reads it, and neither setter redraws, so a new value shows the next
	 * time the rows are bound.
	 */
	private int clickposition = 0;
	private ListItemView listItemView = null;

	public PutTypeAdapter(Context context, int res) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = res;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size(); // 大小
	}

	public void setData(List<PutType> list) {
		if (list != null) {
			this.listItems.addAll(list);
			notifyDataSetChanged();
		}
	}

	public int getClickposition() {
		return clickposition;
	}

	public void setClickposition(int clickposition) {
		this.clickposition = clickposition;
	}

	public void setClickLine(int clickposition) {
		this.clickposition = clickposition;
		// Falls back to 0 when the list is empty or the index is past the size: with 5 items, 6
		// becomes 0 while 3 and 5 are kept.
		if (listItems.size() < clickposition || listItems.size() == 0) {
			this.clickposition = 0;
		}
	}

	public Object getItem(int position) { // getItem(int position) 该函数返回了一个Object类型的对象
		return listItems.get(position);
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
			listItemView.img = (ImageView) convertView
					.findViewById(R.id.popuplist_item_img);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		if (listItems != null) {
			PutType itemName = listItems.get(position);
			if (itemName != null) {
				listItemView.job_name.setTag(itemName);
				listItemView.job_name.setText(itemName.getValues());

				// Both branches set the visibility and the colour because a reused row may still
				// carry the other state from the position it showed before.
				if (clickposition == position) {
					listItemView.img.setVisibility(View.VISIBLE); // 设置显示
					listItemView.job_name.setTextColor(mContext.getResources()
							.getColor(R.color.job_name)); // 设置颜色
				} else {
					listItemView.img.setVisibility(View.GONE); // 设置隐藏
					listItemView.job_name.setTextColor(mContext.getResources()
							.getColor(R.color.text_gray)); // 设置颜色
				}
			}
		}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合

		public TextView job_name;
		public ImageView img;
	}

}
