package com.lanberio.maljob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，用在ListView、ScrollView之中
 */
public class CusGridView extends GridView {

	public CusGridView(Context context) {
		super(context);
	}

	public CusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the grid measure every row, so it shows all items.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size is shifted by 2 because the top two bits of a MeasureSpec hold the mode and
		// only the lower 30 hold the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
