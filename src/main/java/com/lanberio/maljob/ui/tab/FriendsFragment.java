/*
 * Lists the logged-in user's friends from the local database: friend ids from FriendsManager, then
 * user records for those ids from UserManager, placed into FriendsListAdapter. The list is rebuilt
 * when FriendsHelper finishes loading (the onPostExecute callback), when the host Tabs fragment
 * signals a refresh, and after SaveFriend stores a list received from JobFriendsBus. A tap on a
 * row opens a chat. A long press vibrates and shows a delete prompt; when the server accepts,
 * chatHandle removes the friend and its messages locally and broadcasts "person.chat.newmessage".
 */
package com.lanberio.maljob.ui.tab;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.FriendsHelper;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onFriendMessageLisenter;
import com.lanberio.core.listener.onPostExecuteLisenter;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.friends.FriendsListAdapter;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FriendsFragment extends Fragment implements AdapterView.OnItemClickListener,
		onPostExecuteLisenter {

	private View view;
	private ListView friend_lv;
	private FriendsListAdapter friendsListAdapter;
	private final String mPageName = "好友列表";
	private ChatBus chatBus;
	/**
	 * clickFriendId, OpenFireId and position are set on long press and read later by chatHandle,
	 * so a second long press before the reply arrives replaces the pending target.
	 */
	private Long clickFriendId;
	private Long OpenFireId;
	private int position;
	private Vibrator vibrator;
	private boolean refrash = true;
	/**
	 * Gate for loadData; it turns false once a friend list has been received, so the connection is
	 * not repeated.
	 */
	private boolean isLoad = true;
	private JobFriendsBus jobFriendsBus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, layout parameters declared on the layout's root element are not
		// applied.
		view = inflater.inflate(R.layout.tab_friends, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		jobFriendsBus = new JobFriendsBus(getActivity());
		chatBus = ChatBus.getChatBus(getActivity());
		initView();
		setLisenter();
		// This fragment is passed as the onPostExecuteLisenter, so the list is refreshed through
		// onPostExecute when loading ends.
		FriendsHelper.getFriendsHelper(getActivity()).loadData(this);
		vibrator = (Vibrator) getActivity().getSystemService(
				Service.VIBRATOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		Log.i("TAG", "fragment onresum coming here1111");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		Log.i("TAG", "fragment onresum coming here22222");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.i("TAG", "fragment 11111111111111 onresum coming ");
		} else {
			Log.i("TAG", "fragment 1111111111111 onresum coming here1111");
		}
	}

	private void initView() {
		friend_lv = (ListView) view.findViewById(R.id.tab_friends_list);
		friendsListAdapter = new FriendsListAdapter(getActivity());
		friend_lv.setAdapter(friendsListAdapter);
	}

	/**
	 * 事件监听
	 */
	private void setLisenter() {
		friend_lv.setOnItemClickListener(this);
		friend_lv.setOnItemLongClickListener(itemLongClickListener);
		// The casts require a HomeActivity host whose mContent is Tabs.
		onLoadDataLisenter();
	}

	/**
	 * 长按显示
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			vibrator.vibrate(20);
			// Both ids come from the UserFriend tag on the pressed row's name view.
			clickFriendId = getUserFriend(view).getFriendId();
			OpenFireId = getUserFriend(view).getOpenFireId();
			FriendsFragment.this.position = position;
			PopupwindowHelper
					.getPopupwindowHelper(getActivity())
					.creatDeleteFriendPopupwindow(getActivity(),
							FriendsFragment.this.view
									.findViewById(R.id.tab_friends),

							new PromptPopupwindow.ButtonClickListener() {
								@Override
								public void onClick(View v) {
									// The result comes back to chatHandle, which changes local
									// data only for what 0.
									chatBus.delFriend(
											getActivity(),
											AppContext.getInstance()
													.getLoginUserInfo()
													.getUserId(),
											clickFriendId, chatHandle);
								}
							});
			return true;
		}
	};

	private Handler chatHandle = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has been detached; with no activity, local
			// data is left untouched.
			if (msg != null && getActivity() != null) {
				if (msg.what == 0) {
					FriendManager.getInstance(getActivity()).deleteFriend(
							clickFriendId, "" + OpenFireId);
					friendsListAdapter.clear(position);
					MessageManager.getInstance(getActivity()).delOneMsg(
							clickFriendId + "", 1);
					Intent updataMessage = new Intent("person.chat.newmessage");
					// Broadcast after the local delete so that receivers of this action reload
					// without the removed friend.
					getActivity().sendBroadcast(updataMessage);
					UIHelper.showToast(getActivity(), "删除成功");
				}
			}
		};
	};

	/**
	 * 刷新更新
	 */
	private void onUpdateFriends() {
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			// ids and users are looked up separately. An empty or null result leaves the list as
			// it was instead of clearing it, and only a logged-out state clears it.
			List<String> ids = FriendsManager.getInstance(getActivity())
					.getFriend();
			List<UserFriend> datas = UserManager.getInstance(getActivity())
					.getUsers(ids);
			if (datas != null && datas.size() > 0) {
				updateView(datas);
			}
		} else {
			friendsListAdapter.clear();
		}
	}

	/**
	 * 更新界面，刷新
	 */
	private void updateView(List<UserFriend> datas) {
		refrash = false;
		friendsListAdapter.setData(datas);
	}

	/**
	 * The UserFriend is stored as the tag of the friend_name TextView. v may be that TextView
	 * itself or the row containing it, and null is returned when neither holds it.
	 */
	public UserFriend getUserFriend(View v) {
		UserFriend userFriend = null;
		if (v instanceof TextView) {
			userFriend = (UserFriend) v.getTag();
		} else {
			TextView textView = (TextView) v.findViewById(R.id.friend_name);
			if (textView != null) {
				userFriend = (UserFriend) textView.getTag();
			}
		}
		return userFriend;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		UserFriend userFriend = getUserFriend(v);
		// Rows without a tagged UserFriend are ignored rather than opening a chat.
		if (userFriend != null)
			UIHelper.openChat(getActivity(), userFriend.getFriendId(), 1);
	}

	private void onLoadDataLisenter() {
		((Tabs) ((HomeActivity) getActivity()).mContent)
				.setOnFriendMessageLisenter(new onFriendMessageLisenter() {
					@Override
					public void onRefash() {
						onUpdateFriends();
					}
				});
	}

	private void loadData() {
		if (AppContext.getInstance().getLoginUserInfo() != null && isLoad) {
			jobFriendsBus.jobFriendsConnect(getActivity(), initHandler(),
					SharedPrefenceOperat.getNumPasswd(getActivity(), "number",
							"user_name"));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg != null && getActivity() != null) {
					if (msg.what == 0) {
						// Only what 0 with arg1 1 carries a friend list in obj; that list is
						// handed to SaveFriend and isLoad is cleared.
						if (msg.arg1 == 1) {
							isLoad = false;
							new SaveFriend().execute((List<UserFriend>) msg.obj);
						}
					}
				}

			};
		};
	}

	private class SaveFriend extends AsyncTask<List<UserFriend>, String, String> {

		@Override
		protected String doInBackground(List<UserFriend>... params) {
			// Both tables store the same list off the main thread, since onUpdateFriends reads
			// from both of them.
			FriendsManager.getInstance(getActivity()).saveAllFriend(params[0]);
			UserManager.getInstance(getActivity()).saveAllFriend(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after both saves, so the list is rebuilt from the data just
			// written.
			onUpdateFriends();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onPostExecute() {
		// Called by FriendsHelper when its load started in onActivityCreated finishes.
		onUpdateFriends();
	}

}
