/*
 * Backs one page of the static emoji grid, in which each cell is an ImageView and getItem returns
 * the whole ChatEmoji.
 */
package com.lanberio.maljob.adapter.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.maljob.bean.im.ChatEmoji;

import java.util.List;

/**
 * 表情面板一页的表情（含删除键）
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatEmoji> data;
	private int size;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.mContext = context;
		this.data = list;
		// 40 dp converted once with the screen density and truncated, so at density 1.5 it is 60
		// px.
		size = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// New views are set up once; recycled ones keep that setup and only get a new image.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(6, 6, 6, 6);
		} else {
			imageView = (ImageView) convertView;
		}
		// An emoji without a picture (id 0) fills a cell and shows nothing.
		int id = data.get(position).getId();
		if (id == 0) {
			// Clearing the image matters for a recycled view, which would otherwise still show the
			// previous cell's picture.
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageResource(id);
		}
		return imageView;
	}
}
