/*
 * Searches the group's members by nickname while the user types. The view is built in code from
 * the shared search bar and a list. Each text change queries GroupMemberManager for the room of
 * the hosting GroupsMember activity. The cancel button clears the text and tells the listener so
 * the host can hide this fragment, and tapping a result opens that member's profile.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.MemberAdapter;
import com.lanberio.maljob.bean.circle.Member;
import com.lanberio.maljob.db.GroupMemberManager;

import java.util.ArrayList;

/**
 * 群内搜索：按昵称在本地保存的群成员里查找
 */
public class MemberSearchFragment extends SherlockFragment {

	/**
	 * Public so the host can reach the input field.
	 */
	public EditText search_et;
	private HidefragmentLisenter hidefragmentLisenter;
	private MemberAdapter memberAdapter;

	public interface HidefragmentLisenter {
		void onHide();
	}

	public void setHidefragmentLisenter(HidefragmentLisenter hidefragmentLisenter) {
		this.hidefragmentLisenter = hidefragmentLisenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 搜索栏与搜索好友相同，下面是结果列表
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		View bar = inflater.inflate(R.layout.job_friends_search, view, false);
		// Hides the bar's display_search_ll part, leaving only the input and the cancel button.
		bar.findViewById(R.id.display_search_ll).setVisibility(View.GONE);
		view.addView(bar);
		search_et = (EditText) bar.findViewById(R.id.job_friends_search_et);
		ListView listView = new ListView(getActivity());
		view.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		memberAdapter = new MemberAdapter(getActivity());
		listView.setAdapter(memberAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The member is taken from the tag on the row's name view, not looked up by
				// adapter position.
				Member member = (Member) v.findViewById(R.id.cg_member_name).getTag();
				UIHelper.openPeopleNearbyDetails(getActivity(), member.getIcoPath(), member.getUserId(), -1F);
			}
		});
		bar.findViewById(R.id.job_friends_search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which empties the list before the host
				// is told to hide.
				search_et.setText("");
				if (hidefragmentLisenter != null) {
					hidefragmentLisenter.onHide();
				}
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// An empty or all-space query shows an empty list rather than every member.
				if (StringUtils.isEmpty(key)) {
					memberAdapter.setData(new ArrayList<Member>());
				} else {
					// The host activity must be GroupsMember, because its roomId selects the
					// group; any other host makes this cast throw.
					memberAdapter.setData(GroupMemberManager.getInstance(getActivity())
							.getMembers(((GroupsMember) getActivity()).roomId, key));
				}
			}
		});
		return view;
	}
}
