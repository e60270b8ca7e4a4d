/*
 * Drives a two-level region picker. Each Region from setData is a group row showing its name and
 * an arrow that flips with the expanded state. Every group has exactly one child row, holding a
 * four-column grid of that region's cities. A tap in a grid reaches onItemClick, which reads the
 * Region from the tapped cell's tag and passes it to the DialogItemClickListener. getGroupCount
 * reports 0 while regions is still null.
 */
package com.lanberio.maljob.adapter.findjob;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.widget.CusGridView;

import java.util.List;

public class ListViewAdapter extends BaseExpandableListAdapter implements
		AdapterView.OnItemClickListener {
	private List<Region> regions = null;
	private List<Region> childregions;
	private LayoutInflater inflater;
	public static final int ItemHeight = 48;
	public static final int PaddingLeft = 36;
	private int resouse;
	private Context mContext;
	private DialogItemClickListener dialogItemClickListener;

	public ListViewAdapter(Context context, int resouse,DialogItemClickListener dialogItemClickListener) {
		inflater = LayoutInflater.from(context);
		this.resouse = resouse;
		mContext = context;
		this.dialogItemClickListener=dialogItemClickListener;
	}

	/**
	 * A null list is ignored and the previous regions stay; otherwise the given list is held by
	 * reference and the view refreshed.
	 */
	public void setData(List<Region> regions) {
		if (regions != null) {
			this.regions = regions;
			notifyDataSetChanged();
		}
	}

	/*
	 * 获取child的数据
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	public List<Region> getChild(int groupPosition, int childPosition) {// 得到子item
		// Inserts the group's own Region at index 0 of the list getCitys returns unless it is
		// already first; the check compares references, so repeated calls on the same group insert
		// it once.
		childregions = regions.get(groupPosition).getCitys();
		// 加上父类本身
		if (childregions.isEmpty() || childregions.get(0) != regions.get(groupPosition)) {
			childregions.add(0, regions.get(groupPosition));
		}
		Log.i("getChild", "getChild");
		return childregions;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * 将数据加入到适配器中
	 * (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Log.i("getChild", "getChildView");

		// A fresh grid is inflated on every call and convertView is ignored, so child views are
		// not reused; the ChildHolder is only a local wrapper.
		final ChildHolder childHolder = new ChildHolder();

		View view = inflater.inflate(R.layout.cus_grideview, null);
		childHolder.toolbarGrid = (CusGridView) view
				.findViewById(R.id.gridView_toolbar);
		childHolder.toolbarGrid.setNumColumns(4);
		childHolder.toolbarGrid.setGravity(Gravity.CENTER); // 位置居中  
		childHolder.toolbarGrid.setHorizontalSpacing(10); // 水平间距 
		// The grid's adapter takes the city list from the group's getCitys, and taps in the grid
		// come back to this class's onItemClick.
		childHolder.toolbarGrid.setAdapter(new CitysListAdapter(mContext,
				R.layout.expand_grideview_item, regions.get(groupPosition)
						.getCitys()));
		childHolder.toolbarGrid.setOnItemClickListener(this);
		return view;
	}

	public int getChildrenCount(int groupPosition) {

		Log.i("getChild", "getChildrenCount");

		// One child per group: the whole city set is shown inside that single grid row rather than
		// as separate children.
		return 1;
	}

	public Object getGroup(int groupPosition) {

		return regions.get(groupPosition);
	}

	public int getGroupCount() {

		// Null and empty regions both give 0 groups, so the list shows nothing until setData
		// supplies data.
		return regions != null && regions.size() > 0 ? regions.size() : 0;
	}

	public long getGroupId(int groupPosition) {

		Log.i("groupid(", groupPosition + "");

		return groupPosition;
	}

	// 得到父item的view
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ParentHolder groupHolder = null;

		Log.i("group", groupPosition + "");

		if (convertView == null) {
			convertView = inflater.inflate(resouse, null);
			groupHolder = new ParentHolder();
			groupHolder.provinceName = (TextView) convertView
					.findViewById(R.id.province_name);

			groupHolder.img = (ImageView) convertView.findViewById(R.id.sanjiao);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ParentHolder) convertView.getTag();
		}
		// The arrow image is set on both branches because a recycled group view may still show the
		// other state.
		if (isExpanded) {
			groupHolder.img.setImageResource(R.drawable.sanshang);
		} else {
			groupHolder.img.setImageResource(R.drawable.sanjiao);
		}
		
		Region region=regions.get(groupPosition);
		if(region!=null){
			groupHolder.provinceName.setText(region.getRegionName());
		}
		return convertView;
	}

	public boolean hasStableIds() {

		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * 监听GridView的OnItemClick
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A cell without a Region tag yields null and no callback is made; 0 is passed as the
		// second argument, where PosListViewAdapter passes 1 with a PositionType.
		Region region=getRegion(view);
		if(region!=null){
			if(dialogItemClickListener!=null){
				dialogItemClickListener.onItemClick(region,0);
			}
		}

	}
	private Region getRegion(View v){
		Region region;
		// A cell that is itself a TextView holds the Region in its own tag; any other cell is
		// searched for its city_name TextView, whose tag is read instead.
		if(v instanceof TextView){
			region=(Region) v.getTag();
		}else{
			TextView tv=(TextView) v.findViewById(R.id.city_name);
			region=(Region) tv.getTag();
		}
		return region;
	}
	private class ParentHolder {
		TextView provinceName;
		ImageView img;
	}

	private class ChildHolder {
		CusGridView toolbarGrid;
	}

}
