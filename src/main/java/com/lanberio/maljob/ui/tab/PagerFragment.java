/*
 * Abstract base for fragments shown as pages: subclasses implement setPageCurrentItem, and outside
 * code may attach a PageChangeListener for them to call.
 */
package com.lanberio.maljob.ui.tab;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public abstract class PagerFragment extends SherlockFragment {
	protected PageChangeListener pageChangeListener;

	protected abstract void setPageCurrentItem(int pos);

	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Receives the index of the page that became selected.
	 */
	public interface PageChangeListener {
		void onPageSelected(int pos);
	}
}
