/*
 * Binds a list of comments to rows showing name, relative time, city, text and a rounded avatar.
 * setData replaces or extends the comments list and addOneData puts a new comment at the top, each
 * followed by a change notification. getView rebuilds the shared image options from each comment's
 * sex and type just before loading that row's avatar.
 */
package com.lanberio.maljob.adapter.personcenter;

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

    private ArrayList<Comment> comments = new ArrayList<Comment>();
    LayoutInflater inflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Activity activity;
    private DisplayImageOptions options;

    public NewsCommentAdapter(Activity activity) {
	this.activity = activity;
	inflater = LayoutInflater.from(activity);
    }

    /**
     * Type 1 selects the company logo; otherwise sex 1 and 2 select the boy and girl avatars, and
     * any other sex leaves res at 0. The same drawable serves while loading, for an empty URI and
     * on failure, and corners are rounded with radius 10.
     */
    private void setDisplayImageOptions(int sex, int type) {
	int res = 0;

	if (type == 1) {// 如果是公司
	    res = R.drawable.comp_logo;
	} else {
	    if (sex == 1) {
		res = R.drawable.boy_round;
	    } else if (sex == 2) {
		res = R.drawable.girl_round;
	    }
	}

	options = new DisplayImageOptions.Builder().showImageOnLoading(res) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(res) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(res) // 设置图片加载/解码过程中错误时候显示的图片
		.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.build();
    }

    /**
     * Refresh keeps the caller's list object, so it must be an ArrayList or the cast throws
     * ClassCastException; otherwise items are appended. A null list is ignored.
     */
    public void setData(List<Comment> list, boolean isRefresh) {
	if (list != null) {
	    if (isRefresh) {
		comments = (ArrayList<Comment>) list;
	    } else {
		comments.addAll(list);
	    }
	    notifyDataSetChanged();
	}
    }

    /**
     * The new comment goes in at the top. Notifying a change makes the list rebuild its rows from
     * the current data.
     */
    public void addOneData(Comment comment) {
	comments.add(0, comment);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
	return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder mHolder;
	Comment comment = comments.get(position);
	if (convertView == null) {
	    mHolder = new ViewHolder();
	    convertView = inflater.inflate(R.layout.news_comment_item, null);
	    mHolder.name = (TextView) convertView.findViewById(R.id.comment_item_name);
	    mHolder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
	    mHolder.content = (TextView) convertView.findViewById(R.id.comment_item_text);
	    mHolder.icon = (ImageView) convertView.findViewById(R.id.comment_item_icon);
	    mHolder.address = (TextView) convertView.findViewById(R.id.comment_item_address);
	    convertView.setTag(mHolder);

	} else {
	    mHolder = (ViewHolder) convertView.getTag();
	}

	// The comment is stored on the name view so it can be read back from that view later.
	mHolder.name.setTag(comment);
	mHolder.name.setText(comment.getNikeName());
	mHolder.content.setText(comment.getContent());
	// Must run before displayImage, since options is one field rebuilt for every row.
	setDisplayImageOptions(comment.getSex(), comment.getType());
	try {
	    mHolder.time.setText(DateTools.setTimeSolt(comment.getCreateTime()));
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	mHolder.address.setText(comment.getCityName());
	imageLoader.displayImage(comment.getUserPic(), mHolder.icon, options);
	return convertView;
    }

    /**
     * Caches a row's child views in its tag so they are looked up once per inflated row.
     */
    static class ViewHolder {
	TextView name;
	TextView time;
	TextView content;
	ImageView icon;
	TextView address;
    }
}
