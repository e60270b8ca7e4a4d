/*
 * Supplies a list or grid with one avatar image per NewsZan entry. setData swaps in the caller's
 * list and triggers a redraw. getView inflates the row layout given to the constructor only when
 * no recycled view is passed, keeps its ImageView in a holder stored as the view's tag, and hands
 * the entry's icon path to the shared ImageLoader. The placeholder shown while loading, for an
 * empty path or on failure is rebuilt for each row from the entry's sex.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.R;
import com.lanberio.maljob.bean.circle.NewsZan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LaudAdapter  extends BaseAdapter {
	private List<NewsZan> listItems;
	private ListItemView listItemView = null;
	private LayoutInflater listContainer;
	private int itemViewResource;
	
	public LaudAdapter(Context context, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}
	@Override
	public int getCount() {
		return (listItems == null) ? 0 : listItems.size();
	}
	
	/**
	 * A null list is ignored and the previous entries stay shown; a non-null list is kept by
	 * reference, so later changes to it show after the next refresh.
	 */
	public void setData(List<NewsZan> data){
		if (data!=null) {
			this.listItems = data;
			notifyDataSetChanged();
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
	
	
	private DisplayImageOptions options;
	/**
	 * Sex 1 picks the boy drawable and any other value, including 0, picks the girl drawable; the
	 * result goes into the options field that getView reads right after this call.
	 */
	private void setDisplayImageOptions(int sex){
		int logo=(sex==1)?R.drawable.boy:R.drawable.girl;
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(logo)
		.showImageForEmptyUri(logo)
		.showImageOnFail(logo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.laud_icon=(ImageView) convertView.findViewById(R.id.laud_icon);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		NewsZan item = listItems.get(position);
		// Each bind overwrites the image's tag with the current entry, so on a recycled view the
		// tag matches the avatar being shown.
		listItemView.laud_icon.setTag(item);
       setDisplayImageOptions(item.getSex());
	   ImageLoader.getInstance().displayImage(item.getIcoPath(), listItemView.laud_icon,options);//加载人员头像
		if (listItems == null) {}
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView laud_icon;
	}
	


}
