package com.lanberio.maljob.ui.tab;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onFriendMessageLisenter;
import com.lanberio.core.listener.onMarkVisibilityLisenter;
import com.lanberio.core.listener.onNewMsgLisenter;
import com.lanberio.core.listener.onTotalVisibilityLisenter;
import com.lanberio.core.listener.onViewVisibilityLisenter;
import com.lanberio.maljob.bean.SysVersion;
import com.lanberio.maljob.broadcast.NewMsgBroadcastReceiver;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.widget.ActionBarView;

/**
 * 主页的栏目：工作、消息、圈子、好友、发现，由底部的Tab栏切换；
 * HomeActivity收到的广播、返回结果和跳转都交给这里分发到各栏目
 */
public class Tabs extends SherlockFragment implements View.OnClickListener {

	private static final String[] TITLES = { "工作", "消息", "圈子", "好友", "发现" };
	private static final int CIRCLE = 2;
	private static final int FRIENDS = 3;
	private View view;
	private ViewGroup tabWidget;
	private TextView messageMark;
	private View unreadLayout;
	private Button unreadButton;
	private boolean hasUnread;
	/**
	 * Indexed like TITLES and filled the first time each tab is opened.
	 */
	private Fragment[] fragments = new Fragment[TITLES.length];
	private CircleFragment circleFragment;
	/**
	 * -1 means nothing is shown yet, so the first switch has nothing to hide.
	 */
	private int currentTab = -1;
	private onNewMsgLisenter newMsgLisenter;
	private onNewsInforLisenter newsInforLisenter;
	private onFriendMessageLisenter friendMessageLisenter;

	/**
	 * 好友请求、新闻推送、已读和删除好友后的"person.chat.newmessage"：刷新消息栏目和未读数
	 */
	private NewMsgBroadcastReceiver newMsgReceiver = new NewMsgBroadcastReceiver() {
		@Override
		public void onReceive(Intent intent) {
			onNewMessage();
		}
	};

	/**
	 * 资讯的提示，flag为View的可见值
	 */
	public interface onNewsInforLisenter {
		public void onNewsSize(int flag);
	}

	public void setOnNewMsgLisenter(onNewMsgLisenter lisenter) {
		this.newMsgLisenter = lisenter;
	}

	public void setOnNewsInforLisenter(onNewsInforLisenter lisenter) {
		this.newsInforLisenter = lisenter;
	}

	public void setOnFriendMessageLisenter(onFriendMessageLisenter lisenter) {
		this.friendMessageLisenter = lisenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tabs, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		messageMark = (TextView) view.findViewById(R.id.tabs_message_mark);
		unreadLayout = view.findViewById(R.id.unread_msg_size_layout);
		unreadButton = (Button) view.findViewById(R.id.unread_msg_size);
		unreadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openUnreadMessage(getActivity());
			}
		});
		// The children of the tab bar are the tabs, in the order of TITLES.
		tabWidget = (ViewGroup) view.findViewById(R.id.tabs_widget);
		for (int i = 0; i < TITLES.length; i++) {
			// The tag holds the tab index that onClick casts back. The bar needs at least
			// TITLES.length children.
			tabWidget.getChildAt(i).setTag(i);
			tabWidget.getChildAt(i).setOnClickListener(this);
		}
		setCurrentTab(0);
		// Registered here and unregistered in onDestroy.
		getActivity().registerReceiver(newMsgReceiver, new IntentFilter("person.chat.newmessage"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		showMessageMark();
	}

	@Override
	public void onClick(View v) {
		setCurrentTab((Integer) v.getTag());
	}

	/**
	 * 切换栏目：栏目第一次打开时才创建
	 */
	private void setCurrentTab(int index) {
		// Choosing the current tab again does nothing.
		if (index == currentTab) {
			return;
		}
		// Allowing state loss: a jump from onNewIntent may come before the fragments are started.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (currentTab != -1) {
			ft.hide(fragments[currentTab]);
			tabWidget.getChildAt(currentTab).setSelected(false);
		}
		if (fragments[index] == null) {
			// Created once. Later switches hide and show it, so its state is kept.
			fragments[index] = newFragment(index);
			ft.add(R.id.tabs_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		tabWidget.getChildAt(index).setSelected(true);
		currentTab = index;
		// Runs after currentTab is set, because showUnread reads it.
		showUnread();
		// The circle loads only while it is visible to the user.
		if (circleFragment != null) {
			circleFragment.setUserVisibleHint(index == CIRCLE);
		}
		setTitle(index);
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0:
			return new FindJobFragment();
		case 1:
			MessageFragment messageFragment = new MessageFragment();
			messageFragment.setOnMarkVisibilityLisenter(new onMarkVisibilityLisenter() {
				@Override
				public void onNumber() {
					showMessageMark();
				}
			});
			return messageFragment;
		case CIRCLE:
			// Kept for loadCircle, result forwarding and the visible hint. It stays null until the
			// circle tab is first opened, so those calls do nothing before then.
			circleFragment = new CircleFragment(0);
			// The tab bar gives way to the reply bar and the keyboard.
			circleFragment.setOnViewVisibilityLisenter(new onViewVisibilityLisenter() {
				@Override
				public void onVisibility(boolean isChecked) {
					setTabWidget(isChecked);
				}
			});
			// 博圈的未读消息数：圈子栏目上的按钮，点开未读消息页
			circleFragment.setOnTotalVisibilityLisenter(new onTotalVisibilityLisenter() {
				@Override
				public void onVisibility(boolean isShow, String total) {
					hasUnread = isShow;
					// E.g. total "5" shows "5条未读消息".
					unreadButton.setText(total + "条未读消息");
					showUnread();
				}
			});
			return circleFragment;
		case FRIENDS:
			return new FriendBaseFragment();
		default:
			// Index 4.
			return new FoundFragment();
		}
	}

	/**
	 * 标题栏：好友栏目有自己的标题栏，圈子栏目右边是发布动态
	 */
	private void setTitle(int index) {
		HomeActivity homeActivity = (HomeActivity) getActivity();
		// The friends tab hides this title bar.
		homeActivity.setTitleVisibility(index != FRIENDS);
		if (index == CIRCLE) {
			homeActivity.setTitle(TITLES[index], true, true, R.drawable.photo,
					new ActionBarView.OnRightImageButtonClickListener() {
						@Override
						public void onClick(View button) {
							UIHelper.openAddNews(getActivity(), UIHelper.REQUEST_ADDNEWS);
						}
					});
		} else {
			homeActivity.setTitle(TITLES[index], true, false, 0, null);
		}
	}

	/**
	 * 消息栏目的未读数
	 */
	private void showMessageMark() {
		int number = MessageManager.getInstance(getActivity()).getAllNotReadMessage();
		if (number > 0) {
			messageMark.setText(number + "");
			messageMark.setVisibility(View.VISIBLE);
		} else {
			messageMark.setVisibility(View.GONE);
		}
	}

	/**
	 * 博圈未读消息的按钮只在圈子栏目显示
	 */
	private void showUnread() {
		// hasUnread may be set while another tab shows, and the button appears on return to the
		// circle tab.
		unreadLayout.setVisibility(hasUnread && currentTab == CIRCLE ? View.VISIBLE : View.GONE);
	}

	private void onNewMessage() {
		if (newMsgLisenter != null) {
			newMsgLisenter.onRefash();
		}
		showMessageMark();
	}

	private void loadCircle() {
		// Before the circle's view exists there is nothing to reload.
		if (circleFragment != null && circleFragment.getView() != null) {
			circleFragment.loadData(true);
		}
	}

	/**
	 * 打开Intent里"index"指定的栏目；发布动态后回到圈子时刷新圈子
	 */
	public void onJumpFragment(Intent intent) {
		// Without "index" the tab is not changed.
		int index = intent.getIntExtra("index", -1);
		if (index != -1) {
			// index must be 0 to 4, the positions in TITLES.
			setCurrentTab(index);
			if (index == CIRCLE) {
				loadCircle();
			}
		}
	}

	/**
	 * 广播的消息：11 好友有变化，13、15 新的聊天消息，30、31 圈子有新动态
	 */
	public void handlerMsg(int rlMsg) {
		// Other codes are ignored.
		switch (rlMsg) {
		case 11:
			if (friendMessageLisenter != null) {
				friendMessageLisenter.onRefash();
			}
			break;
		case 13:
		case 15:
			onNewMessage();
			break;
		case 30:
		case 31:
			loadCircle();
			break;
		}
	}

	/**
	 * Tab栏的显示和隐藏（软键盘弹起时隐藏）
	 */
	public void setTabWidget(boolean isShow) {
		tabWidget.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 有新版本时打开版本页
	 */
	public void getupdateVersion(Message message) {
		if (message.what == 0) {
			SysVersion sysVersion = (SysVersion) message.obj;
			// Any version name that differs from the installed one opens the version page, not
			// only a newer one.
			if (!sysVersion.getVersionNo().equals(
					AppContext.getInstance().getPackageInfo().versionName)) {
				UIHelper.showVersion(getActivity());
			}
		}
	}

	/**
	 * 103 动态详情、109 未读消息的结果给圈子
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the circle only after it has been created.
		if (circleFragment != null) {
			circleFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
