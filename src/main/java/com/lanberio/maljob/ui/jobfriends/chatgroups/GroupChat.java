/*
 * Runs a group chat screen that has a text or voice input bar, an emoji pager and a "more" grid
 * for sending gallery or camera photos. Text and sticker messages are shown locally through
 * inherited helpers and then pushed over XMPP when the connection is logged in. Photos and voice
 * clips are first shown as pending messages, then uploaded through ChatBus. The upload result
 * comes back on a Handler, which either sends the media message or marks it failed. Incoming group
 * messages arrive by broadcast, are filtered by room id, appended to message_pool and redrawn
 * through refreshMessage, which also updates the room's read flag.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.AudioPlayManager;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.tools.recorder.Mp3Recorder;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.adapter.im.AliAdapter;
import com.lanberio.maljob.adapter.im.FaceAdapter;
import com.lanberio.maljob.adapter.im.GroupMessageListAdapter;
import com.lanberio.maljob.adapter.im.GroupMessageListAdapter.OnReSendMsgLisenter;
import com.lanberio.maljob.adapter.im.ViewPagerAdapter;
import com.lanberio.maljob.bean.im.ChatEmoji;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.bean.im.UpFlieResult;
import com.lanberio.maljob.db.GroupMsgManager;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.widget.ActionBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class GroupChat extends GroupOwnChating implements OnClickListener,
		OnTouchListener, OnItemClickListener, OnEditorActionListener {
	/**
	 * Camera output file, set just before the camera is launched and read back when the camera
	 * result arrives. Being static, it is shared by every instance of this screen.
	 */
	private static File picture;
	private ChatBus chatBus; // 上传下载服务
	/**
	 * Written only by the timing thread, which adds 0.2 every 200 ms while recording, and read on
	 * button release to decide whether the clip is long enough.
	 */
	private static float recodeTime = 0.0f; // 录音的时间
	/**
	 * Compared against recodeTime on release. A press held for about 900 ms gets four ticks, 0.8,
	 * and is rejected as too short.
	 */
	private static int MIN_TIME = 1; // 最小录音时间1秒
	private InputMethodManager imm; // 软键盘管理类
	private EditText chat_text;
	private ImageButton ibtn_voiceortext;// 语音
	private ImageButton ibtn_more;// 更多
	private ImageButton ibtn_look;// 表情
	private Button btn_send; // 发送
	private Button btn_start_voice;// 开始录音
	private ActionBarView mTitle;
	private ListView listView;
	/**
	 * True while the text box is shown. The voice/text toggle flips it and swaps the text box with
	 * the hold-to-record button.
	 */
	private boolean isVoice = true;
	private GridView mGridView;// 更多菜单界面
	private GroupMessageListAdapter adapter = null;

	private AudioPlayManager audioPlayManager;// 用于播放录音文件
	/**
	 * Updated on every scroll callback so the idle-state handler can tell whether the list is at
	 * its very top.
	 */
	private int firstVisibleItem;
	/**
	 * Starts at 1 and is pre-incremented before each load, so the first scroll to the top requests
	 * page 2. It advances even when that load returns nothing.
	 */
	private int currentPage = 1;

	/**
	 * Set after the recorder and timing thread are started on press and cleared on release. The
	 * timing thread keeps counting only while it is true.
	 */
	private boolean isRecording = false; // 标记正在录音

	private Thread recordThread; // 录音线程

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Emoji lists must be loaded before initView, which reads emojiLists and aliemojiLists
		// directly to build the pager pages.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_chat);
		chatBus = ChatBus.getChatBus(mContext);
		if (FaceConversionUtil.getInstace().emojiLists == null) {
			FaceConversionUtil.getInstace().getFileText(getApplication());
		}
		initView();
		// Draws three indicator dots to start with. Page selection and the tab clicks later redraw
		// them with five or four.
		Init_Point(3);
		InitData();

		// Registered here and unregistered in onDestroy. On API 33 and later RECEIVER_NOT_EXPORTED
		// stops broadcasts from other apps from reaching it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("group.chat.newmessage");
		filter.addAction("person.chat.resendmessage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}

	private void initView() {
		initActionBarView(groupName);
		mTitle = (ActionBarView) findViewById(R.id.title);
		mTitle.setRightButton("群资料", R.color.transparent,
				new ActionBarView.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						UIHelper.openGroupData(mContext, chatGroup);
					}
				});
		// Pager pages are appended in a fixed order: every emoji grid first, then every sticker
		// grid. onPageSelected relies on this order when it treats pages below 5 as emoji pages
		// and page 5 as the first sticker page.
		pageViews = new ArrayList<View>();
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		ibtn_voiceortext = (ImageButton) findViewById(R.id.group_ibtn_voiceortext);
		ibtn_more = (ImageButton) findViewById(R.id.group_ibtn_more);
		btn_send = (Button) findViewById(R.id.group_btn_send);
		btn_start_voice = (Button) findViewById(R.id.group_btn_start_voice);
		chat_text = (EditText) findViewById(R.id.group_chat_text);
		ibtn_look = (ImageButton) findViewById(R.id.group_ibtn_look);
		ibtn_voiceortext.setOnClickListener(this);
		ibtn_more.setOnClickListener(this);
		ibtn_look.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_start_voice.setOnTouchListener(this);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		faceLinearLayout = (LinearLayout) findViewById(R.id.group_face_ll);
		faceView = findViewById(R.id.group_ll_facechoose);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<FaceAdapter>();
		// Builds one 7-column grid per emoji page. Its adapter is also kept in faceAdapters so the
		// click handler can look up the tapped item by page index.
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(mContext);
			FaceAdapter adapter = new FaceAdapter(mContext, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Looks the item up through faceAdapters.get(current) rather than the clicked
					// grid. This works because current is kept equal to the selected page, and
					// emoji pages come first.
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current)
							.getItem(arg2);
					// The delete icon removes a whole "[...]" code when one ends at the cursor,
					// otherwise one character. With "ab[smile]" and the cursor at 9, the "]" at 8
					// and the "[" at 2 give delete(2, 9), leaving "ab". At cursor 0 nothing is
					// removed.
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = chat_text.getSelectionStart();
						String text = chat_text.getText().toString();
						if (selection > 0) {
							// Only the single character just before the cursor is tested for "]".
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								chat_text.getText().delete(start, end);
								return;
							}
							chat_text.getText().delete(selection - 1, selection);
						}
					}
					// Appends at the end of the text, not at the cursor. It is reached for the
					// delete icon too unless the "[...]" branch returned.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						chat_text.append(emoji.getCharacter());
					}
				}
			});

			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		aliemojis = FaceConversionUtil.getInstace().aliemojiLists;
		// Builds one 4-column grid per sticker page. Tapping a sticker sends it at once as message
		// type 3 instead of inserting it into the text.
		for (int i = 0; i < aliemojis.size(); i++) {
			GridView view = new GridView(mContext);
			final AliAdapter aliAdapter = new AliAdapter(this, aliemojis.get(i));
			view.setAdapter(aliAdapter);
			view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					String str = (String) aliAdapter.getItem(arg2);

					try {
						// The message is shown locally first. If XMPP is not logged in, or sending
						// throws XMPPException, it is updated with type 2, a toast is shown and a
						// reconnect is started. Other exceptions are only printed.
						sendMsg(str, 3);
						if (isXmppLogin()) {
							sendMsgtoService();
						} else {
							upTextMessageType(2);
							UIHelper.showToast(mContext, "发送失败,请检查网络!");
							loginXmppOnline();
						}
					} catch (XMPPException e) {
						upTextMessageType(2);
						UIHelper.showToast(mContext, "发送失败,请检查网络!");
						loginXmppOnline();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			view.setNumColumns(4);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(0, 0, 0, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		emoji = (ImageView) findViewById(R.id.group_emoji);
		// Jumps to the first emoji page and redraws the tab colours and five dots here directly.
		// onPageSelected fires only when the page actually changes.
		emoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vp_face.setCurrentItem(0);
				emoji.setBackgroundColor(getResources().getColor(R.color.gray));
				aliemoji.setBackgroundColor(getResources().getColor(
						R.color.transpant_color));
				Init_Point(5);
			}
		});
		aliemoji = (ImageView) findViewById(R.id.group_aliemoji);
		// Jumps to page 5, the first sticker page, and shows four dots for the sticker set.
		aliemoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vp_face.setCurrentItem(5);
				aliemoji.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				emoji.setBackgroundColor(getResources().getColor(
						R.color.transpant_color));
				Init_Point(4);
			}
		});
		mGridView = (GridView) findViewById(R.id.group_myGrid);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions follow the order of menuIcon and menuName: 0 opens the gallery and 1
				// opens the camera. The chosen photo comes back through onActivityResult.
				switch (position) {
				case 0:
					// 从相册选取
					ImageUtils.startGallery(mContext);
					break;

				case 1:
					// 启动系统相机
					picture = ImageUtils.initCameraPath(mContext);
					ImageUtils.startCamera(mContext, picture);
					break;
				}
			}
		});

		chat_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes both panels and the soft keyboard. Clicking the field,
				// handled in onClick, also closes the panels.
				if (hasFocus) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					closeFace();
					closeMore();
				}
			}
		});
		chat_text.setOnClickListener(this);
		chat_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text shows the "more" button and hides send. Any text does the reverse.
				// dispatchTouchEvent sends only while the send button is shown, so this toggle
				// also gates sending.
				String message = chat_text.getText().toString();
				if (message != null && "".equals(message)) {
					ibtn_more.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				} else {
					ibtn_more.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}
		});

		listView = (ListView) findViewById(R.id.group_chat_list);
		listView.setCacheColorHint(0);
		// Starts with the messages supplied by the parent class and jumps to the last one so the
		// newest message is visible.
		adapter = new GroupMessageListAdapter(this, getMessages(), chatGroup);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelectionFromTop(adapter.getCount(), 0);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
					// Reaching the top loads an older page. addNewMessage returns how many were
					// added, for example 20. The list is then refreshed and setSelection(19) keeps
					// view at the boundary between old and new messages. Normal transcript mode
					// stops it jumping to the bottom.
					if (firstVisibleItem == 0) {
						int num = addNewMessage(++currentPage);
						if (num > 0) {
							adapter.refreshList(getMessages());
							listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
							listView.setSelection(num - 1);
						}
					}
					break;
				// Starting a touch scroll closes the emoji and more panels and hides the keyboard.
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					closeFace();
					closeMore();
					imm.hideSoftInputFromWindow(chat_text.getWindowToken(), 0);

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				GroupChat.this.firstVisibleItem = firstVisibleItem;
			}
		});

		// Wires the adapter's resend callback. It must come after the adapter is created just
		// above.
		OnReSendMsg();
	}

	/**
	 * Rebuilds the indicator as `number` 8×8 px dots with 10 px side margins, the first one
	 * highlighted. pointViews is replaced so draw_Point works on the new set.
	 */
	private void Init_Point(int number) {
		if (layout_point != null) {
			if (layout_point.getChildCount() != 0) {
				layout_point.removeAllViews();
			}
		}
		pointViews = new ArrayList<ImageView>();
		LinearLayout.LayoutParams params;
		for (int i = 0; i < number; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.d1);
			params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 8;
			params.height = 8;
			layout_point.addView(imageView, params);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// current starts at 0 to match the initial page, because the emoji click handler indexes
		// faceAdapters with it.
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(0);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Pages 0 to 4 select the emoji tab with five dots and page 5 selects the sticker
				// tab with four. Later pages keep the dots they have. Indices from 5 up are
				// shifted by 5, so page 7 highlights dot 2.
				current = arg0;
				if (arg0 < 5) {
					emoji.setBackgroundColor(getResources().getColor(
							R.color.gray));
					aliemoji.setBackgroundColor(getResources().getColor(
							R.color.transpant_color));
					Init_Point(5);
				} else if (arg0 == 5) {
					aliemoji.setBackgroundColor(getResources().getColor(
							R.color.gray));
					emoji.setBackgroundColor(getResources().getColor(
							R.color.transpant_color));
					Init_Point(4);
				}
				if (arg0 >= 5) {
					arg0 = arg0 - 5;
				}
				draw_Point(arg0);

			}
		});
	}

	/**
	 * 绘制指引小点
	 * 
	 */
	public void draw_Point(int index) {
		// Highlights the dot at index and resets the rest. An index past the last dot leaves every
		// dot plain.
		for (int i = 0; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	private int current = 0;
	private List<List<ChatEmoji>> emojis;
	private List<List<ChatEmoji>> aliemojis;
	private ArrayList<View> pageViews;
	private ImageView emoji;
	private ImageView aliemoji;
	private ViewPager vp_face;
	private LinearLayout faceLinearLayout;
	private View faceView;
	private LinearLayout layout_point;
	private ArrayList<ImageView> pointViews;
	private List<FaceAdapter> faceAdapters;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to voice hides the keyboard, the text box and both panels. Switching back
		// shows the text box, focuses it and forces the keyboard open.
		case R.id.group_ibtn_voiceortext:// 语音切换
			if (isVoice) {
				isVoice = false;
				imm.hideSoftInputFromWindow(chat_text.getWindowToken(), 0); // 隐藏系统的输入法
				ibtn_voiceortext.setImageResource(R.drawable.keyboard_btn);
				btn_start_voice.setVisibility(View.VISIBLE);
				chat_text.setVisibility(View.GONE);
				closeFace();
				closeMore();
			} else {
				isVoice = true;
				ibtn_voiceortext.setImageResource(R.drawable.voice_btn);
				btn_start_voice.setVisibility(View.GONE);
				chat_text.setVisibility(View.VISIBLE);
				chat_text.setFocusable(true);
				chat_text.setFocusableInTouchMode(true);
				chat_text.requestFocus();
				imm.showSoftInput(chat_text, InputMethodManager.SHOW_FORCED);
			}
			break;
		case R.id.group_ibtn_more:// 显示或隐藏更多
			// Moving to the list and using always-scroll transcript mode keeps the newest messages
			// in view while the panel below opens.
			listView.requestFocus();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			listView.setSelection(listView.getBottom());
			moreIbt(v);
			break;
		// Only reports empty text. dispatchTouchEvent takes presses on this button while it is
		// shown and does the sending there.
		case R.id.group_btn_send:// 发送
			listView.smoothScrollToPosition(adapter.getCount());
			String message = chat_text.getText().toString();
			if ("".equals(message)) {
				UIHelper.showToast(mContext, "不能为空!");
			}
			break;
		case R.id.group_ibtn_look:// 显示或隐藏表情
			listView.requestFocus();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			listView.setSelection(listView.getBottom());
			closeMore();
			// Toggles the emoji panel. Closing it returns focus and the keyboard to the text box,
			// and opening it hides the keyboard.
			if (faceLinearLayout.isShown()) {
				faceLinearLayout.setVisibility(View.GONE);
				chat_text.setFocusable(true);
				chat_text.setFocusableInTouchMode(true);
				chat_text.requestFocus();
				openImm();
			} else {
				closeImm();
				faceLinearLayout.setVisibility(View.VISIBLE);
				faceView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.group_chat_text:
			closeMore();
			closeFace();
			break;
		}
	}

	/**
	 * Toggles the more grid the same way as the emoji panel. A new MenuAdapter is set each time
	 * the grid opens.
	 */
	void moreIbt(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏系统的输入法
		closeFace();
		if (mGridView.isShown()) {
			mGridView.setVisibility(View.GONE);
			chat_text.setFocusable(true);
			chat_text.setFocusableInTouchMode(true);
			chat_text.requestFocus();
			imm.showSoftInput(chat_text, InputMethodManager.SHOW_FORCED);
		} else {
			closeImm();
			MenuAdapter menuAdapter = new MenuAdapter(menuIcon);
			mGridView.setAdapter(menuAdapter);
			mGridView.setVisibility(View.VISIBLE);
		}

	}

	private void closeMore() {
		if (mGridView.getVisibility() != View.GONE) {
			mGridView.setVisibility(View.GONE);
		}
	}

	private void closeFace() {
		if (faceLinearLayout != null) {
			if (faceLinearLayout.isShown()) {
				faceLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	private void closeImm() {
		imm.hideSoftInputFromWindow(chat_text.getWindowToken(), 0);
	}

	private void openImm() {
		imm.showSoftInput(chat_text, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Upload callback for photos. what 0 with arg1 1 carries an UpFlieResult whose path and type
	 * are sent as a media message. what 0 with any other arg1 does nothing. Any other what marks
	 * the media message failed, with a toast only if that call throws.
	 */
	private Handler initHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A login failure marks the message failed, starts a reconnect and shows a toast.
				// An exception while sending shows the toast without marking the message failed.
				if (msg != null) {
					switch (msg.what) {
					case 0:
						if (msg.arg1 == 1) {
							UpFlieResult upFileResult = (UpFlieResult) msg.obj;
							try {
								if (isXmppLogin()) {
									sendMediaMessage(
											upFileResult.getFilePath(),
											upFileResult.getType());
								} else {
									upMediaMessageFail();
									loginXmppOnline();
									UIHelper.showToast(mContext, "发送失败，请检查网络!");
								}
							} catch (Exception e) {
								e.printStackTrace();
								UIHelper.showToast(mContext, "发送失败，请检查网络!");
							}

						}
						break;
					default:
						try {
							upMediaMessageFail();
						} catch (Exception e) {
							UIHelper.showToast(mContext, "发送失败，请检查网络!");
							e.printStackTrace();
						}
						break;
					}
				}

			}

		};
		return handler;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		closeFace();
		closeMore();
		imm.hideSoftInputFromWindow(chat_text.getWindowToken(), 0);
	}

	/**
	 * Returning true reports every editor action as handled, since the switch has no cases.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
		switch (actionId) {

		}
		return true;
	}

	/**
	 * menuIcon sets the grid size. menuName is read at the same positions, so both arrays must
	 * stay the same length and order.
	 */
	private int[] menuIcon = { R.drawable.picture, R.drawable.camera };
	private String[] menuName = { "相册", "拍照" };

	/**
	 * Adapter for the two-entry more grid. It inflates menu_list rows and fills each row's icon
	 * and label from the arrays by position.
	 */
	private class MenuAdapter extends BaseAdapter {
		private int[] menuIcon;
		private LayoutInflater mInflater;
		private ImageView mImageView;
		private TextView mTextView;

		public MenuAdapter(int[] icon) {
			menuIcon = icon;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return menuIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return getResources().getDrawable(menuIcon[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The child views are looked up only when a new row is inflated and are kept in
			// fields, so they refer to the most recently inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_list, null);
				mImageView = (ImageView) convertView
						.findViewById(R.id.funtion_image);
				mTextView = (TextView) convertView
						.findViewById(R.id.funtion_text);
			}
			mImageView.setImageDrawable(getResources().getDrawable(
					menuIcon[position]));
			mTextView.setText(menuName[position]);
			return convertView;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.group_btn_start_voice:
			switch (event.getAction()) {
			// On press: show the level dialog, start recording with level updates sent to
			// voiceHandle, then start the timing thread and set isRecording. If startRecording
			// throws IOException, the thread is not started and isRecording stays false.
			case MotionEvent.ACTION_DOWN:
				try {
					showVoiceDialog();
					recorder.startRecording(voiceHandle);
					mythread();
					isRecording = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeFace();
				break;
			case MotionEvent.ACTION_UP:
				// 结束录音
				isRecording = false;
				if (voiceDialog.isShowing())
					voiceDialog.dismiss();

				// Too-short clips are stopped but not uploaded; only a toast is shown.
				if (recodeTime < MIN_TIME) {
					UIHelper.showToast(mContext, "语音过短!");
					try {
						recorder.stopRecording();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A long enough clip is shown as a pending type-2 message with its duration,
					// then uploaded under the user id plus the file name. mp3Handler receives the
					// result.
					try {
						File file = recorder.stopRecording();
						sendingMediaMessage(file.getAbsolutePath(),
								2, recodeTime,
								0.0);
						chatBus.upFile(mContext, userId,
								2, userId
										+ file.getName(), file, mp3Handler());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		}
		// Returning false lets the button go on with its own touch handling.
		return false;
	}

	/**
	 * Upload callback for voice clips. It follows initHandler, except that on a failure result the
	 * toast is always shown after marking the message failed.
	 */
	private Handler mp3Handler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null) {
					switch (msg.what) {
					case 0:
						if (msg.arg1 == 1) {
							UpFlieResult upFileResult = (UpFlieResult) msg.obj;
							try {
								if (isXmppLogin()) {
									sendMediaMessage(
											upFileResult.getFilePath(),
											upFileResult.getType());

								} else {
									upMediaMessageFail();
									loginXmppOnline();
									UIHelper.showToast(mContext, "发送失败，请检查网络!");
								}
							} catch (Exception e) {
								UIHelper.showToast(mContext, "发送失败，请检查网络!");
								e.printStackTrace();
							}
						}
						break;
					default:
						try {
							upMediaMessageFail();
						} catch (Exception e) {
							e.printStackTrace();
						}
						UIHelper.showToast(mContext, "发送失败，请检查网络!");

						break;
					}
				}
			}
		};
		return handler;
	}

	private double voiceValue;
	private Dialog voiceDialog;
	private ImageView voiceImage;

	// 录音时显示Dialog界面
	void showVoiceDialog() {
		// A new full-screen dialog is built for each press, and voiceImage is re-pointed to its
		// image so setDialogImage updates the dialog on screen.
		voiceDialog = new Dialog(this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_dialog);
		voiceImage = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
		voiceDialog.show();
	}

	private void OnReSendMsg() {
		adapter.setOnReSendMsgLisenter(new OnReSendMsgLisenter() {

			@Override
			public void OnSendMsg(IMChatMessage message, int type) {
				mediaMessage = message;
				// Every pooled entry that compares equal to the failed message gets type 0 and the
				// list is redrawn before the retry. The cases are 1 for text over XMPP, 2 for an
				// image re-upload under a fresh photo name and 3 for a voice re-upload under the
				// original file name.
				int size = message_pool.size();
				for (int i = 0; i < size; i++) {
					if (message_pool.get(i).compareTo(mediaMessage) == 0) {
						message_pool.get(i).setType(0);
					}
				}
				refreshMessage(message_pool);
				switch (type) {
				case 1:
					try {
						textMessage = message;
						if (isXmppLogin()) {
							sendMsgtoService();
						} else {
							upTextMessageType(2);
							UIHelper.showToast(mContext, "发送失败,请检查网络!");
							loginXmppOnline();
						}
					} catch (XMPPException e) {
						e.printStackTrace();
						upTextMessageType(2);
						UIHelper.showToast(mContext, "发送失败,请检查网络!");
						loginXmppOnline();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2: {
					String file = mediaMessage.getFile().replace(
							"file://", "");
					File img = new File(file);
					chatBus.upFile(mContext, userId,
							1, userId
									+ ImageUtils.getPhotoName(), img,
							initHandler());
				}
					break;
				case 3: {
					String mp3 = mediaMessage.getFile().replace(
							"file://", "");
					File file = new File(mp3);
					chatBus.upFile(mContext, userId,
							2, userId
									+ file.getName(), file, mp3Handler());
				}
					break;
				}
			}
		});
	}

	void setDialogImage() {
		// Maps the level to one of four images. For example 2200.0 gives microphone_2. Values of
		// exactly 2000.0, 2500.0 or 3000.0 match no branch and leave the current image.
		if (voiceValue < 2000.0) {
			voiceImage.setImageResource(R.drawable.microphone_1);
		} else if (voiceValue > 2000.0 && voiceValue < 2500.0) {
			voiceImage.setImageResource(R.drawable.microphone_2);
		} else if (voiceValue > 2500.0 && voiceValue < 3000.0) {
			voiceImage.setImageResource(R.drawable.microphone_3);
		} else if (voiceValue > 3000.0) {
			voiceImage.setImageResource(R.drawable.microphone_4);
		}
	}

	/**
	 * Receives level updates from the recorder. Only what 1 is handled, and its obj must be a
	 * Double.
	 */
	private Handler voiceHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				voiceValue = (Double) msg.obj;
				setDialogImage();
				break;
			}
		};
	};

	/**
	 * A single recorder reused for every press. Each press starts it and each release stops it.
	 */
	final Mp3Recorder recorder = new Mp3Recorder();

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	// 录音Thread
	private Runnable ImgThread = new Runnable() {

		// recodeTime is reset first, so every clip is timed from zero. The looper is quit before
		// loop() is entered, so loop() returns at once and the thread ends after recording stops.
		public void run() {
			Looper.prepare();
			recodeTime = 0.0f;
			while (isRecording) {
				try {
					Thread.sleep(200);
					recodeTime += 0.2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate and stops any playback held by the adapter or this
		// screen.
		unregisterReceiver(receiver);
		adapter.destroyAudioPlayManager();
		if (audioPlayManager != null) {
			audioPlayManager.stopPlay();
			audioPlayManager = null;
		}
		super.onDestroy();

	}

	// 装载收到的聊天消息
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only new group messages are handled. Messages for another room, with roomId compared
			// as a string, are ignored. The rest are appended to message_pool and redrawn.
			if ("group.chat.newmessage".equals(action)) {
				IMChatMessage message = intent
						.getParcelableExtra("immessage.msg");
				if (message.getRoomId().equals(roomId + "")) {
					message_pool.add(message);
					refreshMessage(message_pool);
				}
			}

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the send button is showing, a press on it sends the text and consumes the
		// event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Clearing the text after sending makes the TextWatcher hide send and show "more"
			// again. The down event is consumed whether or not anything was sent, and any
			// exception during the send is treated as a network failure.
			if (!isTouchOutsideView(btn_send, ev)) {
				if (btn_send.isShown()) {
					listView.smoothScrollToPosition(adapter.getCount());
					String message = chat_text.getText().toString();
					if ("".equals(message)) {
						UIHelper.showToast(mContext, "不能为空!");
					} else {
						try {
							sendMsg(message, 0);
							chat_text.setText("");
							if (isXmppLogin()) {
								sendMsgtoService();
							} else {
								upTextMessageType(2);
								UIHelper.showToast(mContext, "发送失败,请检查网络!");
								loginXmppOnline();
							}
						} catch (Exception e) {
							upTextMessageType(2);
							UIHelper.showToast(mContext, "发送失败,请检查网络!");
							loginXmppOnline();
						}

					}
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Left empty. This screen takes new messages through its broadcast receiver instead.
	 */
	@Override
	protected void receiveNewMessage(IMChatMessage message) {
	}

	@Override
	protected void refreshMessage(List<IMChatMessage> messages) {
		// Each redraw, including one for each incoming message while the screen is open, first
		// updates the room's read flag to 1.
		GroupMsgManager.getInstance(mContext).updateIsRead(roomId, 1);
		adapter.refreshList(messages);
	}

	private Bitmap picBitmap;
	private String picPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File picFile = null;
		switch (requestCode) {
		case 1001:
			if (data != null) {
				try {
					picBitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), data.getData()); // 获取用户选中图片
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = managedQuery(uri, proj, null,
							null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = "file://"
							+ actualimagecursor
									.getString(actual_image_column_index);
					picFile = new File(
							actualimagecursor
									.getString(actual_image_column_index));
					sendingMediaMessage(img_path,
							1,
							picBitmap.getWidth(), picBitmap.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				chatBus.upFile(mContext, userId,
						1, userId + ImageUtils.getPhotoName(), picFile,
						initHandler());
			} else {
				return;
			}
			break;
		case 1002:
			// Camera result. A resultCode of 0, RESULT_CANCELED, returns at once. Otherwise the
			// photo is re-saved at quality 100 and shown as pending. The upload sits outside the
			// try, so it runs even when saving or showing the message fails.
			if (resultCode != 0) {
				if (picture != null) {
					picBitmap = null;
					picBitmap = ImageUtils.getBitmapByFile(picture);
					picPath = "file://" + picture.getPath();
					try {
						ImageUtils.saveImageToSD(picture.getPath(), picBitmap,
								100);
						sendingMediaMessage(picPath,
								1,
								picBitmap.getWidth(), picBitmap.getHeight());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					chatBus.upFile(mContext, userId,
							1, userId + ImageUtils.getPhotoName(), picture,
							initHandler());
				} else {
					return;
				}
			} else {
				return;
			}
			break;
		}
		// Reached only after a handled photo or for an unrecognised request code, and closes the
		// more grid.
		closeMore();

	}
}
