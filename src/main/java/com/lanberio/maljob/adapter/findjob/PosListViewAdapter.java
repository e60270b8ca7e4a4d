/*
 * Drives a two-level job-category picker. Each top-level PositionType from setData is a group row
 * with its name and an arrow that flips with the expanded state. Each group has a single child row
 * holding a four-column grid of its child types, built by PosListAdapter. A tap in a grid comes
 * back to onItemClick, which reads the PositionType from the tapped cell's tag and passes it to
 * the DialogItemClickListener with 1 as the second argument.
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
import com.lanberio.maljob.bean.findjob.PositionType;
import com.lanberio.maljob.widget.CusGridView;

import java.util.List;

public class PosListViewAdapter  extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
	/**
	 * Stays null until setData gets a non-null list; the group count and the group and child
	 * lookups all index into it.
	 */
	private List<PositionType> positionTypes=null;//职位数据集合
	private LayoutInflater inflater;
	public static final int ItemHeight = 48;//每一条的高度
	public static final int PaddingLeft = 36;
	private int resouse;
	private  Context mContext;
	private DialogItemClickListener dialogItemClickListener;
	
	public PosListViewAdapter(Context context,int resouse,DialogItemClickListener dialogItemClickListener) {
		 inflater = LayoutInflater.from(context);
		 this.resouse=resouse;
		 mContext=context;
		 this.dialogItemClickListener=dialogItemClickListener;
	}
	/**
	 * 得到返回的数据
	 * @param positionlist
	 */
	public void setData(List<PositionType> positionlist) {
		// A null list is ignored, so the previous categories stay shown.
		if(positionlist!=null){
			this.positionTypes=positionlist;
			notifyDataSetChanged();
		}
	}   

	 /*
	  * 获取子XML 中的数据
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getChild(int, int)
	  */
	  public List<PositionType> getChild(int groupPosition, int childPosition) {//得到子item
		   // Returns the group's whole child list and ignores childPosition, because all children
		   // live in one grid row.
		   return positionTypes.get(groupPosition).getChilds();
	  }
	 /*
	  * 获取子项的ID
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	  */
	  public long getChildId(int groupPosition, int childPosition) {
		   return childPosition;
	  }
	  
	 /*
	  * 加载子项的网格视图，显示该组下的职位类别
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	  */
	  public View getChildView(int groupPosition, int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
		  final ChildHolder childHolder = new ChildHolder();
	   
		  // A new grid is inflated on every call, ignoring convertView, so child views are never
		  // recycled.
		  View view = inflater.inflate(R.layout.cus_grideview, null);
		  childHolder.toolbarGrid = (CusGridView) view.findViewById(R.id.gridView_toolbar);  
		  childHolder.toolbarGrid.setNumColumns(4); // 设置每行列数  
		  childHolder.toolbarGrid.setGravity(Gravity.CENTER); // 位置居中  
		  childHolder.toolbarGrid.setHorizontalSpacing(10); // 水平间距 
			
		  // PosListAdapter holds the list from getChilds as given, and tags each cell's TextView
		  // with its PositionType for onItemClick to read.
		  childHolder.toolbarGrid.setAdapter(new PosListAdapter(mContext,R.layout.expand_grideview_item,positionTypes.get(groupPosition).getChilds())); // 设置菜单Adapter 
		  
		  childHolder.toolbarGrid.setOnItemClickListener(this);
		  
		  return view;
	  }
	 /*
	  * 获取子XML的个数
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	  */
	  public int getChildrenCount(int groupPosition) {
		  // Always one child per group: the single grid row holds every child type of that group.
		  return  1;
	  }
	  /*
	   * 获取父XML 中的数据
	   * (non-Javadoc)
	   * @see android.widget.ExpandableListAdapter#getGroup(int)
	   */
	  public Object getGroup(int groupPosition) {

		   return positionTypes.get(groupPosition);
	  }
	 /*
	  * 获取父XML的个数
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getGroupCount()
	  */
	  public int getGroupCount() {
		  // Null and empty lists both give 0 groups, so nothing shows until setData supplies data.
		  return positionTypes != null && positionTypes.size() > 0 ? positionTypes.size() : 0;
	  }
	 /*
	  * 获取父项的ID
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getGroupId(int)
	  */
	  public long getGroupId(int groupPosition) {
		   
		   Log.i("groupid(", groupPosition+"");
		   
		   return groupPosition;
	  }
	  
	 /*
	  * 主要加载父XML的内容
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	  */
	  public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {

		   ParentHolder groupHolder = null;
		   Log.i("group", groupPosition+"");
		   if(convertView == null){
		    convertView = inflater.inflate(resouse, null);
		    groupHolder = new ParentHolder();
		    groupHolder.provinceName = (TextView) convertView.findViewById(R.id.province_name);
		    
		    groupHolder.img = (ImageView) convertView.findViewById(R.id.sanjiao);
		    
		    convertView.setTag(groupHolder);
		   }else{
		    groupHolder = (ParentHolder) convertView.getTag();
		   }
		   // Both branches set the arrow because a recycled group view may still show the other
		   // state.
		   if(isExpanded){
		    groupHolder.img.setImageResource(R.drawable.sanshang);
		   }else{
		    groupHolder.img.setImageResource(R.drawable.sanjiao);
		   }
		   PositionType positionType=positionTypes.get(groupPosition);
		   
		   if(positionType!=null){
			   groupHolder.provinceName.setText(positionType.getTypeName());
		   }
		   return convertView;
	  }
	 /*
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#hasStableIds()
	  */
	  public boolean hasStableIds() {
		  return false;
	  }
	 /*
	  * (non-Javadoc)
	  * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	  */
	  public boolean isChildSelectable(int groupPosition, int childPosition) {
		   return true;
	  }  
	  
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		   // Cells without a PositionType tag give null and no callback is made; 1 is passed as
		   // the second argument, where ListViewAdapter passes 0 for a Region.
		   PositionType positionType=getPositionType(view);
		   if(positionType!=null){
			   if(dialogItemClickListener!=null){
					dialogItemClickListener.onItemClick(positionType,1);
			   }
		   }
		   
	  }
	  private PositionType getPositionType(View v){
		  PositionType positionType;
		  // A cell that is itself a TextView holds the PositionType in its own tag; otherwise the
		  // city_name TextView inside it, which PosListAdapter tags, is read.
		  if(v instanceof TextView){
			  positionType=(PositionType) v.getTag();
		  }else{
			  TextView tv=(TextView) v.findViewById(R.id.city_name);
			  positionType=(PositionType) tv.getTag();
		  }
		  return positionType;
	  }
	  private class ParentHolder {
		   TextView provinceName;
		   ImageView img;
	  }

	  private class ChildHolder { // 内层GridView控件管理类
		  CusGridView toolbarGrid;
	  }
	

}
