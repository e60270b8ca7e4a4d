/*
 * Displays a list of HrNews notices; each row shows the company name, interview time, title, a
 * coloured confirm-state label and a chat icon. Callers fill or extend the list through setData,
 * then change it with clearData, deleteData or updateData. Each of these redraws through
 * notifyDataSetChanged when it changes the list, but only setData reports the resulting count to
 * the optional OnDataSizeLisenter.
 */
package com.lanberio.maljob.adapter.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.common.Viewholder;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.humanmsg.HrNews;

import java.util.ArrayList;
import java.util.List;

/**
 *通知消息列表适配器
 */
public class HumanMsgListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater listContainer;
	/**
	 * Starts empty so appends work before any refresh; after a refresh this is the caller's own
	 * list, so later appends and removals change that list as well.
	 */
	private List<HrNews> listItems = new ArrayList<HrNews>();
	private int itemViewResource;
	private OnDataSizeLisenter dataLisenter;

	public HumanMsgListAdapter(Context context, int resource) {
		this.mContext = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/** 添加数据源 */
	public void setData(List<HrNews> list, boolean ISREFRESH) {
		if (list != null) {
			// A refresh replaces the contents, otherwise the batch is appended: with 10 rows shown
			// and a 5-item batch, refresh leaves 5 and append leaves 15, and that total is what
			// the listener receives.
			if (ISREFRESH) {
				listItems = list;
			} else {
				listItems.addAll(list);
			}
			getDataSize(listItems.size());
			this.notifyDataSetChanged();
		}
	}

	/** 清空数据 */
	public void clearData(boolean isClear) {
		// Does nothing unless isClear is true, and never informs the size listener.
		if (isClear && listItems != null) {
			listItems.clear();
			this.notifyDataSetChanged();
		}
	}

	/** 回调当前数据条数 */
	public void getDataSize(int size) {
		if (dataLisenter != null) {
			dataLisenter.OnDataSize(size);
		}
	}

	// 根据位置删除数据
	public void deleteData(int position) {
		// Out-of-range positions are ignored, but the list is still redrawn.
		if (position >= 0 && position < listItems.size()) {
			listItems.remove(position);
		}
		notifyDataSetChanged();
	}

	public void updateData(Long id, int position, int status) {
		int index = -1;
		// Finds the item by id rather than by position, taking the first match.
		for (int i = 0; i < listItems.size(); i++) {
			if (listItems.get(i).getId().equals(id)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			HrNews hrNews = listItems.get(index);
			// A status of -1 keeps the current confirm state, while the new-message flag is
			// cleared whenever a match is found.
			if (status != -1) {
				hrNews.setConfirm(status);
			}
			hrNews.setIsNew(0);// 设置是否是新消息
			// Removing and reinserting at the same index keeps row order; if no id matches,
			// nothing changes and no redraw occurs.
			listItems.remove(index);
			listItems.add(index, hrNews);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HrNews hrNews = listItems.get(position);
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
		}
		TextView msg_name = Viewholder.get(convertView, R.id.msg_name);
		TextView msg_time = Viewholder.get(convertView, R.id.msg_time);
		TextView msg_content = Viewholder.get(convertView, R.id.msg_content);
		TextView msg_confirm = Viewholder.get(convertView, R.id.msg_confirm);
		ImageView msg_chat = Viewholder.get(convertView, R.id.msg_chat);

		msg_name.setTag(hrNews);
		msg_name.setText(hrNews.getCompanyName());
		msg_time.setText(hrNews.getIntervieTime());
		msg_content.setText(hrNews.getTitle());

		// Confirm state 1 shows accepted on green, 2 shows rejected on red, and any other value,
		// including 0, shows unprocessed on grey.
		if (hrNews.getConfirm() == 1) {
			msg_confirm.setText(" 已接受 ");
			msg_confirm.setBackground(mContext.getResources().getDrawable(
					R.drawable.green_round_btn));
		} else if (hrNews.getConfirm() == 2) {
			msg_confirm.setText(" 已拒绝 ");
			msg_confirm.setBackground(mContext.getResources().getDrawable(
					R.drawable.red_btn));
		} else {
			msg_confirm.setText(" 未处理 ");
			msg_confirm.setBackground(mContext.getResources().getDrawable(
					R.drawable.grey_btn));
		}
		// The listener is set on every bind, so a recycled row opens the chat for the company it
		// now shows, not an earlier one.
		msg_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.openChat(mContext, hrNews.getCompanyId(),
						2);
			}
		});
		return convertView;
	}
}
