/*
 * ListView that shows a footer and asks a listener for more rows when scrolling stops at the last
 * item. initFooterView, or setFooterView which calls it, must run first: it inflates and hides the
 * footer and registers the list as its own scroll listener. While a load runs, currentState is 1
 * and further triggers are ignored. The caller ends a load with onFooterRefreshComplete, which
 * hides the footer and resets the state to 0.
 */
package com.lanberio.maljob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;

public class LoadmoreListView extends ListView implements AbsListView.OnScrollListener{
	
	private OnLoadMoreListener<ListView> mOnLoadMoreListener;
	private View footerView;
	private ProgressBar footerLoadProgressBar;
	private TextView footerTextView;

	private LayoutInflater mInflater;
	
	private int currentState;//刷新状态：0 正常，1 加载中
	private boolean hasLoadMore = true;//判断是否有更多数据
	
	public LoadmoreListView(Context context) {
		super(context);
	}

	public LoadmoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadmoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initFooterView(Context context){
		this.mInflater = LayoutInflater.from(context);
		footerView = mInflater.inflate(R.layout.listfooter_more, null);
		footerLoadProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerTextView = (TextView) footerView.findViewById(R.id.load_more);
		
		hasLoadMore = true;//设置加载更多
		
		// Added as a footer, so getCount includes it and the last visible position only reaches it
		// at the very end of the list.
		this.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		this.setOnScrollListener(this);
	}
	
	/**
	 * 刷新成功，来改变状态和隐藏尾巴
	 */
	public void onFooterRefreshComplete() {
		currentState = 0;//加载结束，更改状态
		footerView.setVisibility(View.GONE);
	}
	
	/**
	 * 设置监听器
	 */
	public final void setOnLoadMoreListener(OnLoadMoreListener<ListView> listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Every condition must hold: scrolling has stopped, a listener exists, no load is running,
		// the list is not empty and the last position, the footer included, is visible; with 20
		// rows plus the footer, getCount is 21 and the load starts once position 20 is visible.
		if (scrollState == SCROLL_STATE_IDLE
				&& mOnLoadMoreListener != null
				&& currentState != 1 //不是加载中的状态，才可以进入加载状态
				&& view.getLastVisiblePosition() == view.getCount() -1//滚动到最后一个位置
				&& view.getCount() != 0
				&& hasLoadMore//有更多数据
				) {
			footerView.setVisibility(View.VISIBLE);
			currentState = 1;
			mOnLoadMoreListener.onLoadMore(this);
		}
	}
	
	/**
	 * 初始化尾部视图
	 * @param context
	 */
	public void setFooterView(Context context){
		initFooterView(context);
	}
	
	
	public interface OnLoadMoreListener<V extends View> {
		void onLoadMore(LoadmoreListView v);
	}
	
}
