/*
 * A screen where the user writes a request message to join a group chat and sends it. onCreate
 * reads the logged-in user and the intent extras roomId, toUserId, openFireId and groupName. When
 * send is tapped and both the network and the XMPP connection are up, sendApplyMsg sends a JSON
 * IMSayMsg over an XMPP chat to the target, then putService posts the same request through
 * JobFriendsBus. A success reply on DataHandler shows a toast and closes the screen. Any failure
 * starts loginXmppOnline and shows an error toast.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.httphelper.ApiHttpUtil;
import com.lanberio.maljob.bean.im.IMSayMsg;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;

import org.jivesoftware.smack.Chat;

public class GroupApplay extends BaseActivityManager {
	private Button btn_ok;
	private TextView count_hint;
	private EditText et_content;
	private String content;
	/**
	 * to holds the openFireId extra, which is the XMPP user that receives the request. The
	 * openFireId field holds the sender's own id.
	 */
	protected String to;
	private Long userId;
	private String openFireId;
	private String roomId;
	private String toUserId;
	private String groupName;
	private Chat chat = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_applay);
		initView();

		getUserInfor();
		getIntentData();
	}

	private void getIntentData() {
		// The launching intent must carry extras, otherwise bundle is null and reading the keys
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		roomId = bundle.getString("roomId");
		toUserId = bundle.getString("toUserId");
		to = bundle.getString("openFireId");
		groupName = bundle.getString("groupName");
	}

	private void getUserInfor() {

		User user = appContext.getLoginUserInfo();
		userId = user.getUserId();
		openFireId = user.getOpenFireId() + "";
	}

	private void initView() {
		initActionBarView("申请验证");
		et_content = (EditText) findViewById(R.id.ga_content);
		btn_ok = (Button) findViewById(R.id.ga_btn_send);
		count_hint = (TextView) findViewById(R.id.ga_hint);
		btn_ok.setOnClickListener(clickListener);
		et_content.addTextChangedListener(watcher);
		// The hint starts at 50 characters remaining.
		count_hint.setText("50");
	}

	// 实时监听EditText内容改变
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The remaining count is 50 minus the current length. For example, 12 characters shows
			// 38.
			count_hint.setText(50 - (s.toString().length()) + "");
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is captured once here and used by both the XMPP message and the service
			// call.
			content = et_content.getText().toString();
			// The catch also covers exceptions thrown inside sendApplyMsg, so a failure at any
			// step reconnects and shows the same toast.
			try {
				if (ApiHttpUtil.isNetworkConnected(mContext)
						&& XmppConnectionManager.getInstance().getConnection()
								.isConnected()) {
					sendApplyMsg();
				} else {
					loginXmppOnline();
					UIHelper.showToast(mContext, "发送失败，请检查网络!");
				}
			} catch (Exception e) {
				loginXmppOnline();
				UIHelper.showToast(mContext, "发送失败，请检查网络!");
				e.printStackTrace();
			}
		}
	};

	private void putService() {
		// 申请验证数据上传业务类
		JobFriendsBus jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		jobFriendsBus.ApplyRoom(dataHandler, mContext, userId + "", toUserId,
				roomId, content);
	}

	private DataHandler dataHandler = new DataHandler(this);

	private void disposeMsg(Message msg) {
		// Only what 0 with arg1 1 closes the screen. Other replies leave it open.
		if (msg.what == 0
				&& msg.arg1 == 1) {
			UIHelper.showmToast(mContext, "申请成功！");
			onFinish();
		}
	}

	// 消息提示Handler
	private static class DataHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public DataHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null) {
				return;
			}
			if ((GroupApplay) mActivity.get() == null
					|| ((GroupApplay) mActivity.get()).isFinishing()) {
				return;
			}
			((GroupApplay) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}

	private void sendApplyMsg() throws Exception {
		// 连接服务器
		chat = XmppConnectionManager.getInstance()
				.getConnection()
				.getChatManager()
				.createChat(
						to + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME,
						null);
		IMSayMsg msg = new IMSayMsg();
		msg.toId = toUserId + "";
		msg.fromId = appContext.getLoginUserInfo().getUserId();
		msg.content = content;
		// The value is seconds since the epoch as a string. It is used both for the message
		// property and for sendTime in the JSON, so both carry the same time.
		String currentTime = (System.currentTimeMillis()) / 1000 + "";
		msg.sendTime = currentTime;
		msg.kind = 5;
		msg.groupName = groupName;
		msg.groupId = roomId;
		msg.openFireId = openFireId;
		Gson gson = new Gson();
		String mystring = gson.toJson(msg);
		org.jivesoftware.smack.packet.Message mes = new org.jivesoftware.smack.packet.Message();

		mes.setProperty("immessage.time", currentTime);
		mes.setBody(mystring);
		chat.sendMessage(mes);
		Log.v("test", mes.getBody());
		// putService runs only after sendMessage returns without throwing. If sending fails, the
		// service request is skipped.
		putService();
	}
}
