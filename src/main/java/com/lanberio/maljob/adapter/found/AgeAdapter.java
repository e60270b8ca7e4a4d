/*
 * Lists Age choices, each row showing the value text and a background that marks the row whose key
 * equals the selected key. setData replaces both the list and that key in one call and redraws.
 */
package com.lanberio.maljob.adapter.found;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.Viewholder;
import com.lanberio.maljob.bean.found.Age;

import java.util.List;

/**
 * 年龄adapter
 */
public class AgeAdapter extends BaseAdapter {

	private List<Age> mListData;
	private Context mContext;
	private int selectedDrawble;
	private int normalDrawbleId;
	/**
	 * getView calls equals on this key for every row, so setData needs a non-null key.
	 */
	private String selectedKey = "";

	public AgeAdapter(Context mContext) {
		this.mContext = mContext;
		selectedDrawble = R.drawable.choose_item_right;
		normalDrawbleId = R.drawable.choose_plate_item_selector;
	}

	public void setData(List<Age> mListData, String selectedKey) {
		this.mListData = mListData;
		this.selectedKey = selectedKey;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	public Object getItem(int position) {
		return mListData.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.choose_item, null);
		}
		TextView ageName = (TextView) Viewholder.get(convertView,
				R.id.choose_item_tv);

		Age age = mListData.get(index);
		ageName.setTag(age);
		String mString = age.getValue();

		ageName.setText(mString);

		if (selectedKey.equals(age.getKey())) {
			ageName.setBackgroundResource(selectedDrawble);
		} else {
			ageName.setBackgroundResource(normalDrawbleId);
		}

		// Applied after the background, so the 20 px left inset is the padding the row ends with,
		// whichever drawable was chosen.
		ageName.setPadding(20, 0, 0, 0);

		return convertView;
	}

}
