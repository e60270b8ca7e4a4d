/*
 * Handles callbacks from the Baidu Frontia push service and turns them into app state and
 * notifications. onBind stores the push channel and user ids in default preferences and sends them
 * to the server through UserBus, and onUnbind sets the stored bind flag back. onMessage parses
 * each pass-through message from JSON into PushMessage. It then acts on the message's msgKey by
 * saving IM records, updating friends, broadcasting to other receivers or requesting an XMPP
 * restart, and for every key except 14 it posts a status bar notification. Key 1 also closes the
 * XMPP link, stops the chat service and logs the user out.
 */
package com.lanberio.maljob.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.R;
import com.lanberio.core.common.FriendsHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.service.im.ImMsgManager;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.AppManager;
import com.lanberio.maljob.ui.found.JobNewsDetails;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupAllApplay;
import com.lanberio.maljob.ui.menu.Login;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * TAG to Log
	 */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Overwritten by onBind and by each XMPP restart request, so it holds the context of the
	 * latest one.
	 */
	private Context mContext;

	/**
	 * Replaced on every onMessage call, so it only ever holds the message being handled.
	 */
	private PushMessage pushMsg;

	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user
	 * id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		mContext = context;
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d("test", responseString);

		// Only a zero error code means binding succeeded; otherwise the ids are null and nothing
		// is sent or stored.
		if (errorCode == 0) {
			// 绑定成功
			String flagStr = "ok";
			// Sends the ids to the server before they are cached locally.
			putServiceChannelId(context, userId, channelId);
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("bind_flag", flagStr);
			editor.putString("channelId", channelId);
			editor.putString("userId", userId);
			// commit writes synchronously, so bind_flag, channelId and userId are on disk before
			// the callback returns.
			editor.commit();
		}
		Log.v("test", "onBind");
	}

	/**
	 * Records a first-open-with-network marker through SharedPrefenceOperat, then passes the
	 * channel id and user id to UserBus.firstOpen with a Handler for its reply.
	 */
	private void putServiceChannelId(Context context, String userId,
			String channelId) {
		SharedPrefenceOperat.getFristOpenWithInternet(context,
				"fisr_open_with_internet ");
		UserBus firstOpen = new UserBus(context);
		firstOpen.firstOpen(channelId, userId, new Handler(){
			@Override
			public void handleMessage(Message msg) {			
				int what = msg.what;
			}
		});
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// Drops every push while no user is logged in, so nothing is saved, broadcast or notified.
		if(AppContext.getInstance().getLoginUserInfo()==null) return;

		// 解析推送消息
		pushMsg = new Gson().fromJson(message,
				new TypeToken<PushMessage>() {
				}.getType());
		int icon = R.drawable.logo_small;  //通知图标
		CharSequence tickerText = "";  //通知栏标题
		CharSequence contentTitle = "码农助手";
		String msg1 = pushMsg.msg;
		CharSequence contentText = pushMsg.msg;
		Intent notificationIntent = null;
		// HomeActivity tab index used when no specific screen is chosen; only keys 30 and 31
		// change it, to 2.
		int index = 0;
		// Each key runs its own side effects; only keys 1, 3 and 40 choose the screen the
		// notification opens, and all other keys fall back to HomeActivity below.
		switch (pushMsg.msgKey) {
		case 1:// 被迫退出
			notificationIntent = new Intent(context, Login.class);
			break;
		case 3:// 新闻通知
			notificationIntent = new Intent(context, JobNewsDetails.class);
			notificationIntent.putExtra("newsId", pushMsg.newsId);
			// 保存到数据库
			ImMsgManager.getInstance(context).saveNewsMsg(context,
					pushMsg.iocUrl, String.valueOf(pushMsg.newsId),
					pushMsg.newsTitle, "新闻资讯", 6);
			break;

		case 10:// 请求添加好友
			ImMsgManager.getInstance(context).saveAddFriendsMsg(context,
					pushMsg.iocUrl, String.valueOf(pushMsg.fromUserId),
					pushMsg.userName+"请求加您为好友", "新朋友", 4);
			break;
		case 11:// 你们已经是好友了
			ImMsgManager.getInstance(context).saveAddFriendsMsg(context,
					pushMsg.iocUrl, String.valueOf(pushMsg.fromUserId),
					"你们已经是好友", pushMsg.userName, 5);
			// Also passes the sender id to FriendsHelper.SaveUser with true, after the type 5
			// record is saved.
			FriendsHelper.getFriendsHelper(context).SaveUser(
					String.valueOf(pushMsg.fromUserId), true);
			break;
		case 12:// 确认加好友
			ImMsgManager.getInstance(context).saveAddFriendsMsg(context,
					pushMsg.iocUrl, String.valueOf(pushMsg.fromUserId),
					pushMsg.userName+"申请加您为好友", "加好友申请", 4);
			break;
		case 13:// 加入群通知
			index = 0;
			// Requests an XMPP restart, which onRstartXmpp only carries out for types 13 and 15.
			onRstartXmpp(13, context);
			break;
		case 14:// 删除好友通知
			// Key 14 only removes the friend; the check below also skips the notification for it.
			FriendsManager.getInstance(context).deleteFriend(
					pushMsg.fromUserId + "");
			break;
		case 15:// 踢出群成员
			index = 0;
			onRstartXmpp(15, context);
			break;
		case 16:// 退群
			index = 0;
			// Key 16 passes type 15, so leaving a group triggers the same restart as being removed
			// from one.
			onRstartXmpp(15, context);
			break;
		// Keys 21, 24, 30 and 31 forward their own key as the type extra on the
		// RLBroadcastReceiver action.
		case 21:
			Intent intent1 = new Intent(
					"com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			intent1.putExtra("type", 21);
			context.sendBroadcast(intent1);
			break;
		case 24:
			Intent intent2 = new Intent(
					"com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			intent2.putExtra("type", 24);
			context.sendBroadcast(intent2);
			break;
		case 30:
			Intent intent3 = new Intent(
					"com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			intent3.putExtra("type", 30);
			context.sendBroadcast(intent3);
			index = 2;
			break;
		case 31:
			Intent intent4 = new Intent(
					"com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			intent4.putExtra("type", 31);
			context.sendBroadcast(intent4);
			index = 2;
			break;
		case 40:
			Intent intent5 = new Intent(
					"com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
			// Key 40 broadcasts type 31, the same type as key 31, and its notification opens
			// GroupAllApplay.
			intent5.putExtra("type", 31);
			context.sendBroadcast(intent5);
			notificationIntent = new Intent(context, GroupAllApplay.class);
			break;

		default:
			break;
		}

		// Every key except 14 posts a notification, including keys with no case above.
		if (pushMsg.msgKey != 14) {
			// 通知的ID号，一个通知会根据ID号替换之前的通知，设成常值，使得最新的通知一直替换旧通知
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
			long when = System.currentTimeMillis();
			@SuppressWarnings("deprecation")
			Notification notification = new Notification(icon, tickerText,
					when);
			// Auto-cancel removes the notification when it is tapped; sound and vibration use the
			// system defaults.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			if (notificationIntent == null) {
				notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.putExtra("index", index);
			}
			// With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that matches the same
			// target activity gets this message's extras in place of the old ones.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, contentTitle,
					contentText, contentIntent);
			mNotificationManager.notify(1, notification);

			// Forced logout runs after the notification is posted: the XMPP connection closes, the
			// chat service stops, the login and database manager are released, and the login
			// screen opens only while the app is running.
			if (pushMsg.msgKey == 1) {
				XmppConnectionManager.getInstance().closeConnection();
				try {
					// Any failure while stopping the chat service is swallowed, so the logout
					// steps below still run.
					if (AppContext.getInstance().chatServer != null) {
						context.stopService(AppContext.getInstance().chatServer);
					}
				} catch (Exception e) {
				}
				AppContext.getInstance().logutUser();
				AppContext.getInstance().destroyDbManager(context);
				if (BaseTools.applicationIsRunning(context)) {
					UIHelper.openLogin(context);
					AppManager.getAppManager().Logout(context);
				}
			}
		}
	}

	/**
	 * Gson target for pass-through payloads; the field names must match the JSON keys exactly.
	 */
	class PushMessage {
		String userName; // 用户名

		int msgKey; // 消息类型

		String msg; // 消息内容

		long fromUserId; // 发送消息人id

		String iocUrl; // 发送消息人头像

		/**
		 * Boxed, so it stays null when the payload carries no news id.
		 */
		Long newsId; // 新闻id

		String newsTitle; // 新闻标题

		int newsSize; // 新闻数

		int newsCount;

		int actionType;// 群消息类型
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("test", "onNotificationClicked");
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		Log.d("test", "onSetTags");
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		Log.d("test", "onDelTags");
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
		Log.d("test", "onListTags");
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Only a successful unbind sets bind_flag to "not"; the stored channelId and userId are
		// left as they are.
		if (errorCode == 0) {
			// 解绑定成功
			String flagStr = "not";
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("bind_flag", flagStr);
			editor.commit();
		}
		Log.d("test", "onUnbind");
	}
	
	/**
	 * Checked before an XMPP restart is requested; while it is true, requests are dropped.
	 */
	private boolean  onLoading=false;
	/**
	 * 推送消息后， 根据消息类型进行进一步操作 比如 ，接受请求部门消息，我们应该重启xmpp
	 * 
	 * @param type
	 */
	@SuppressWarnings("static-access")
	private void onRstartXmpp(int type,Context context) {
		// A restart is requested only for types 13 and 15 and only while the app is running; the
		// request is an XmppBroadcastReceiver broadcast with type 1.
		if( (type == 13 || type == 15)){				
			if(!onLoading){
				if(BaseTools.applicationIsRunning(context)){
					mContext=context;
					XmppBroadcastReceiver.sendBroadcast(mContext, 1);
				}
				
			}	
		}		

	}
}
