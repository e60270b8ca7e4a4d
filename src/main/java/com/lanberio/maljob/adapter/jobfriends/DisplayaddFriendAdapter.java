/*
 * Shows a list of image paths as rows holding a single ImageView each. setData replaces the path
 * array and refreshes the list; a null array is ignored. getView loads each path with the image
 * loader into the reused row.
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DisplayaddFriendAdapter extends BaseAdapter {
	private static final String TAG = "EnterpriseTypeAdapter.class";
	private String[] listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private ListItemView listItemView = null; // 自定义控件集合

	static class ListItemView { // 自定义控件集合
		public ImageView icon;
	}

	public DisplayaddFriendAdapter(Context context, int resource) {
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.length;
	}

	public void setData(String[] list) {
		if (list == null) {
			return;
		} else {
			listItems = list;
			notifyDataSetChanged(); // 通知底层控件数据刷新，及时更新显示数据
		}
	}

	public Object getItem(int position) {
		return listItems[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.icon = (ImageView) convertView.findViewById(R.id.search_item_photo);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		String path = listItems[position];
		// The options are built again on every call. The picture drawable is shown only for an
		// empty URI; no image is set for loading or failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.picture).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(path, listItemView.icon, options);
		// The whole path array is stored as the tag, not the path of this row.
		listItemView.icon.setTag(listItems);
		if (listItems == null)
			return convertView;

		return convertView;
	}
}
