/*
 * Shows a list of Contact rows with a picture, name, number and check box, and keeps each checked
 * state on the Contact object itself. getView binds recycled rows through a ListItemView holder
 * stored in the view's tag. A check box click flips the contact's flag, so the state survives
 * scrolling, and getData returns that same list with the flags.
 */
package com.lanberio.maljob.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.circle.Contact;

import java.util.List;

public class AddMoblieContactAdapter extends BaseAdapter{
	
	private List<Contact> listItems;
	private LayoutInflater listContainer;		//视图容器
	private int itemViewResource;				//item视图资源
	static class ListItemView{					//自定义控件集合  
        public ImageView icon;    
        public TextView name;    
        public TextView number;
        public CheckBox checkBox;
	 }
	private Context mContext;
	
	/**
	 * 实例化Adapter
	 * @param context
	 * @param resource
	 */
	public AddMoblieContactAdapter(Context context,int  resource) {
		mContext = context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器
		this.itemViewResource = resource;
	}
	
	@Override
	public int getCount() {
		return listItems==null?0:listItems.size();
	}
	
	/**
	 * SetInvalidated chooses notifyDataSetInvalidated instead of notifyDataSetChanged. A null list
	 * is ignored and the old one is kept.
	 */
	public void setData(List<Contact> list,boolean SetInvalidated) {
		if(list!=null){
			this.listItems = list;
			if(SetInvalidated) {
				this.notifyDataSetInvalidated();
			} else {
				this.notifyDataSetChanged();
			}
		}
		
	}
	
	public List<Contact> getData() {
		return this.listItems;
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 自定义视图
		ListItemView  listItemView = null;
		// Child views are looked up only when a new row is inflated. Otherwise the holder is read
		// back from the tag, which avoids repeated lookups on recycled rows.
		if (convertView == null) {    
			convertView = listContainer.inflate(this.itemViewResource, null);    
			listItemView = new ListItemView();    
			//获取控件对象  
            listItemView.icon  = (ImageView)convertView.findViewById(R.id.add_mobile_pic);    
            listItemView.name = (TextView)convertView.findViewById(R.id.add_mobile_item_name);  
            listItemView.number = (TextView)convertView.findViewById(R.id.add_mobile_item_number);   
            listItemView.checkBox = (CheckBox)convertView.findViewById(R.id.add_mobile_item_check);   
            //设置控件集到convertView  
            convertView.setTag(listItemView);    
        }else {    
            listItemView = (ListItemView)convertView.getTag();    
        }
		
		//设置文字和图片  
		final Contact contact = listItems.get(position);
		listItemView.name.setTag(contact);
		listItemView.name.setText(contact.getName()); 
		listItemView.number.setText(contact.getMobile());
		listItemView.icon.setImageBitmap(contact.getBitmap());  
		// Checked state is set from the contact on every bind, so a recycled row does not keep the
		// previous contact's tick.
		listItemView.checkBox.setChecked(contact.isCheck());
		listItemView.checkBox.setTag(contact.isCheck());
		
		listItemView.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the state from the last bind or click. With tag true, the contact
				// becomes unchecked and the tag false. The contact is then removed and put back at
				// the same position, which keeps the list order.
				Boolean isCheck = (Boolean) v.getTag();
				contact.setCheck(isCheck?false:true);
				v.setTag(!isCheck);
				listItems.remove(position);
				listItems.add(position, contact);
			}
		});
		
		return convertView;
	}
	
}
