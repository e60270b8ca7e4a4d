package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<String> dataList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	public GridImageAdapter(Context c,ArrayList<String> dataList,ImageLoader loader){
		mContext = c;
		this.dataList = dataList;
		this.loader = loader;
		initOption();
	}
	private void initOption(){
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.work_info_img)
		.showImageOnFail(R.drawable.work_info_img)
		.showImageOnLoading(R.drawable.work_info_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	/**
	 * A null list is ignored and the old one stays shown. The list is kept by reference, so later
	 * changes to it appear at the next redraw.
	 */
	public void setDataList(ArrayList<String> dataList){
		if(dataList != null){
			this.dataList = dataList;
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A recycled view already carries its ViewHolder in its tag, so the ImageView lookup runs
		// only for newly inflated cells.
		if(convertView!=null){
			view=convertView;
			holder=(ViewHolder) view.getTag();
		}else{
			view=View.inflate(mContext, R.layout.item_published_grida, null);
			holder=new ViewHolder();
			holder.imageview=(ImageView) view.findViewById(R.id.item_grida_image);
			view.setTag(holder);
		}

		
		// A position at or past the list end falls back to the "camera_default" marker. For
		// example, with 3 paths, position 3 gets the marker and shows photo_add.
		String path = (dataList != null && position < dataList.size()) ? dataList.get(position) : "camera_default";
		if (path.contains("camera_default")) {
			// Built on each call for marker cells so that photo_add is shown instead of the
			// work_info_img fallback in the shared options.
			DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.photo_add)
			.showImageOnFail(R.drawable.photo_add)
			.showImageOnLoading(R.drawable.photo_add)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			loader.displayImage(path, holder.imageview,option);
			
		} else {//加载本地图片
			loader.displayImage("file://"+path, holder.imageview,options);
		}
		return view;
	}
	static class ViewHolder{
		ImageView imageview;
	}

}
