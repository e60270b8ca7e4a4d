/*
 * Shows nearby people as rows with a rounded avatar, a name, a formatted distance and the duty
 * text. setdata either replaces the list (refresh) or appends a page to it. It then reports the
 * new total to an optional OnDataSizeLisenter before refreshing the view. getView binds through a
 * holder stored in each recycled view's tag and rebuilds the image options for every row, so the
 * placeholder follows that person's sex. The list is held by reference, so an appended page goes
 * into whatever list the last refresh supplied.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PeopleNearbyAdapter extends BaseAdapter {
	private List<ThePeopleNearby> data;
	private LayoutInflater listContainer;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	private OnDataSizeLisenter dataLisenter;
	private Context mContext;

	public PeopleNearbyAdapter(Context mContext) {
		this.mContext = mContext;
		this.listContainer = LayoutInflater.from(mContext);
	}

	/**
	 * A null page is ignored in both modes, leaving the count and the listener untouched; the
	 * append branch adds to the stored list, which holds nothing until a refresh call has set it.
	 */
	public void setdata(List<ThePeopleNearby> data,boolean isRefresh) {
		if (data != null) {
			if (isRefresh) {
				this.data=data;
			}else {
				this.data.addAll(data);
			}
			// The listener gets the total after the merge: 20 rows followed by an appended page of
			// 10 report 30.
			getDataSize(this.data.size());
			this.notifyDataSetChanged();
		}
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter lisenter) {
		this.dataLisenter = lisenter;
	}

	/**
	 * Forwards the given count to the listener when one is set and does nothing otherwise; setdata
	 * calls it after each non-null update.
	 */
	public void getDataSize(int position) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(position);
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Sex 1 gives the round boy placeholder and every other value the round girl one, with corners
	 * rounded by 10 pixels; the result is stored in the options field that the next displayImage
	 * call uses.
	 */
	private void setDisplayImageOptions(int sex){
		int logo=(sex==1)?R.drawable.boy_round:R.drawable.girl_round;
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(logo)
		.showImageForEmptyUri(logo)
		.showImageOnFail(logo)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_people_nearby,
					null);
			viewHolder = new ViewHolder();
			viewHolder.people_nearby_avator = (ImageView) convertView
					.findViewById(R.id.people_nearby_avator);
			viewHolder.people_nearby_name = (TextView) convertView
					.findViewById(R.id.people_nearby_name);
			viewHolder.people_nearby_distance = (TextView) convertView
					.findViewById(R.id.people_nearby_distance);
			viewHolder.people_nearby_signature = (TextView) convertView
					.findViewById(R.id.people_nearby_signature);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ThePeopleNearby people = data.get(position);
		// A null entry skips all binding, so a recycled row keeps the avatar and text of the
		// person it showed before.
		if (people!=null) {
			setDisplayImageOptions(people.getSex());
			ImageLoader.getInstance().displayImage(people.getAvatar(),
					viewHolder.people_nearby_avator, options);
			viewHolder.people_nearby_name.setText(people.getName());
			viewHolder.people_nearby_distance.setText(StringUtils
					.getDistance(people.getKm()));
			// The distance view's tag holds the same formatted text as its label, computed a
			// second time from getKm.
			viewHolder.people_nearby_distance.setTag(StringUtils.getDistance(people.getKm()));
			viewHolder.people_nearby_signature.setText(people.getDuty());
		}
		return convertView;
	}

	class ViewHolder { // 自定义控件集合
		private ImageView people_nearby_avator;// 头像
		private TextView people_nearby_name;// 名称
		private TextView people_nearby_distance;// 距离
		private TextView people_nearby_signature;// 签名
	}
	
	

}
