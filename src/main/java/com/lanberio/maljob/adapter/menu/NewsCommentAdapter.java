/*
 * Lists comments on a news post, with each row showing the commenter's name, city, formatted time,
 * text and a rounded avatar. setData replaces or extends the comment list, and addOneData puts a
 * new comment at the top. getView binds each row and rebuilds the shared image options just before
 * loading the avatar, so the placeholder matches that row's commenter.
 */
package com.lanberio.maljob.adapter.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.DateTools;
import com.lanberio.maljob.bean.personcenter.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

	static class ViewHolder {
		// 用户名称
		TextView name;
		// 用户地址
		TextView address;
		// 回复时间
		TextView time;
		// 回复内容
		TextView content;
		// 头像
		ImageView icon;
	}

	private ArrayList<Comment> comments = new ArrayList<Comment>();
	LayoutInflater inflater = null;
	Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public NewsCommentAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Type 1 (company) always gets the company logo. Otherwise sex 1 or 2 picks the male or female
	 * avatar, and any other value leaves the resource at 0. The same placeholder covers loading,
	 * an empty URI and failure, with corners rounded at radius 10, memory and disk caching, and
	 * RGB_565 bitmaps.
	 */
	private void setDisplayImageOptions(int sex, int type) {
		int defaultImg = 0;
		if (type == 1)// 公司
			defaultImg = R.drawable.comp_logo;
		else if (sex == 1)// 男用户
			defaultImg = R.drawable.boy_round;
		else if (sex == 2)// 女用户
			defaultImg = R.drawable.girl_round;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * A refresh keeps the caller's list and casts it to ArrayList, so that list must be an
	 * ArrayList; appending has no such requirement. A null list does nothing.
	 */
	public void setData(List<Comment> list, boolean isRefresh) {
		if (list != null) {
			if (isRefresh)
				comments = (ArrayList<Comment>) list;
			else
				comments.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The new comment goes first, and the list view is signalled with notifyDataSetInvalidated
	 * instead of notifyDataSetChanged.
	 */
	public void addOneData(Comment comment) {
		comments.add(0, comment);
		this.notifyDataSetInvalidated();
	}

	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder mHolder;
		Comment comment = comments.get(position);
		if (view == null) {
			mHolder = new ViewHolder();
			view = inflater.inflate(R.layout.news_comment_item, null);
			mHolder.name = (TextView) view
					.findViewById(R.id.comment_item_name);
			mHolder.time = (TextView) view
					.findViewById(R.id.comment_item_time);
			mHolder.content = (TextView) view
					.findViewById(R.id.comment_item_text);
			mHolder.icon = (ImageView) view
					.findViewById(R.id.comment_item_icon);
			mHolder.address = (TextView) view
					.findViewById(R.id.comment_item_address);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		mHolder.name.setTag(comment);
		mHolder.name.setText(comment.getNikeName());
		mHolder.content.setText(comment.getContent());
		// This must come before displayImage below, which reads the options this call rebuilds for
		// the current comment.
		setDisplayImageOptions(comment.getSex(), comment.getType());
		// If the creation time fails to parse, the time label keeps whatever text the recycled
		// view last had.
		try {
			mHolder.time.setText(DateTools.setTimeSolt(comment.getCreateTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mHolder.address.setText(comment.getCityName());
		imageLoader.displayImage(comment.getUserPic(), mHolder.icon, options);
		return view;
	}

}
