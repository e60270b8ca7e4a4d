/*
 * Shows the friends tab: a list of friends read from the local FriendManager database, under a
 * header of shortcut rows that carry red badge counters. The hosting Tabs activity drives badges,
 * refreshes and logout through listeners this fragment registers, so the fragment only works
 * inside Tabs, since every registration casts getActivity(). Server data flows through loadData,
 * then the handler from initHandler, then a SaveFriend task that writes the database and re-reads
 * it into the adapter. A long press stores the chosen friend in fields, a confirm popup sends the
 * delete request, and chatHandle removes that friend from the database and the list.
 */
package com.lanberio.maljob.ui.tab;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.adapter.jobfriends.JobFriendsListAdapter;
import com.lanberio.maljob.bean.jobfriends.UserFriend;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.PromptPopupwindow;

import java.util.List;

public class JobFriendsFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Kept so initHeadView can find the list and the long-press popup can find its anchor view.
	 */
	private View view;

	private AppContext appContext;

	private ListView jobFriendsListView;

	private JobFriendsListAdapter jobFriendsListAdapter;

	// 粉丝圈红色标记
	private FrameLayout fl_friends_circle;

	private TextView tv_friends_circle;

	private FrameLayout fl_newfriends_circle;

	private TextView tv_newfriends_circle;

	private FrameLayout fl_nearby_circle;

	private TextView tv_nearby_circle;

	private FrameLayout fl_jobnews_circle;

	private FrameLayout fl_group_circle;

	// 更多功能的五个按钮
	private RelativeLayout job_friends_market;
	private RelativeLayout job_friends_people_nearby;
	private RelativeLayout job_friends_new_friends;
	private RelativeLayout job_friends_information;

	private RelativeLayout job_friends_group;

	private int NearBysize;

	private JobFriendsBus jobFriendsBus;

	private ChatBus chatBus;

	/**
	 * clickFriendId, OpenFireId and position are set on a long press and read later in chatHandle,
	 * so a second long press before the reply arrives replaces what gets deleted.
	 */
	private Long clickFriendId;

	private Long OpenFireId;

	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_job_friends, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplication();
		jobFriendsBus = new JobFriendsBus(getActivity());
		chatBus = ChatBus.getChatBus(getActivity());
		// initHeadView must run first: it assigns jobFriendsListView and the badge views that
		// initView and isShowNewsInfor use, and it registers the Tabs listeners before
		// getFriendNewsSize is called.
		initHeadView();
		initView();
		isShowNewsInfor();
		((Tabs) getActivity()).getFriendNewsSize();
		onLoadDataLisenter();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back hides the dot once the news has been read, which clears the saved flag.
		if (!getNewsInfortype()) {
			fl_jobnews_circle.setVisibility(View.GONE);
		}
		// Reloads the list from the database each time the tab returns to the foreground.
		onUpdateFriends();
	}

	private void initView() {
		jobFriendsListAdapter = new JobFriendsListAdapter(getActivity(),
				R.layout.job_friends_list_item);
		jobFriendsListView.setAdapter(jobFriendsListAdapter);
		jobFriendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header row also reaches this listener; getUserFriend returns null for a row
				// with no tagged friend, and the null check skips it.
				UserFriend uf = getUserFriend(view);
				if (uf != null) {
					UIHelper.openChat(getActivity(), uf.getFriendId());
				}
			}
		});
	}

	private void initHeadView() {
		jobFriendsListView = (ListView) view.findViewById(R.id.myfriend);

		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.job_friends_list_head,
				null);

		job_friends_market = (RelativeLayout) headView.findViewById(R.id.job_friends_market);
		job_friends_people_nearby = (RelativeLayout) headView
				.findViewById(R.id.job_friends_people_nearby);
		job_friends_new_friends = (RelativeLayout) headView.findViewById(R.id.job_friends_new_friends);
		job_friends_information = (RelativeLayout) headView.findViewById(R.id.job_friends_information);
		job_friends_group = (RelativeLayout) headView.findViewById(R.id.job_friends_group);
		fl_friends_circle = (FrameLayout) headView
				.findViewById(R.id.job_friends_people_friends_red_circle_framelayout);
		tv_friends_circle = (TextView) headView
				.findViewById(R.id.job_friends_people_friends_red_circle);
		fl_newfriends_circle = (FrameLayout) headView
				.findViewById(R.id.job_friends_people_newfriends_red_circle_framelayout);
		tv_newfriends_circle = (TextView) headView
				.findViewById(R.id.job_friends_people_newfriends_red_circle);
		fl_nearby_circle = (FrameLayout) headView
				.findViewById(R.id.job_friends_people_nearby_red_circle_framelayout);
		tv_nearby_circle = (TextView) headView
				.findViewById(R.id.job_friends_people_nearby_red_circle);
		fl_jobnews_circle = (FrameLayout) headView.findViewById(R.id.job_friends_people_information);
		fl_group_circle = (FrameLayout) headView.findViewById(R.id.job_friends_group_clayout);
		job_friends_market.setOnClickListener(this);
		job_friends_people_nearby.setOnClickListener(this);
		job_friends_new_friends.setOnClickListener(this);
		job_friends_information.setOnClickListener(this);
		job_friends_group.setOnClickListener(this);
		getNewsSize();
		getNewsFriendsSize();
		getOnNewsNearbySize();
		setShowNewsInforLisenter();
		HidAll();
		// The header is added here, before initView calls setAdapter, which older ListView
		// versions require.
		jobFriendsListView.addHeaderView(headView);
		jobFriendsListView.setOnItemLongClickListener(itemLongClickListener);
	}

	// 本地数据，数据库内
	private void onUpdateFriends() {
		// With a logged-in user an empty or null database result leaves the current rows in place;
		// only a logged-out state clears them.
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			List<UserFriend> list = FriendManager.getInstance(getActivity()).getFriend();
			if (list != null && list.size() > 0) {
				updateView(list);
			}
		} else {
			jobFriendsListAdapter.clear();
		}
	}

	private void getNewsSize() {
		((Tabs) getActivity()).setOnNewsSizeLisenter(new Tabs.onNewsSizeLisenter() {

			@Override
			public void onNewsSize(int display, int size) {
				fl_friends_circle.setVisibility(display);
				// Caps the badge text: 150 shows "99+", while 42 shows "42".
				if (size > 99) {
					tv_friends_circle.setText(99 + "+");
				} else {
					tv_friends_circle.setText(size + "");
				}
			}
		});
	}

	private void setDispalyNewsInfor() {
		// Opening the news row clears both the saved flag and the badge, so each one is shown
		// once.
		if (fl_jobnews_circle.isShown() || getNewsInfortype()) {
			SharedPrefenceOperat.setNewsInfor(getActivity(), "news_infor", false);
			fl_jobnews_circle.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the saved flag under the key "news_infor", which setDispalyNewsInfor resets to false.
	 */
	private boolean getNewsInfortype() {

		return SharedPrefenceOperat.getNewsInfor(getActivity(), "news_infor");
	}

	private void isShowNewsInfor() {
		// At startup the news badge is shown only when the saved flag is still true.
		if (getNewsInfortype()) {
			if (!fl_jobnews_circle.isShown()) {
				fl_jobnews_circle.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setShowNewsInforLisenter() {
		((Tabs) getActivity()).setOnNewsInforLisenter(new Tabs.onNewsInforLisenter() {

			@Override
			public void onNewsSize(int display) {
				// The callback only acts while the badge is not on screen, so this path can show
				// the badge but never hide a visible one.
				if (!fl_jobnews_circle.isShown()) {
					fl_jobnews_circle.setVisibility(display);
				}
			}
		});
	}

	private void getNewsFriendsSize() {
		((Tabs) getActivity()).setOnNewsFriendsSizeLisenter(new Tabs.onNewsFriendsSizeLisenter() {

			@Override
			public void onNewsSize(int display, int size) {
				fl_newfriends_circle.setVisibility(display);
				// Unlike the friends badge, this count is shown without the "99+" cap.
				tv_newfriends_circle.setText(size + "");
				// Each new-friends update also starts a fresh friend-list fetch from the server.
				loadData();
			}
		});
	}

	private void getOnNewsNearbySize() {
		((Tabs) getActivity()).setOnNewsNearbySizeLisenter(new Tabs.onNewsNearbySizeLisenter() {

			@Override
			public void onNewsSize(int display, int size) {
				// Saved so onClick can choose the screen: any count above zero opens the greeting
				// list instead of people nearby.
				NearBysize = size;
				fl_nearby_circle.setVisibility(display);
				tv_nearby_circle.setText(size + "");
			}
		});
	}

	private boolean checkLogin() {
		return (appContext.getLoginUserInfo() != null);
	}

	private void onLoadDataLisenter() {
		((Tabs) getActivity()).setOnLoadDataLisenter(new Tabs.onLoadDataLisenter() {

			@Override
			public void onLoadData(int i) {
				if (checkLogin()) {
					// Only the value 2 starts a fetch; any other value does nothing while logged
					// in.
					if (i == 2) {
						loadData();
					}
				} else {
					// When logged out, the badges are hidden and the list is emptied, the same as
					// on logout in HidAll.
					fl_newfriends_circle.setVisibility(View.GONE);
					fl_newfriends_circle.setVisibility(View.GONE);
					fl_nearby_circle.setVisibility(View.GONE);
					jobFriendsListAdapter.clear();
				}
			}
		});
	}

	private void HidAll() {
		((Tabs) getActivity()).setOnLogoutLisenter(new Tabs.onLogoutLisenter() {

			@Override
			public void onLogout() {
				fl_newfriends_circle.setVisibility(View.GONE);
				fl_newfriends_circle.setVisibility(View.GONE);
				fl_nearby_circle.setVisibility(View.GONE);
				jobFriendsListAdapter.clear();
			}
		});
	}

	// 从服务器获取数据
	private void loadData() {
		User info = appContext.getLoginUserInfo();
		if (info != null) {
			// The account number comes from shared preferences under "number"/"user_name"; the
			// result is delivered to a new handler made per call.
			jobFriendsBus.jobFriendsConnect(getActivity(), initHandler(),
					SharedPrefenceOperat.getNumPasswd(getActivity(), "number", "user_name"));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					// Replies that arrive after the fragment is detached are dropped, since saving
					// needs the activity as context.
					if (getActivity() == null) {
						return;
					}
					// Only a reply with what 0 and arg1 1 is saved, and its obj must be the friend
					// list.
					if (msg.what == 0 && msg.arg1 == 1) {
						SaveFriend saveFriend = new SaveFriend();
						saveFriend.execute((List<UserFriend>) msg.obj);
					}
				}
			}
		};
	}

	/**
	 * Writes the fetched friends to the database off the main thread, then refreshes the list on
	 * the main thread in onPostExecute.
	 */
	private class SaveFriend extends AsyncTask<List<UserFriend>, String, String> {

		@Override
		protected String doInBackground(List<UserFriend>... params) {
			FriendManager.getInstance(getActivity()).saveAllFriend(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			onUpdateFriends();
			super.onPostExecute(result);
		}
	}

	private void updateView(List<UserFriend> list) {
		jobFriendsListAdapter.setData(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.job_friends_market:
			if (appContext.getLoginUserInfo() != null) {
				UIHelper.openJobFriendsMarket(getActivity());
			} else {
				UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
			}
			break;
		case R.id.job_friends_information:
			setDispalyNewsInfor();
			UIHelper.openMarketInformations(getActivity());
			break;

		case R.id.job_friends_people_nearby:
			if (appContext.getLoginUserInfo() != null) {
				if (NearBysize > 0) {
					UIHelper.openGreetingList(getActivity());
				} else {
					UIHelper.openPeopleNearby(getActivity());
				}
			} else {
				UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
			}
			break;
		case R.id.job_friends_new_friends:
			if (appContext.getLoginUserInfo() != null) {
				UIHelper.openNewFriend(getActivity());
			} else {
				UIHelper.showToast(getActivity(), "您还未登录，请先登录!");
			}
			break;
		case R.id.job_friends_group:

			// 判断是否登陆
			if (appContext.getLoginUserInfo() != null) {
				UIHelper.openGroups(getActivity());
			} else {
				UIHelper.showToast(getActivity(), "你还未登陆，请先登陆");
			}
			break;
		}
	}

	/**
	 * If the clicked view is itself a TextView its tag is used, otherwise the tag of its
	 * friend_name child; returns null when that child is missing.
	 */
	public UserFriend getUserFriend(View view) {
		UserFriend user = null;

		if (view instanceof TextView) {
			user = (UserFriend) view.getTag();
		} else {
			TextView tv = (TextView) view.findViewById(R.id.friend_name);
			if (tv != null) {
				user = (UserFriend) tv.getTag();
			}
		}
		return user;
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {

			UserFriend friend = getUserFriend(view);
			// 列表头等没有好友数据的行
			if (friend == null) {
				return false;
			}
			clickFriendId = friend.getFriendId();// 获取用户id
			OpenFireId = friend.getOpenFireId();
			// The header occupies list position 0, so a long press at position 3 maps to adapter
			// index 2.
			JobFriendsFragment.this.position = position - 1;
			// 弹出popwindow选择
			PopupwindowHelper.getPopupwindowHelper(getActivity()).creatDeleteFriendPopupwindow(
					getActivity(), JobFriendsFragment.this.view.findViewById(R.id.tab_friends),
					new PromptPopupwindow.ButtonClickListener() {

						@Override
						public void onClick(View v) {
							// Sends the delete request for the logged-in user and the stored
							// friend id; the reply goes to chatHandle.
							chatBus.delFriend(getActivity(), appContext.getLoginUserInfo().getUserId(),
									clickFriendId, chatHandle);// 删除好友
						}
					});

			// Returning true consumes the long press once the popup is shown.
			return true;
		}
	};

	private Handler chatHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (getActivity() == null) {
					return;
				}
				// On what 0 the friend is removed from the database by id and OpenFire id (as a
				// string) and from the adapter at the index saved on the long press.
				if (msg.what == 0) {

					FriendManager.getInstance(getActivity()).deleteFriend(clickFriendId,
							OpenFireId + "");
					jobFriendsListAdapter.clear(position);
					UIHelper.showToast(getActivity(), "删除成功");
				}
			}

		}
	};
}
