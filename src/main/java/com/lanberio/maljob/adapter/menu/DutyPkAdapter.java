/*
 * Shows a single-choice list of Duty types whose selection is tracked by Duty id. setData stores
 * the list and the selected id and redraws. Tapping a row turns its row-index tag into that row's
 * Duty id, stores it through setSelectedPosition and forwards it to an optional
 * OnItemClickListener. getView sets each row's label, text size, and selected or normal
 * background, and reattaches the shared click listener.
 */
package com.lanberio.maljob.adapter.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.Viewholder;
import com.lanberio.maljob.bean.personcenter.Duty;

import java.util.List;

/**
 * Same as DutyAdapter, except that row 0 is also highlighted when the selection is 0.
 */
public class DutyPkAdapter extends BaseAdapter {
	public interface OnItemClickListener {
        void onItemClick(View view, Long position);
    }
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;
	private int selectedDrawble;
	private int normalDrawbleId;
	private String[] mArrayData;
	private List<Duty> mListData;
	private Long selectedPos = 0L;
	private float textSize;
	 
	public DutyPkAdapter(Context context,int sId ,int nId) {	
		this.mContext = context;		
		selectedDrawble = sId;
		normalDrawbleId = nId; 
		init();
	}
	
	/**
	 * The id is stored directly and the list redrawn, without passing through setSelectedPosition.
	 */
	public void setData(List<Duty> d,Long position){
		mListData = d;
		selectedPos = position;
		notifyDataSetChanged();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The tag holds the Integer row index; the Duty at that index supplies the id that
				// is stored and passed to the listener.
				selectedPos = mListData.get((Integer) v.getTag()).getId();
				setSelectedPosition(selectedPos);
				if(mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(v,selectedPos);
			}
		};
	}
	private View.OnClickListener onClickListener;
	
	/**
	 * Any id is stored as long as data is set.
	 */
	public void setSelectedPosition(Long pos) {
			if (mListData != null) {
				selectedPos = pos;
				notifyDataSetChanged();
			}
	}

	public Long getSelectedPosition() {
		// With list data set this returns the stored id; otherwise it returns 0.
		if (mArrayData != null && selectedPos < mArrayData.length)
			return selectedPos;
		if (mListData != null)
			return selectedPos;
		return 0L;
	}
	
	public void setTextSize(float tSize){
		textSize = tSize;
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int id) {
		
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.choose_item, null);
		}
		TextView view = Viewholder.get(convertView, R.id.choose_item_tv);
		// The row index is stored here for the click listener to read.
		view.setTag(position);
		String mString = "";
		if (mListData != null) {
			if (position < mListData.size())
				mString = mListData.get(position).getTypeName();
		}
		else if (mArrayData != null) {
			if (position < mArrayData.length)
				mString = mArrayData[position];
		}
		// Any name that contains "不限" is shown as just "不限".
		if(mString.contains("不限")){
			view.setText("不限");
		}else{
			view.setText(mString);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// With a selection of 0, row 0 is highlighted even if its Duty id is, say, 7; any other
		// row whose id is 0 is highlighted too, through the equals branch below.
		if(position == 0 && selectedPos == 0){
			view.setBackgroundResource(selectedDrawble);
		}else{
			if (selectedPos != null && selectedPos.equals(mListData.get(position).getId())) {
				view.setBackgroundResource(selectedDrawble);
			} else {
				view.setBackgroundResource(normalDrawbleId);
			}
		}
		// The padding and click listener are reapplied on every bind because rows are reused.
		view.setPadding(20, 0, 0, 0);
		
		view.setOnClickListener(onClickListener);

		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}


}
