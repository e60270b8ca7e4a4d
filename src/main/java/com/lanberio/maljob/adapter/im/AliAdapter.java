/*
 * Backs a grid of animated emoji where each cell is an ImageView showing the emoji's drawable, and
 * a tap's item is the image name, not the ChatEmoji itself.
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
 * 动态表情面板一页的表情；点击的项即发送的消息内容
 */
public class AliAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatEmoji> data;
	private int size;

	public AliAdapter(Context context, List<ChatEmoji> list) {
		this.mContext = context;
		this.data = list;
		// The cell height is 70 dp converted to pixels once and then truncated, so at density 2 it
		// is 140 px.
		size = (int) (70 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 表情的图片名，作为类型3的消息内容发送
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position).getFaceName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view already has the layout, scale type and padding set here, so only its
		// image is replaced below.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(8, 8, 8, 8);
		} else {
			imageView = (ImageView) convertView;
		}
		// The ChatEmoji id is passed straight through as a drawable resource id.
		imageView.setImageResource(data.get(position).getId());
		return imageView;
	}
}
