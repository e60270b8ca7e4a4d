/*
 * Binds New items into rows that show the title, the creation time and a picture loaded through
 * Universal Image Loader. setData replaces or extends the list, passes a count to the optional
 * OnDataSizeLisenter and then redraws. getView reuses inflated rows through the ViewHolder kept in
 * each row's tag.
 */
package com.lanberio.maljob.adapter.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.personcenter.New;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *
 * 招聘资讯页面适配器
 */
public class JobNewsAdapter extends BaseAdapter {
	private ArrayList<New> jobNews = new ArrayList<New>();
	private LayoutInflater inflater = null;
	/** 图片加载图片工具 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private OnDataSizeLisenter dataLisenter;
	/**
	 * Built once in the constructor from the default_img_big drawable and passed to every image
	 * load.
	 */
	private DisplayImageOptions options;

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	public JobNewsAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
		options = ImageOptions.getDisplayImageOptions(R.drawable.default_img_big);
	}

	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}

	public void setData(ArrayList<New> jobNews, boolean isRefresh) {
		if (jobNews == null) {
			// A null batch only reports 0 to the listener; the list and the display stay
			// unchanged.
			getDataSize(0);
		} else {
			if (isRefresh) {
				this.jobNews = jobNews;
			} else {
				this.jobNews.addAll(jobNews);
			}
			// The parameter shadows the field, so this reports the size of the incoming batch, not
			// the total: with 10 rows shown, appending 5 reports 5.
			getDataSize(jobNews.size());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return jobNews == null ? 0 : jobNews.size();
	}

	@Override
	public New getItem(int position) {
		// Returns null for an empty list; otherwise the position must be within range.
		return (jobNews == null || jobNews.size() == 0) ? null : jobNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ViewHolder mHolder = null;
		New news = jobNews.get(position);
		// Child views are looked up only when a row is first inflated; a recycled row gets its
		// holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			mHolder = new ViewHolder();
			mView = inflater.inflate(R.layout.person_center_mation_child_item, null);
			mHolder.mationChildName = (TextView) mView
					.findViewById(R.id.mation_child_name);
			mHolder.mationChildTime = (TextView) mView
					.findViewById(R.id.mation_child_time);
			mHolder.icon = (ImageView) mView.findViewById(R.id.mation_child_img);
			mView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) mView.getTag();
		}
		mHolder.mationChildName.setTag(news);
		mHolder.mationChildName.setText(news.getTitle());
		mHolder.mationChildTime.setText(StringUtils.isEmptyString(news
				.getCreateTime()));
		// Runs on every bind so that a recycled ImageView is pointed at this row's picture.
		imageLoader.displayImage(news.getPicPath(), mHolder.icon,options);
		return mView;
	}

	static class ViewHolder {
		TextView mationChildName, mationChildTime;
		ImageView icon;
	}
}
