/*
 * ListView that, on each finger-down, picks the pressed-state selector by the touched row's place
 * in the list: first, last, the only row, or a middle row. Only the selector changes, and the
 * touch itself is left to ListView.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanberio.R;

public class RoundedRectListView extends ListView {

	public RoundedRectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundedRectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedRectListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			// Taps on empty space give INVALID_POSITION, which keeps the current selector.
			int itemnum = pointToPosition(x, y);

			if (itemnum == AdapterView.INVALID_POSITION) {

			} else {

				// A one-row list is both first and last and gets its own drawable.
				if (itemnum == 0) {

					if (itemnum == (getAdapter().getCount() - 1)) {

						setSelector(R.drawable.poplist_grayoneradius);
					} else {

						setSelector(R.drawable.poplist_graytopradius);
					}
				} else if (itemnum == (getAdapter().getCount() - 1)) {

					setSelector(R.drawable.poplist_graybottomradius);
				} else {

					setSelector(R.drawable.poplist_graycenterradius);
				}
			}
		}
			break;
		}

		// The method never intercepts on its own and returns whatever ListView decides.
		return super.onInterceptTouchEvent(ev);
	}

}
