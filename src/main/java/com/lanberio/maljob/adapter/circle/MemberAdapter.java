/*
 * Binds a list of Member entries to rows showing a rounded avatar, a nickname and a signature.
 * Unlike the per-row options elsewhere, the image options are built once in the constructor, with
 * a single avatar placeholder and a corner radius of 10. setData replaces the list by reference
 * and refreshes. getView reuses the holder kept in a recycled view's tag, fills the two text views
 * and asks the shared ImageLoader to load the icon path. getItem and getItemId return fixed
 * values, so the name view's tag is where the bound Member can be read back.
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
import com.lanberio.maljob.bean.circle.Member;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MemberAdapter extends BaseAdapter{
	private List<Member> item;
	private ListItemView listItemView;
	private Context mContext;
	private DisplayImageOptions options;
	private LayoutInflater listContainer;
	public MemberAdapter(final Context mContext) {
		this.mContext=mContext;
		this.listContainer = LayoutInflater.from(mContext);
		initOption();
	}
    /**
     * Null is ignored and the earlier list stays; until the first non-null call getCount reports
     * 0.
     */
    public void setData(final List<Member> item){
    	if (item!=null) {
			this.item=item;
			notifyDataSetChanged();
		}
     }
    /**
     * One placeholder covers loading, an empty URI and failure, memory and disc caching are both
     * on, and RoundedBitmapDisplayer(10) rounds the corners by 10 pixels.
     */
    private void initOption(){
    	options=new DisplayImageOptions.Builder()
    	.showImageOnLoading(R.drawable.avatar)
    	.showImageForEmptyUri(R.drawable.avatar)
    	.showImageOnFail(R.drawable.avatar)
    	.displayer(new RoundedBitmapDisplayer(10))
    	.cacheInMemory(true)
    	.cacheOnDisc(true)
    	.build();}
	@Override
	public int getCount() {
		return item==null?0:item.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int posision, View convertView, ViewGroup arg2) {
		if (convertView==null) {
				convertView=listContainer.inflate(R.layout.cg_member_list_item, null);
				listItemView=new ListItemView();
				listItemView.icon=(ImageView) convertView.findViewById(R.id.cg_member_icon);
				listItemView.name=(TextView) convertView.findViewById(R.id.cg_member_name);
				listItemView.signtrue=(TextView) convertView.findViewById(R.id.cg_member_signtrue);
				convertView.setTag(listItemView);
			}else {
				listItemView=(ListItemView) convertView.getTag();
			}
		Member itemName=item.get(posision);
		// The name view's tag carries the bound Member, the only link from a row back to its data,
		// since getItem yields null.
		listItemView.name.setTag(itemName);
		listItemView.name.setText(itemName.getNickName());
		listItemView.signtrue.setText(itemName.getSignature());
		//加载圈内成员头像
	    ImageLoader.getInstance().displayImage(itemName.getIcoPath(), listItemView.icon,options);
		return convertView;
	}
	static class ListItemView{
		public ImageView icon;		//头像
		public TextView name;	     //名称
		public TextView signtrue;	//签名
	}
}
