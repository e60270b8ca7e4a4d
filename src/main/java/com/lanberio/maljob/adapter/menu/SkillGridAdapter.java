package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.Viewholder;
import com.lanberio.maljob.bean.personcenter.Skill;

import java.util.ArrayList;
import java.util.List;

public class SkillGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater listContainer;// 项目容器
	private int itemViewResource;// 项目视图资源
	/**
	 * When hasAdd is set, the "+添加" entry with id 0 is always kept as the last item.
	 */
	private List<Skill> listItems = new ArrayList<Skill>();
	private boolean hasAdd = false;

	public SkillGridAdapter(Context context, int resource, boolean hasAdd) {
		this.mContext = context;
		listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.hasAdd = hasAdd;
		if (hasAdd) {
			listItems.add(new Skill(0, "+添加"));
		}
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * Without the add entry the caller's own list is shown, so its later changes show after a
	 * notify; with it, a copy takes the add entry and the caller's list stays as it is. A null
	 * list keeps the current items but still notifies.
	 */
	public void setData(List<Skill> list) {
		if (list != null) {
			listItems = hasAdd ? new ArrayList<Skill>(list) : list;
			if (hasAdd) {
				listItems.add(new Skill(0, "+添加"));
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the position rather than the Skill; the Skill itself is in the name view's tag.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
		}
		Skill tag = listItems.get(position);
		TextView mTxt = (TextView) Viewholder.get(convertView, R.id.still_item_name);
		mTxt.setTag(tag);
		// id 为 0 的是"添加"项
		if (tag.getId() == 0L) {
			mTxt.setBackgroundResource(R.drawable.skill_bg);
			mTxt.setTextColor(Color.BLACK);
		} else {
			mTxt.setBackgroundResource(R.drawable.skill_click_bg);
			mTxt.setTextColor(Color.WHITE);
		}
		mTxt.setText(tag.getName());
		return convertView;
	}

}
