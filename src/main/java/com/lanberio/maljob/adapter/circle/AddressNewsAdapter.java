/*
 * Lists map points of interest for choosing an address, with an extra first row meaning the
 * address is not shown. The selected row is marked with an icon.
 */
package com.lanberio.maljob.adapter.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lanberio.R;
import com.lanberio.core.common.Viewholder;

import java.util.List;

public class AddressNewsAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<PoiInfo> data;
	private LayoutInflater listContainer;		//视图容器
	private int selectposition;
	/**
	 * A single placeholder instance, recognised later by its address text.
	 */
	private PoiInfo pInfo = new PoiInfo();
	
	public AddressNewsAdapter(Context context) {
		mContext = context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器
	}
	
	public void setdata(List<PoiInfo> data, int selectposition) {
		if(data!=null){
			this.data = data;
			pInfo.address = "不显示";
			// The placeholder is inserted into the caller's own list at index 0, so every real
			// point shifts down by one position.
			this.data.add(0, pInfo);
			this.notifyDataSetChanged();
		}
		
	}
	public void setSelectposition(int selectposition) {
		this.selectposition = selectposition;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		 return data==null?0:data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) { 
			convertView = listContainer.inflate(R.layout.item_address_news, null);
		}
		
		ImageView icon =Viewholder.get(convertView, R.id.right_img);
		TextView name =Viewholder.get(convertView, R.id.title);  
		TextView content =Viewholder.get(convertView, R.id.address);
		
		PoiInfo poiInfo = data.get(position);
		// Rows are told apart by address text alone. The placeholder shows that text in the
		// job_name colour with the address line hidden; other rows show the name and the address.
		if(poiInfo.address.equals("不显示")) {
			content.setVisibility(View.GONE);
			name.setText(poiInfo.address);
			name.setTextColor(mContext.getResources().getColor(R.color.job_name));
		} else {
			name.setTextColor(mContext.getResources().getColor(R.color.black));
			name.setText(poiInfo.name);
			content.setText(poiInfo.address);
			content.setVisibility(View.VISIBLE);
		}
		
		// 选中项显示标记
			if(selectposition == position){
				icon.setVisibility(View.VISIBLE);
			}else {
				icon.setVisibility(View.GONE);
			}
		return convertView;
	}
	
}
