package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;

/**
 * 群搜索框：输入关键字搜索所选城市的群，取消时收起
 */
public class GroupSearchFragment extends SherlockFragment {

	public EditText search_et;
	private HidefragmentLisenter hidefragmentLisenter;

	public interface HidefragmentLisenter {
		void onHide();
	}

	public void setHidefragmentLisenter(HidefragmentLisenter hidefragmentLisenter) {
		this.hidefragmentLisenter = hidefragmentLisenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_search_fragment, container, false);
		search_et = (EditText) view.findViewById(R.id.search_et);
		view.findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_et.setText("");
				if (hidefragmentLisenter != null) {
					hidefragmentLisenter.onHide();
				}
			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String key = search_et.getText().toString().trim();
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isEmpty(key)) {
					UIHelper.openGroupSearch(getActivity(),
							((GroupsActivity) getActivity()).getCityId(), key);
					return true;
				}
				return false;
			}
		});
		return view;
	}
}
