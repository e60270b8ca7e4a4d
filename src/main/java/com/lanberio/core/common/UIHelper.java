/*
 * Static helpers that open the app's screens and show toasts, progress dialogs and alert dialogs.
 * Most open methods build an explicit Intent for one activity class, copy their arguments into
 * extras under string keys that the target screen must read back with the same spelling, and call
 * startActivity or startActivityForResult. Any method that casts the Context to Activity (to get a
 * result, finish the caller or set a transition) needs an Activity and throws ClassCastException
 * for any other Context. Result codes come from the constants below or from literals, and several
 * share a value, so a caller that starts more than one of these screens must tell their results
 * apart by more than the code. openChat reads the user, friend and company stores before it
 * launches, and each launch flips the shared CommonValue.SEND_TO_MESSAGE_POOL flag.
 */
package com.lanberio.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.R;
import com.lanberio.core.tools.ErrorHint;
import com.lanberio.core.tools.photo.ZoomPicture;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.PositionResume;
import com.lanberio.maljob.bean.findjob.Resume;
import com.lanberio.maljob.bean.humanmsg.CompanyInfor;
import com.lanberio.maljob.bean.humanmsg.HrNews;
import com.lanberio.maljob.bean.im.CommonValue;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.db.CompanyManager;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.UserManager;
import com.lanberio.maljob.ui.AppManager;
import com.lanberio.maljob.ui.clip.ClipPictureActivity;
import com.lanberio.maljob.ui.findjob.Compdetail;
import com.lanberio.maljob.ui.findjob.MapMode;
import com.lanberio.maljob.ui.findjob.PositionDetails;
import com.lanberio.maljob.ui.findjob.Subcribe;
import com.lanberio.maljob.ui.findjob.WebBusLine;
import com.lanberio.maljob.ui.found.JobNewsDetails;
import com.lanberio.maljob.ui.found.NewsDetailComments;
import com.lanberio.maljob.ui.found.PeopleNearby;
import com.lanberio.maljob.ui.found.PeopleNearbyDetails;
import com.lanberio.maljob.ui.found.ShakeActivity;
import com.lanberio.maljob.ui.found.ShakeSetting;
import com.lanberio.maljob.ui.found.WorkInformation;
import com.lanberio.maljob.ui.home.GuidePage;
import com.lanberio.maljob.ui.home.HomeActivity;
import com.lanberio.maljob.ui.humanmsg.HumanmsgDetails;
import com.lanberio.maljob.ui.im.Chat;
import com.lanberio.maljob.ui.im.DisplayPicture;
import com.lanberio.maljob.ui.im.FriendsInfor;
import com.lanberio.maljob.ui.jobfriends.AddFriend;
import com.lanberio.maljob.ui.jobfriends.AddMobileContact;
import com.lanberio.maljob.ui.jobfriends.DisplayAddFriend;
import com.lanberio.maljob.ui.jobfriends.DisplaySearch;
import com.lanberio.maljob.ui.jobfriends.DynamicDetails;
import com.lanberio.maljob.ui.jobfriends.NewsShare;
import com.lanberio.maljob.ui.jobfriends.SearchFriend;
import com.lanberio.maljob.ui.jobfriends.ShareDetails;
import com.lanberio.maljob.ui.jobfriends.UnreadMessage;
import com.lanberio.maljob.ui.jobfriends.addnews.AddNews;
import com.lanberio.maljob.ui.jobfriends.addnews.AlbumChanceActivity;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupAllApplay;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupApplay;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupChat;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupCreate;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupData;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupEdit;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupProduct;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupSearch;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupsActivity;
import com.lanberio.maljob.ui.jobfriends.chatgroups.GroupsMember;
import com.lanberio.maljob.ui.menu.AlterSkill;
import com.lanberio.maljob.ui.menu.ApplicationRecord;
import com.lanberio.maljob.ui.menu.EditeUserInfo;
import com.lanberio.maljob.ui.menu.Edition;
import com.lanberio.maljob.ui.menu.Favorite;
import com.lanberio.maljob.ui.menu.FeedBack;
import com.lanberio.maljob.ui.menu.FindPwd;
import com.lanberio.maljob.ui.menu.LetterActivity;
import com.lanberio.maljob.ui.menu.Login;
import com.lanberio.maljob.ui.menu.Lookme;
import com.lanberio.maljob.ui.menu.MyBusinesscardActivity;
import com.lanberio.maljob.ui.menu.MyHomePage;
import com.lanberio.maljob.ui.menu.NickName;
import com.lanberio.maljob.ui.menu.PosDetails;
import com.lanberio.maljob.ui.menu.Register;
import com.lanberio.maljob.ui.menu.ResumeDetails;
import com.lanberio.maljob.ui.menu.ResumeUpdatePerson;
import com.lanberio.maljob.ui.menu.ResumeUpdateTech;
import com.lanberio.maljob.ui.menu.ResumeUpdateWork;
import com.lanberio.maljob.ui.menu.Setting;
import com.lanberio.maljob.ui.menu.Singnature;
import com.lanberio.maljob.ui.menu.Statement;
import com.lanberio.maljob.ui.menu.UpdatePwd;
import com.lanberio.maljob.ui.menu.UserInfo;
import com.lanberio.maljob.ui.menu.WebApp;
import com.lanberio.maljob.widget.MToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper {
	/**
	 * Request code 1, the same value as OPEN_REQUESTCODE and fromLogin.
	 */
	public final static int REQUEST_EVENT_PROVINCES = 1;

	// 请求码
	public final static int OPEN_REQUESTCODE = 1;
	/**
	 * Has the value 5, which REQUEST_NAME and the literal that openSignature passes also use.
	 */
	public final static int OPEN_LAADRESUME = 5;
	public final static int REQUEST_SIGN = 2;
	/**
	 * Also 5, while openNickName passes the literal 4, which is REQUEST_INVENT's value.
	 */
	public final static int REQUEST_NAME = 5;
	public final static int REQUEST_ADDRESS = 3;
	public final static int REQUEST_INVENT = 4;
	// 发送名片标示
	public final static int SEND_FRIEND_CARD = 6;
	public final static int SEND_SHOPS_CARD = 7;
	public final static int SEND_ADD_ELE_CARD = 8;
	/**
	 * Result code that openSetting passes, so the caller's onActivityResult sees 9 when Setting
	 * returns.
	 */
	public final static int REQUEST_SETTING = 9;

	public final static int REQUEST_MSG_CENTER = 10;
	public final static int REQUEST_FRIEND = 11;
	public final static int REQUEST_HOMEPAGE = 12;

	/**
	 * REQUEST_GROUPEDIT (14) is what openGroupEdit passes; REQUEST_ADDNEWS is not used in this
	 * class, because openAddNews takes its code from the caller.
	 */
	public static final int REQUEST_ADDNEWS = 13;
	public static final int REQUEST_GROUPEDIT = 14;
	private final static String TAG = "UIHelper.class";
	/**
	 * Codes 108 to 111 sit apart from the small request codes above; LOOKME, LETTER and UNREAD are
	 * passed by openLookme, openLetterActivity and openUnreadMessage.
	 */
	public static final int CLIP = 108;
	public static final int LOOKME = 110;
	public static final int LETTER = 111;
	public static final int UNREAD = 109;
	/**
	 * Not final, so openLogin(Context, boolean) uses whatever value this holds at call time; it
	 * starts at 2, the same as REQUEST_SIGN.
	 */
	public static int iclose = 2;
	/**
	 * Also mutable, read by openRegister as its request code; it starts at 1, equal to
	 * OPEN_REQUESTCODE.
	 */
	public static int fromLogin = 1;

	/**
	 * Always prepends the http scheme, so pass the host and path only; a url that already has a
	 * scheme gets a second prefix, and Uri.parse yields a malformed address.
	 */
	public static void openBrowser(Context context, String url) {
		Uri uri = Uri.parse("http://" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	/**
	 * 显示系统版本信息
	 * 
	 * @param context
	 * 
	 */

	public static void showVersion(Context context) {
		// Opens the same Edition screen as openEdition.
		Intent intent = new Intent(context, Edition.class);
		context.startActivity(intent);
	}

	/**
	 * 显示放大的照片
	 * 
	 * @param context
	 * 
	 */

	public static void showZoomPicture(Context context, long iconname) {
		// Delegates with no path and no size, so only the numeric icon name reaches ZoomPicture.
		showZoomPicture(context, iconname, null, null);
	}

	public static void showZoomPicture(Context context, String pictruePath) {
		// Passes 0L as the icon name because the long extra is always written; the receiver has to
		// rely on the path extra in this case.
		showZoomPicture(context, 0L, pictruePath, null);
	}

	public static void showZoomPicture(Context context, long iconname,
			String picSize) {
		showZoomPicture(context, iconname, null, picSize);
	}

	public static void showZoomPicture(Context context, long iconname,
			String pictruePath, String picSize) {
		// Adds "iconname" unconditionally, but adds "picSize" and "pictruePath" only when
		// StringUtils.isEmpty reports false, so the receiver should treat those two as optional.
		Intent intent = new Intent(context, ZoomPicture.class);
		intent.putExtra("iconname", iconname);
		if (!StringUtils.isEmpty(picSize)) {
			intent.putExtra("picSize", picSize);
		}
		if (!StringUtils.isEmpty(pictruePath)) {
			intent.putExtra("pictruePath", pictruePath);
		}
		// The fade transition is set right after startActivity, because overridePendingTransition
		// applies to the transition that was just requested; the cast needs an Activity context.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 网络设置方法
	 * 
	 * @param context
	 */
	public static void setNetworkMethod(final Context context) {
		// The dialog only offers a shortcut to the system wireless settings and does not check
		// connectivity itself; "取消" just dismisses it.
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("请检查您的网络连接!")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// 判断手机系统的版本 即API大于10 就是3.0或以上版本
								if (Build.VERSION.SDK_INT > 10) {
									// On API 11 and later the public settings action is used; the
									// else branch targets the settings app's WirelessSettings
									// component directly by package and class name.
									intent = new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								context.startActivity(intent);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * 提示信息父类
	 * 
	 * @param cont
	 * @param msg
	 */

	public static void showToast(Context cont, String msg) {
		// Both two-argument versions route to the MToast variant with success set to true, so they
		// look identical to the user.
		showmToast(cont, msg, true);
	}

	public static void showmToast(Context cont, String msg) {
		showmToast(cont, msg, true);
	}

	/**
	 * MToast版
	 * 
	 * @param cont
	 * @param msg
	 * @param success
	 */
	public static void showmToast(Context cont, String msg, boolean success) {
		// MToast is a custom toast: 1000 is handed to its setDuration and the success flag to
		// setImageResource, which chooses the image from that boolean.
		MToast mToast = new MToast(cont, msg);
		mToast.setDuration(1000);
		mToast.setImageResource(success);
		mToast.show();
	}

	/**
	 * 提示信息，提示内容为类
	 * 
	 * @param cont
	 * @param msg
	 */

	public static void showToast(Context cont, Class msg) {
		// String.valueOf on a Class gives its type description, such as the word class followed by
		// the qualified name, or "null" when msg is null.
		Toast.makeText(cont, String.valueOf(msg), Toast.LENGTH_SHORT).show();

	}

	/**
	 * 线程自动发送提示信息
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void ThreadToast(Context cont, String msg) {
		// Meant for a background thread that has no Looper: Looper.prepare throws if the thread
		// already has one, so calling this on the main thread fails.
		Looper.prepare();// 初始化Looper
		showToast(cont, msg); // 显示提示信息
		// Looper.loop blocks and does not return until the looper is quit, so the calling thread
		// stays inside this method after the toast is shown.
		Looper.loop();// 运行消息循环
	}

	/**
	 * 显示多条提示信息
	 * 
	 * @param cont
	 * @param msgs
	 * @param time
	 */
	@SuppressLint("NewApi")
	public static void showToast(Context cont, String[] msgs, int time) {
		// Builds the toast view by hand, a vertical LinearLayout with the system toast frame as
		// background and one TextView per message, instead of using makeText.
		Toast result = new Toast(cont);
		LinearLayout.LayoutParams source = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same wrap_content params object is shared by the layout and every TextView, so each
		// line is only as wide as its text and is centred by the layout's gravity.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(source);
		LinearLayout linearLayout = new LinearLayout(cont);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(android.R.drawable.toast_frame);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// A null array shows nothing; an empty array still shows an empty framed toast.
		if (msgs != null) {
			for (int i = 0; i < msgs.length; i++) {
				TextView textView = new TextView(cont);
				textView.setLayoutParams(params);
				textView.setTextColor(cont.getResources().getColor(
						android.R.color.background_light));
				linearLayout.addView(textView);
				textView.setText(msgs[i]);
			}

			// A zero time means LENGTH_LONG; any other value goes to setDuration unchanged.
			if (time != 0) {
				result.setDuration(time);
			} else {
				result.setDuration(Toast.LENGTH_LONG);
			}
			result.setView(linearLayout);
			result.show();
		}
	}

	/**
	 * 显示多条提示信息
	 * 
	 * @param cont
	 * @param msgs
	 */
	public static void showToast(Context cont, String[] msgs) {
		// Toast.LENGTH_SHORT is 0, so this call takes the time == 0 branch above and the toast is
		// shown with LENGTH_LONG.
		showToast(cont, msgs, Toast.LENGTH_SHORT);
	}

	/**
	 * 重载showToast,提示默认显示时间
	 * 
	 * @param cont
	 * @param msg
	 */

	public static void showToast(Context cont, int msg) {
		// Here msg is a string resource id, which makeText resolves to text.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context cont, String msg, int time) {
		// The time is handed to makeText as is, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param upMsg
	 *            标题
	 * @param downMsg
	 *            文本内容
	 * @param cancle
	 *            是否为不确定进度
	 * @param go
	 *            是否可以被取消
	 */
	public static void progressMessage(Context context, String upMsg,
			String downMsg, boolean cancle, boolean go) {
		// The created dialog is not returned, so the caller keeps no handle to dismiss it; when go
		// is false the user cannot cancel it either.
		ProgressDialog.show(context, upMsg, downMsg, cancle, go);
	}

	/**
	 * 
	 * 显示进度条
	 * 
	 * 
	 * @param context
	 * 
	 */

	public static ProgressDialog progressDialog(final Context context) {
		// Indeterminate and cancelable with the back key; the next line blocks cancelling by
		// touching outside. The caller owns the returned dialog and has to dismiss it.
		ProgressDialog progressDialog = ProgressDialog.show(context, "",
				"加载中....", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;

	}

	/**
	 * 带自动关闭的显示进度条
	 * 
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static ProgressDialog progressDialog(final Context context,
			String msg) {
		final ProgressDialog progressDialog = ProgressDialog.show(context, "",
				msg, true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Each call starts a new Timer for a 30000 ms (30 second) timeout; the task runs on the
		// Timer's own thread, not the UI thread.
		new Timer().schedule(new TimerTask() {
			public void run() {

				// If the caller has already dismissed the dialog, isShowing is false and no
				// timeout message appears; the dismiss below runs either way.
				if (progressDialog != null && progressDialog.isShowing()) {
					ErrorHint.showToast(context, "亲,连接超时了....");
				}

				progressDialog.dismiss();

			}
		}, 30000);
		return progressDialog;

	}

	/**
	 * 显示进度条
	 * 
	 * 
	 * @param context
	 * 
	 */

	public static ProgressDialog progressDialog(final Context context, int res) {
		// Same as the plain version, but the message is read from the string resource res.
		ProgressDialog progressDialog = ProgressDialog.show(context, "",
				context.getString(res), true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;

	}

	/**
	 * 
	 * 错误提示框
	 * 
	 * 
	 * @param cont
	 * @param crashReport
	 * 
	 */

	public static void sendAppCrashReport(final Context cont,
			final String crashReport) {
		// Both buttons do the same thing: dismiss the dialog, then exit the whole app through
		// AppManager.appExit. Only the label differs.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.submit_report,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						// 退出
						AppManager.getAppManager().appExit(cont);
					}
				});
		builder.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						AppManager.getAppManager().appExit(cont);
					}
				});
		builder.show();
	}

	public static void openGuidePage(Context context) {
		// The calling activity is finished right after the start, so pressing back on the guide
		// page does not return to it.
		Intent intent = new Intent(context, GuidePage.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	public static void openTabs(Context context) {
		// Starts the home screen and finishes the caller so it leaves the back stack.
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	public static void openTabs(Context context, int index) {
		Intent intent = new Intent(context, HomeActivity.class);
		// The receiver reads the "index" extra to choose the tab that opens first.
		intent.putExtra("index", index);// 要打开的Tab
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * 打开登录界面
	 * 
	 * @param context
	 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(context, Login.class);
		// FLAG_ACTIVITY_NEW_TASK allows this to be started from a non-Activity Context such as a
		// service or the application context, because no cast is made here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	public static void openLogin(Context context, int requestCode) {
		// The caller picks the request code and receives Login's result in its onActivityResult.
		Intent intent = new Intent(context, Login.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openLogin(Context context, boolean isclose) {
		Intent intent = new Intent(context, Login.class);
		// When true, the login result comes back under the current value of iclose; when false, no
		// result is delivered.
		if (isclose == true) {
			((Activity) context).startActivityForResult(intent, iclose);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 打开注册界面
	 * 
	 * @param context
	 */

	public static void openRegister(Context context, boolean isfromLogin) {
		Intent intent = new Intent(context, Register.class);
		// When true, the result comes back under the current value of fromLogin, so a Login screen
		// that opens Register can react when it returns.
		if (isfromLogin == true) {
			((Activity) context).startActivityForResult(intent, fromLogin);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 打开找回密码界面
	 * 
	 * @param context
	 */

	public static void openFindPwd(Context context) {
		Intent intent = new Intent(context, FindPwd.class);
		context.startActivity(intent);
	}

	/**
	 * 打开修改密码页面
	 * 
	 * @param context
	 * @param loginId
	 * @param checkCode
	 */

	public static void openUpdatePwd(Context context, String loginId,
			String checkCode) {
		Intent intent = new Intent(context, UpdatePwd.class);
		// The reset screen reads the verification code and login id from these two string keys.
		Bundle bundle = new Bundle();
		bundle.putString("checkCode", checkCode);
		bundle.putString("loginId", loginId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 工作详细信息
	 * 
	 * @param context
	 * @param position
	 */

	public static void openPositionDetails(Context context,
			CompPosition position) {
		Intent intent = new Intent(context, PositionDetails.class);
		// The position object is passed as an extra, so CompPosition must be Serializable or
		// Parcelable for this to compile.
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * 其他工作信息
	 * 
	 * @param context
	 */

	public static void openMarketInformations(Context context) {
		Intent intent = new Intent(context, WorkInformation.class);
		context.startActivity(intent);
	}

	/**
	 * 意见反馈
	 * 
	 * @param context
	 */

	public static void openFeedBack(Context context) {
		Intent intent = new Intent(context, FeedBack.class);
		context.startActivity(intent);
	}

	/**
	 * 添加朋友
	 * 
	 * @param context
	 */

	public static void openAddFriend(Context context) {
		Intent intent = new Intent(context, AddFriend.class);
		context.startActivity(intent);
	}

	/**
	 * The caller picks the code; REQUEST_ADDNEWS is one candidate.
	 */
	public static void openAddNews(Context context, int requestCode) {
		Intent intent = new Intent(context, AddNews.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 查看简历详情
	 * 
	 * @param context
	 */
	public static void openResumeDeatils(Context context) {
		Intent intent = new Intent(context, ResumeDetails.class);
		context.startActivity(intent);
	}

	/**
	 * 打开个人主页
	 * 
	 * @param context
	 */

	public static void openMyHomePage(Context context, Long userId) {
		// A Long passed as an object selects Intent's Serializable overload rather than the long
		// one, so a null id is stored as null rather than unboxed; the receiver can still read it
		// with getLongExtra. The same holds for the other Long ids passed with putExtra here.
		Intent intent = new Intent(context, MyHomePage.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	/**
	 * 投递记录
	 * 
	 * @param context
	 */

	public static void openApplicationRecord(Context context) {
		Intent intent = new Intent(context, ApplicationRecord.class);
		context.startActivity(intent);
	}

	/**
	 * 打开聊天对话页面
	 * 
	 * @param context
	 */
	public static void openChat(Context context, Long id, int kind) {
		Intent intent = new Intent(context, Chat.class);
		Bundle bundle = new Bundle();
		// Both lookups take the id as a String; a null id becomes "null" through String.valueOf,
		// and uf may be null if the user is not stored locally.
		UserFriend uf = UserManager.getInstance(context).getUserById(
				String.valueOf(id));
		boolean isFriend = FriendsManager.getInstance(context)
				.isFriends(String.valueOf(id));
		Log.i("TAG", "isfriend===" + isFriend);

		// kind 1 is a person, 2 a company and 3 a stranger; a kind 1 request for someone who is
		// not in the friend store is rewritten to 3 before it is stored.
		if (kind == 1) {

			// 非好友按陌生人处理
			if (!isFriend) {
				kind = 3;
			} else {
				kind = 1;
			}
			bundle.putSerializable("data", uf);
		} else if (kind == 2) {
			CompanyInfor companyInfor = CompanyManager.getInstance(context)
					.getCompanyById(id + "");
			// With no locally stored company the method returns before starting Chat, and the
			// shared flag below is not flipped.
			if (companyInfor == null) {
				return;
			}
			bundle.putSerializable("data", companyInfor);
		} else if (kind == 3) {
			bundle.putSerializable("data", uf);
		}
		// The possibly rewritten kind is always stored; for a kind other than 1, 2 or 3 no "data"
		// extra is added.
		bundle.putInt("kind", kind);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// Inverts the shared flag on each launch that gets this far; for example, two chats opened
		// in a row leave it as it was before the first.
		CommonValue.SEND_TO_MESSAGE_POOL = CommonValue.SEND_TO_MESSAGE_POOL ? false
				: true;
	}

	/**
	 * 手机好友
	 * 
	 * @param context
	 */
	public static void openAddMobileContact(Context context) {
		Intent intent = new Intent(context, AddMobileContact.class);
		context.startActivity(intent);
	}

	public static void openHumanmsgDetails(Context context, HrNews hrNews,
			int requestCode, int position) {
		Intent intent = new Intent(context, HumanmsgDetails.class);
		Bundle bundle = new Bundle();
		// The hrNews and position extras go straight onto the Intent; the bundle added next is
		// empty and adds nothing.
		intent.putExtra("hrNews", hrNews);
		intent.putExtra("position", position);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 简历更新——个人信息
	 * 
	 * @param context
	 */
	public static void openResumeUpdatePerson(Context context, Resume resume) {
		// The three resume editors share OPEN_REQUESTCODE, so the caller sees code 1 whichever one
		// returns.
		Intent intent = new Intent(context, ResumeUpdatePerson.class);
		intent.putExtra("resume", resume);
		((Activity) context).startActivityForResult(intent,
				UIHelper.OPEN_REQUESTCODE);
	}

	/**
	 * 简历更新——工作与实习信息
	 * 
	 * @param context
	 */
	public static void openResumeUpdateWork(Context context, Resume resume) {
		Intent intent = new Intent(context, ResumeUpdateWork.class);
		intent.putExtra("resume", resume);
		((Activity) context).startActivityForResult(intent,
				UIHelper.OPEN_REQUESTCODE);
	}

	/**
	 * 简历更新——技能特长信息
	 * 
	 * @param context
	 */
	public static void openResumeUpdateTech(Context context, Resume resume) {
		Intent intent = new Intent(context, ResumeUpdateTech.class);
		intent.putExtra("resume", resume);
		((Activity) context).startActivityForResult(intent,UIHelper.OPEN_REQUESTCODE);
	}

	/**
	 * 投递信息详情页面
	 * 
	 * @param context
	 */

	public static void openPosDetails(Context context,
			PositionResume positionResume) {
		Intent intent = new Intent(context, PosDetails.class);
		intent.putExtra("positionResume", positionResume);
		((Activity) context).startActivityForResult(intent, OPEN_REQUESTCODE);
	}

	/**
	 * 个人信息
	 * 
	 * @param context
	 */

	public static void openUserInfo(Context context) {
		Intent intent = new Intent(context, UserInfo.class);
		context.startActivity(intent);
	}

	/**
	 * 编辑个人信息
	 * 
	 * @param context
	 */

	public static void openEditeUserInfo(Context context) {
		Intent intent = new Intent(context, EditeUserInfo.class);
		context.startActivity(intent);
	}

	/**
	 * 朋友圈信息详情页面
	 * 
	 * @param context
	 */

	public static void openDynamicDetails(Context context, UserNews userNews,
			boolean isUpdate, int UserNewsPosition) {
		Intent intent = new Intent(context, DynamicDetails.class);
		Bundle bundle = new Bundle();
		// Passes the whole news object; the overload below passes only its id under "newsId", so
		// the detail screen can check which key is present. Both use the literal request code 103.
		bundle.putSerializable("userNews", userNews);
		bundle.putBoolean("isUpdate", isUpdate);
		bundle.putInt("UserNewsPosition", UserNewsPosition);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 103);
	}

	/**
	 * 朋友圈信息详情页面（按动态ID）
	 * 
	 * @param context
	 */

	public static void openDynamicDetails(Context context, Long newsId,
			boolean isUpdate, int UserNewsPosition) {
		Intent intent = new Intent(context, DynamicDetails.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isUpdate", isUpdate);
		// putLong unboxes newsId, so a null Long throws NullPointerException here.
		bundle.putLong("newsId", newsId);
		bundle.putInt("UserNewsPosition", UserNewsPosition);
		intent.putExtras(bundle);
		((Activity) context).startActivityForResult(intent, 103);
	}

	/**
	 * 收藏页面
	 * 
	 * @param context
	 */

	public static void openFavorite(Context context) {
		Intent intent = new Intent(context, Favorite.class);
		context.startActivity(intent);
	}

	/**
	 * 系统设置界面
	 * 
	 * @param context
	 */
	public static void openSetting(Context context) {
		Intent intent = new Intent(context, Setting.class);
		((Activity) context).startActivityForResult(intent, REQUEST_SETTING);
	}


	public static void openMapMode(Context context, double compLat,
			double compLong, String compName, String compAddress, Long compId,
			boolean HASONECMP) {
		Intent intent = new Intent(context, MapMode.class);
		// When HASONECMP is true, MapMode starts with no extras at all; otherwise compId is
		// unboxed by putLong and must not be null.
		if (!HASONECMP) {
			Bundle bundle = new Bundle();
			bundle.putDouble("compLat", compLat);
			bundle.putDouble("compLong", compLong);
			bundle.putString("compName", compName);
			bundle.putString("compAddress", compAddress);
			bundle.putLong("compId", compId);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 版本信息界面
	 * 
	 * @param context
	 */
	public static void openEdition(Context context) {
		Intent intent = new Intent(context, Edition.class);
		context.startActivity(intent);
	}

	/**
	 * 免责声明界面
	 * 
	 * @param context
	 */
	public static void openStatement(Context context) {
		Intent intent = new Intent(context, Statement.class);
		context.startActivity(intent);
	}

	public static void openWebApp(Context context, String url) {
		// Hands the url to the in-app WebApp screen as is, with no scheme added, unlike
		// openBrowser.
		Intent intent = new Intent(context, WebApp.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void openCompdetail(Context context, Long compId) {
		Intent intent = new Intent(context, Compdetail.class);
		intent.putExtra("compId", compId);
		context.startActivity(intent);
	}

	public static void openLookme(Context context) {
		Intent intent = new Intent(context, Lookme.class);
		((Activity)context).startActivityForResult(intent,
				UIHelper.LOOKME);
	}

	/**
	 * Uses the literal request code 4 and the capitalised key "NickName".
	 */
	public static void openNickName(Context context, String NickName) {

		Intent intent = new Intent(context, NickName.class);
		intent.putExtra("NickName", NickName);
		((Activity) context).startActivityForResult(intent, 4);
	}

	/**
	 * Uses the literal request code 5 and the key "Singnature", spelled as the target activity's
	 * class name.
	 */
	public static void openSignature(Context context, String Singnature) {

		Intent intent = new Intent(context, Singnature.class);
		intent.putExtra("Singnature", Singnature);
		((Activity) context).startActivityForResult(intent, 5);
	}

	public static void openJobNewsDetail(Context context, Long newsId) {
		Intent intent = new Intent(context, JobNewsDetails.class);
		intent.putExtra("newsId", newsId);
		context.startActivity(intent);
	}

	public static void openWebBusLine(Context context, String url) {
		Intent intent = new Intent(context, WebBusLine.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void openNewsDetailComments(Context context, Long newsId) {
		Intent intent = new Intent(context, NewsDetailComments.class);
		intent.putExtra("newsId", newsId);
		((Activity) context).startActivityForResult(intent, OPEN_REQUESTCODE);
	}

	/**
	 * Both picture viewers store the path array in a bundle and the flags directly on the Intent;
	 * all of them end up in the same extras.
	 */
	public static void openDisplayPicture(Context context, String[] picsPath,
			int number, boolean hasDelete) {
		Intent intent = new Intent(context, DisplayPicture.class);
		Bundle b = new Bundle();
		b.putStringArray("picsPath", picsPath);
		intent.putExtras(b);
		intent.putExtra("hasDelete", hasDelete);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	/**
	 * Same extras as openDisplayPicture, but the result comes back under the literal code 101.
	 */
	public static void openDisplayPictureWithDelete(Context context,
			String[] picsPath, int number, boolean hasDelete) {
		Intent intent = new Intent(context, DisplayPicture.class);
		Bundle b = new Bundle();
		b.putStringArray("picsPath", picsPath);
		intent.putExtras(b);
		intent.putExtra("hasDelete", hasDelete);
		intent.putExtra("number", number);
		((Activity) context).startActivityForResult(intent, 101);
	}

	/**
	 * The image location travels as a String under "uri"; the caller chooses the request code, and
	 * CLIP (108) is one such constant.
	 */
	public static void openClipPictureActivity(Context context, String uri,
			boolean type, int requestCode) {
		Intent intent = new Intent(context, ClipPictureActivity.class);
		Bundle b = new Bundle();
		b.putString("uri", uri);
		b.putBoolean("type", type);
		intent.putExtras(b);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void openSearchFriend(Context context) {
		Intent intent = new Intent(context, SearchFriend.class);
		context.startActivity(intent);

	}

	public static void openDisplaySearch(Context context,
			ArrayList<UserSearch> friends) {
		Intent intent = new Intent(context, DisplaySearch.class);
		Bundle bundle = new Bundle();
		// The list is stored as a Serializable, so UserSearch must be serializable when the Intent
		// is sent.
		bundle.putSerializable("searchfriends", friends);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	public static void openDisplayAddFriend(Context context,
			UserSearch userSearch) {
		Intent intent = new Intent(context, DisplayAddFriend.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("userSearch", userSearch);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * Returns a listener that finishes the given activity, for example attached to a back button;
	 * it keeps a reference to that activity for as long as the view holds the listener.
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 显示放大的照片
	 * 
	 * @param context
	 * 
	 */

	public static void openDisplayPicture(Context context, String picString) {
		// Opens the same ZoomPicture screen as showZoomPicture, but under the "picString" key,
		// which those overloads never set.
		Intent intent = new Intent(context, ZoomPicture.class);
		intent.putExtra("picString", picString);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void openPeopleNearby(Context context) {
		Intent intent = new Intent(context, PeopleNearby.class);
		context.startActivity(intent);
	}

	public static void openPeopleNearbyDetails(Context context, String avatar,
			Long userId, float distance) {
		// Delegates with isAdd set to 0; the "kind" and "_id" extras are absent here, so the
		// receiver's defaults apply.
		openPeopleNearbyDetails(context, avatar, userId, distance, 0);
	}

	public static void openPeopleNearbyDetails(Context context, String avatar,
			Long userId, float distance, int isAdd) {
		Intent intent = new Intent(context, PeopleNearbyDetails.class);
		intent.putExtra("userId", userId);
		intent.putExtra("distance", distance);
		intent.putExtra("avatar", avatar);
		// The key is lowercase "isadd", not the parameter name.
		intent.putExtra("isadd", isAdd);
		context.startActivity(intent);
	}

	public static void openPeopleNearbyDetails(Context context, String avatar,
			Long userId, float distance, int isAdd, int kind) {
		// Adds "kind" on top of the four-extra version; the next overload also adds "_id".
		Intent intent = new Intent(context, PeopleNearbyDetails.class);
		intent.putExtra("userId", userId);
		intent.putExtra("distance", distance);
		intent.putExtra("avatar", avatar);
		intent.putExtra("isadd", isAdd);
		intent.putExtra("kind", kind);
		context.startActivity(intent);
	}

	public static void openPeopleNearbyDetails(Context context, String avatar,
			Long userId, float distance, int isAdd, int kind, int _id) {
		Intent intent = new Intent(context, PeopleNearbyDetails.class);
		intent.putExtra("userId", userId);
		intent.putExtra("distance", distance);
		intent.putExtra("avatar", avatar);
		intent.putExtra("isadd", isAdd);
		intent.putExtra("kind", kind);
		intent.putExtra("_id", _id);
		context.startActivity(intent);
	}

	public static void openUnreadMessage(Context context) {
		// The result comes back under UNREAD (109).
		Intent intent = new Intent(context, UnreadMessage.class);
		((Activity)context).startActivityForResult(intent, UIHelper.UNREAD);
	}

	public static void openSubcribe(Context context) {
		Intent intent = new Intent(context, Subcribe.class);
		context.startActivity(intent);
	}

	public static void openFriendsInfor(Context context, Long userId) {
		Intent intent = new Intent(context, FriendsInfor.class);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}

	public static void openNewsShare(Context context, String shareContent,
			String pic, int type, Long newsId) {
		// All four values go in as separate extras; type is an int whose meaning is left to
		// NewsShare.
		Intent intent = new Intent(context, NewsShare.class);
		intent.putExtra("newsId", newsId);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("pic", pic);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openShareDetail(Context context, Long newsId,
			String title, String picPath) {
		Intent intent = new Intent(context, ShareDetails.class);
		intent.putExtra("newsId", newsId);
		intent.putExtra("title", title);
		intent.putExtra("picPath", picPath);
		context.startActivity(intent);

	}

	public static void openGroupApplay(Context context, String toUserId,
			String roomId, String openFireId, String groupName) {
		// The ids are passed as Strings, unlike the Long ids used elsewhere in this class.
		Intent intent = new Intent(context, GroupApplay.class);
		intent.putExtra("toUserId", toUserId);
		intent.putExtra("roomId", roomId);
		intent.putExtra("openFireId", openFireId);
		intent.putExtra("groupName", groupName);
		context.startActivity(intent);

	}

	public static void openGroupCreate(Context context) {
		Intent intent = new Intent(context, GroupCreate.class);
		context.startActivity(intent);

	}

	/**
	 * Group screens receive the ChatGroup object itself, so it must be Serializable or Parcelable.
	 */
	public static void openGroupProduct(Context context, ChatGroup chatGroup) {
		Intent intent = new Intent(context, GroupProduct.class);
		intent.putExtra("chatGroup", chatGroup);
		context.startActivity(intent);

	}

	public static void openGroups(Context context) {
		Intent intent = new Intent(context, GroupsActivity.class);
		context.startActivity(intent);

	}

	public static void openGroupData(Context context, ChatGroup chatGroup) {
		Intent intent = new Intent(context, GroupData.class);
		intent.putExtra("chatGroup", chatGroup);
		context.startActivity(intent);

	}

	/**
	 * Only the room id is passed; the member screen gets nothing else from here.
	 */
	public static void openGroupsMemberList(Context context, String roomId) {
		Intent intent = new Intent(context, GroupsMember.class);
		intent.putExtra("roomId", roomId);
		context.startActivity(intent);

	}

	public static void openGroupEdit(Context context, ChatGroup chatGroup) {
		Intent intent = new Intent(context, GroupEdit.class);
		// Only the group editor returns a result, under REQUEST_GROUPEDIT (14).
		intent.putExtra("chatGroup", chatGroup);
		((Activity) context).startActivityForResult(intent, REQUEST_GROUPEDIT);

	}

	public static void openGroupChat(Context context, ChatGroup chatGroup) {
		Intent intent = new Intent(context, GroupChat.class);
		intent.putExtra("chatGroup", chatGroup);
		context.startActivity(intent);

	}

	public static void openGroupAllApplay(Context context) {
		Intent intent = new Intent(context, GroupAllApplay.class);
		context.startActivity(intent);

	}

	/**
	 * cityId is a Long object, so a null city is stored as a null extra.
	 */
	public static void openGroupSearch(Context context, Long cityId, String key) {
		Intent intent = new Intent(context, GroupSearch.class);
		intent.putExtra("cityId", cityId);
		intent.putExtra("key", key);
		context.startActivity(intent);

	}

	public static void openAlbumChanceActivity(Context context,
			ArrayList<String> selectedDataList, Boolean booleanExtra) {
		Intent intent = new Intent(context, AlbumChanceActivity.class);
		// The String list and the Boolean both go through the Serializable overload; a null
		// booleanExtra is stored as null rather than being unboxed. The result comes back under
		// request code 0.
		intent.putExtra("selectedDataList", selectedDataList);
		intent.putExtra("album", booleanExtra);
		((Activity) context).startActivityForResult(intent, 0);

	}

	public static void openLetterActivity(Context context) {
		// The result comes back under LETTER (111).
		Intent intent = new Intent(context, LetterActivity.class);
		((Activity)context).startActivityForResult(intent, UIHelper.LETTER);

	}

	public static void openShakeActivity(Context context) {
		Intent intent = new Intent(context, ShakeActivity.class);
		context.startActivity(intent);

	}

	public static void openShakeSetting(Context context) {
		Intent intent = new Intent(context, ShakeSetting.class);
		context.startActivity(intent);

	}

	public static void openMyBusinesscardActivity(Context context) {
		Intent intent = new Intent(context, MyBusinesscardActivity.class);
		context.startActivity(intent);

	}

	public static void openAlterSkill(Context context,
			ArrayList<Skill> skills, int request) {
		Intent intent = new Intent(context, AlterSkill.class);
		Bundle bundle = new Bundle();
		// putParcelableArrayList requires Skill to implement Parcelable.
		bundle.putParcelableArrayList("skill", skills);
		// The request value only travels as an extra; the screen is opened with startActivity, so
		// no result comes back to the caller.
		bundle.putInt("request", request);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

}
