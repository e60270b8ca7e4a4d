package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;

/**
 * 群搜索框(与搜索好友同一搜索栏)：点“搜索”行按所选城市搜索群，点取消收起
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
		View view = inflater.inflate(R.layout.job_friends_search, container, false);
		search_et = (EditText) view.findViewById(R.id.job_friends_search_et);
		final View display_search_ll = view.findViewById(R.id.display_search_ll);
		final TextView display_search_tv = (TextView) view.findViewById(R.id.display_search_tv);
		display_search_ll.setVisibility(View.GONE);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				display_search_tv.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				display_search_ll.setVisibility(s.toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
			}
		});
		display_search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openGroupSearch(getActivity(), ((GroupsActivity) getActivity()).getCityId(),
						search_et.getText().toString().trim());
			}
		});
		view.findViewById(R.id.job_friends_search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_et.setText("");
				if (hidefragmentLisenter != null) {
					hidefragmentLisenter.onHide();
				}
			}
		});
		return view;
	}
}
