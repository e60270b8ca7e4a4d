/*
 * Shows the saved conversation list and reacts to taps, long presses and new-message refreshes.
 * onActivityCreated builds the list view, loads the rows from MessageManager, then registers the
 * click handlers and a refresh callback on the host activity's Tabs content. The loaded list is
 * shared: the adapter displays it, and the click handlers index into it by position. A tap opens a
 * screen chosen by the message kind. A long press offers to delete the row. The mark-visibility
 * listener is notified after a tap and after deleting a row whose number is positive.
 */
package com.lanberio.maljob.ui.tab;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.onMarkVisibilityLisenter;
import com.lanberio.core.listener.onNewMsgLisenter;
import com.lanberio.maljob.adapter.im.MessageAdapter;
import com.lanberio.maljob.bean.message.Message;
import com.lanberio.maljob.broadcast.NewMsgBroadcastReceiver;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.widget.PromptPopupwindow;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息列表<br>
 */
public class MessageFragment extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private LinearLayout nodata_img;
	private final String mPageName = "消息栏目";
	private boolean HASDATA;
	private ListView listView;
	private MessageAdapter messageAdapter;
	private List<Message> list;
	private Vibrator vibrator;// 震动类
	private View view;
	private onMarkVisibilityLisenter markVisibilityLisenter;
	private NewMsgBroadcastReceiver receiver;

	public MessageFragment() {
		HASDATA = false;
	}

	public void setOnMarkVisibilityLisenter(
			onMarkVisibilityLisenter lisenter) {
		this.markVisibilityLisenter = lisenter;
	}

	/**
	 * Notifies the mark-visibility listener only if one has been set; otherwise it does nothing.
	 */
	private void onCallback() {
		if (markVisibilityLisenter != null) {
			markVisibilityLisenter.onNumber();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tab_message, container, false);
		return view;
	}

	/**
	 * The order matters: the vibrator must exist before a long press, and initView must create
	 * messageAdapter before getAllMessage hands it data.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		vibrator = (Vibrator) getActivity().getSystemService(
				Service.VIBRATOR_SERVICE);// 震动
		initView();
		getAllMessage();
		setLisenter();
	}

	private void initView() {
		nodata_img = (LinearLayout)view.findViewById(R.id.home_nodata_img);
		listView = (ListView) view.findViewById(R.id.tab_message_list);
		messageAdapter = new MessageAdapter(getActivity());
		listView.setAdapter(messageAdapter);
	}

	/**
	 * 获取消息
	 */
	private void getAllMessage() {
		// The field is replaced on every reload, and the same list object is passed to the
		// adapter, so positions in clicks match rows on screen.
		list = MessageManager.getInstance(getActivity())
				.getMessageListByFrom();
		messageAdapter.setData(list);
	}

	private void setLisenter() {
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		onNewMsgLisenter();
	}

	/**
	 * Casts the host to HomeActivity and its mContent to Tabs, so hosting this fragment anywhere
	 * else throws ClassCastException; each refresh re-reads the whole list from the database.
	 */
	private void onNewMsgLisenter() {
			((Tabs)((HomeActivity)getActivity()).mContent).setOnNewMsgLisenter(new onNewMsgLisenter() {
				@Override
				public void onRefash() {
					getAllMessage();
				}
			});		
	}

	private void getCount(){
	}
	
	public void onStart() {
		super.onStart();

	}

	public void onResume() {
		super.onResume();
		// Starting and ending the page in onResume/onPause pairs the two analytics calls for every
		// visible period of this page.
		MobclickAgent.onPageStart(mPageName);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	public void onStop() {

		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on the adapter showing list in the same order, so position maps straight to a
		// Message.
		Message message = list.get(position);
		open(message, position);
		onCallback();
	}

	// 长按删除信息，或删除聊天信息
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			final int position, long id) {
		// Vibrates for 20 ms as feedback; returning true consumes the event so onItemClick does
		// not also fire.
		vibrator.vibrate(20);
		initPopwindow(position);
		return true;
	}

	/**
	 * 长按弹出删除聊天消息框，确认后删除单个聊天消息
	 */
	private void initPopwindow(final int position) {
		final Message target = list.get(position);
		PopupwindowHelper.getPopupwindowHelper(getActivity())
				.creatRemoveChatMsgPopupwindow(getActivity(),
						view.findViewById(R.id.tab_message),
						new PromptPopupwindow.ButtonClickListener() {
							@Override
							public void onClick(View button) {
								// The message was captured when the long press happened and is
								// matched by id, so a refresh in between does not change the row.
								int id = target.getId();
								MessageManager.getInstance(getActivity())
								.delOneMsg(id);
								// The mark listener is notified only when the deleted row's number
								// is positive.
								if(target.getNumber() > 0){
									onCallback();
								}
								// Removes the first in-memory row with the same id and stops
								// there; if a refresh already dropped it, nothing is removed.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getId() == id) {
										list.remove(i);
										break;
									}
								}
								messageAdapter.setData(list);
							}
						});
	}

	/**
	 * 根据不同消息界面跳转打开不同栏目
	 */
	private void open(Message message, int position) {
		// Chat kinds 1 and 2 pass their own kind as the chat mode; for example, a kind 3 row from
		// non-friend "42" opens openChat(…, 42, 3). Kinds 5 and 6 also mark the row read in the
		// database. Any other kind does nothing and keeps its mark. userId must parse as a long,
		// or parseLong throws.
		int kind = message.getKind();
		switch (kind) {
		case 1:
			UIHelper.openChat(getActivity(), Long.parseLong(message.getUserId()),
					1);
			messageAdapter.clearMark(position);
			break;
		case 2:
			UIHelper.openChat(getActivity(), Long.parseLong(message.getUserId()),
					2);
			messageAdapter.clearMark(position);
			break;
		case 3:{
			boolean isFriend = FriendsManager.getInstance(getActivity()).isFriends(
					String.valueOf(message.getUserId()));
			if (isFriend) {
				UIHelper.openChat(getActivity(),
						Long.parseLong(message.getUserId()),
						1);
			} else {
				UIHelper.openChat(getActivity(),
						Long.parseLong(message.getUserId()),
						3);
			}
			messageAdapter.clearMark(position);
		}
			break;

		// 附近的人信息
		case 4:
			// A non-zero number adds the kind as an extra argument to the details call.
			if (message.getNumber() != 0) {
				UIHelper.openPeopleNearbyDetails(getActivity(),
						message.getUrl(),
						Long.valueOf(Long.parseLong(message.getUserId())),
					-1F,1,kind);
			} else {
				UIHelper.openPeopleNearbyDetails(getActivity(),
						message.getUrl(),
						Long.valueOf(Long.parseLong(message.getUserId())),
					-1F, 1);
			}
			messageAdapter.clearMark(position);
			break;
		case 5:{
			UIHelper.openChat(getActivity(),
					Long.parseLong(message.getUserId()),
					1);
			MessageManager.getInstance(getActivity()).updateIsRead(
					message.getUserId(), kind);
			messageAdapter.clearMark(position);
		}
			break;
		// 资讯消息
		case 6:{
			UIHelper.openJobNewsDetail(getActivity(),
					Long.parseLong(message.getUserId()));
			MessageManager.getInstance(getActivity()).updateIsRead(
					message.getUserId(), kind);
			messageAdapter.clearMark(position);
		}
			break;
		}
	}

}
