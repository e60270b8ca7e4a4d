package com.lanberio.maljob.widget.sectionlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组的Adapter：每组先是一行组头，后面是该组的各行。
 * 列表位置与(组, 组内位置)互相换算，组头的组内位置为-1。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return null;
		}
		return getItem(getSectionForPosition(position), positionInSection);
	}

	@Override
	public long getItemId(int position) {
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), positionInSection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	/**
	 * Headers and rows are recycled apart, so each kind gets back only its own views.
	 */
	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position < sectionEnd) {
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}
}
