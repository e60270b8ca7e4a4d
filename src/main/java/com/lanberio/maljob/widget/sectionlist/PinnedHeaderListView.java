package com.lanberio.maljob.widget.sectionlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前组的组头固定在列表顶部，下一组的组头到来时把它推上去。
 * 配合SectionedBaseAdapter使用。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mCurrentHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int headerCount = getHeaderViewsCount();
		int position = firstVisibleItem - headerCount;
		// No pinned header while the list's own header views are at the top.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			mCurrentHeader = null;
			invalidate();
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		ensurePinnedHeaderLayout(mCurrentHeader);
		mHeaderOffset = 0;
		// The next section header pushes the pinned one up as it reaches it.
		for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
			int p = i - headerCount;
			if (p >= mAdapter.getCount()) {
				break;
			}
			if (mAdapter.isSectionHeader(p)) {
				View next = getChildAt(i - firstVisibleItem);
				if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void ensurePinnedHeaderLayout(View header) {
		if (header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			ViewGroup.LayoutParams params = header.getLayoutParams();
			int heightSpec;
			if (params != null && params.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * 把列表的点击换算成组头点击或组内某行的点击（列表自己的头部不回调）
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			SectionedBaseAdapter sectionedAdapter = (SectionedBaseAdapter) adapter;
			int position = rawPosition - ((ListView) adapterView).getHeaderViewsCount();
			if (position < 0 || position >= sectionedAdapter.getCount()) {
				return;
			}
			int section = sectionedAdapter.getSectionForPosition(position);
			int positionInSection = sectionedAdapter.getPositionInSectionForPosition(position);
			if (positionInSection == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, positionInSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
