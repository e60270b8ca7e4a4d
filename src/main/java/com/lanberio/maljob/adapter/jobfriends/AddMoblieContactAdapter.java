/*
 * Backs a checkable list of phone contacts; each row shows a Contact's picture, name and number
 * and a check box. setData swaps in the caller's list and getData hands back that same list, so
 * the check states toggled in the rows can be read from it afterwards. The checked state lives on
 * each Contact, while the box's tag holds the last value this adapter set.
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.maljob.bean.jobfriends.Contact;

import java.util.List;

/**
 * 手机联系人列表适配器
 */
public class AddMoblieContactAdapter extends BaseAdapter {

	/**
	 * Stays null until setData receives a non-null list; until then getCount reports 0.
	 */
	private List<Contact> listItems;
	private ListItemView listItemView = null;
	private Context mContext;
	private int itemViewResource;

	private LayoutInflater listContainer;

	public AddMoblieContactAdapter(Context context, int Resource) {
		mContext = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = Resource;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * When SetInvalidated is true, the adapter sends notifyDataSetInvalidated, telling the list
	 * that the old data is no longer valid, instead of notifyDataSetChanged.
	 */
	public void setData(List<Contact> list, boolean SetInvalidated) {
		if (list != null) {
			this.listItems = list;
			if (SetInvalidated) {
				notifyDataSetInvalidated();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	public List<Contact> getData() {
		return listItems;
	}

	/**
	 * Unlike the other adapters here, this returns the Contact at the position.
	 */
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
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.icon = (ImageView) convertView
					.findViewById(R.id.add_mobile_pic);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.add_mobile_item_name);
			listItemView.number = (TextView) convertView
					.findViewById(R.id.add_mobile_item_number);
			listItemView.checkBox = (CheckBox) convertView
					.findViewById(R.id.add_mobile_item_check);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The click listener is replaced on every bind so that it captures this row's contact and
		// position rather than those of a row the view showed before.
		final Contact contact = listItems.get(position);
		listItemView.name.setTag(contact);
		listItemView.name.setText(contact.getName());
		listItemView.number.setText(contact.getMobile());
		listItemView.icon.setImageBitmap(contact.getBitmap());
		listItemView.checkBox.setChecked(contact.isCheck());
		listItemView.checkBox.setTag(contact.isCheck());
		listItemView.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state comes from the tag, not from the box: a tag of false sets the
				// contact to checked and the tag to true. Removing and re-adding the contact at
				// position keeps the list order unchanged.
				Boolean isCheck = (Boolean) v.getTag();
				contact.setCheck(!isCheck);
				v.setTag(!isCheck);
				listItems.remove(position);
				listItems.add(position, contact);
			}
		});
		return convertView;
	}

	static class ListItemView {
		public ImageView icon;
		public TextView name;
		public TextView number;
		public CheckBox checkBox;
	}

}
