/*
 * One-to-one chat screen built on the group-chat layout, with a text or hold-to-talk voice input,
 * a paged emoji panel and an album/camera menu. History is shown through ChatAdapter and pages in
 * older messages when the list is scrolled to the top. Text goes through sendMsg then sendText,
 * which sends only when the XMPP session is logged in and otherwise marks the message failed and
 * logs in again. Images and voice are first shown with sendingMediaMessage, uploaded by
 * ChatBus.upFile, and sent by upHandler once the upload succeeds. Incoming messages arrive as a
 * "person.chat.newmessage" broadcast filtered by sender JID, and the settings menu results come
 * back through settingHandler.
 */
package com.lanberio.maljob.ui.im;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.tools.recorder.Mp3Recorder;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.adapter.im.AliAdapter;
import com.lanberio.maljob.adapter.im.ChatAdapter;
import com.lanberio.maljob.adapter.im.FaceAdapter;
import com.lanberio.maljob.adapter.im.ViewPagerAdapter;
import com.lanberio.maljob.bean.im.ChatEmoji;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.UpFlieResult;
import com.lanberio.maljob.db.ChatMsgManager;
import com.lanberio.maljob.db.FriendManager;
import com.lanberio.maljob.db.MessageManager;
import com.lanberio.maljob.service.im.ChatBus;
import com.lanberio.maljob.service.im.XmppConnectionManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.InputPopupwindow;
import com.lanberio.maljob.widget.PromptPopupwindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊界面：好友(kind 1)、公司HR(kind 2)、陌生人(kind 3)
 */
public class Chat extends OwnChating implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Set when the camera is chosen and read back in onActivityResult for request 1002; being
	 * static it is shared by every Chat instance.
	 */
	private static File picture; // 拍照的文件
	/**
	 * Reset to 0 and advanced by the recordTimer thread while recording; read on the UI thread
	 * when the voice button is released.
	 */
	private static float recodeTime = 0.0f; // 录音的时间
	/**
	 * Recordings whose counted time is below this many seconds are discarded instead of sent.
	 */
	private static int MIN_TIME = 1; // 最小录音时间1秒
	private ChatBus chatBus;
	private InputMethodManager imm;
	private EditText chat_text;
	private ImageButton ibtn_voiceortext, ibtn_more, ibtn_look;
	private Button btn_send, btn_start_voice;
	private ListView listView;
	private GridView mGridView;
	private ChatAdapter adapter;
	/**
	 * True means the text box is visible and the hold-to-talk button hidden; the icon then offers
	 * the switch to voice.
	 */
	private boolean isVoice = true;
	/**
	 * Written by onScroll and read by onScrollStateChanged, which does not receive the value
	 * itself.
	 */
	private int firstVisibleItem;
	/**
	 * Page 1 is the initial history; each load of older messages pre-increments this before asking
	 * for the page.
	 */
	private int currentPage = 1;
	/**
	 * Loop condition of recordTimer; cleared on ACTION_UP so the timer thread stops.
	 */
	private boolean isRecording = false;
	private PopupWindow settingWindow;

	/**
	 * Index of the face page on screen, kept by onPageSelected; the emoji click handler uses it to
	 * pick the matching adapter in faceAdapters.
	 */
	private int current = 0;
	private List<List<ChatEmoji>> emojis;
	private List<List<ChatEmoji>> aliemojis;
	private ArrayList<View> pageViews;
	private ImageView emoji, aliemoji;
	private ViewPager vp_face;
	private LinearLayout faceLinearLayout, layout_point;
	private ArrayList<ImageView> pointViews;
	/**
	 * One adapter per emoji page, in page order, so index current maps to the page being tapped;
	 * the ali pages have no entry here.
	 */
	private List<FaceAdapter> faceAdapters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 与群聊相同的界面；根视图取 R.id.chat，ChatAdapter 以它为弹出框的锚点
		setContentView(R.layout.group_chat);
		// Renamed right after setContentView so every later findViewById(R.id.chat), including the
		// one in settingClick, finds the root.
		findViewById(R.id.group_chat).setId(R.id.chat);
		chatBus = ChatBus.getChatBus(mContext);
		// Loads the emoji lists once per process; initFaces reads emojiLists and aliemojiLists, so
		// this must run before initView.
		if (FaceConversionUtil.getInstace().emojiLists == null) {
			FaceConversionUtil.getInstace().getFileText(getApplication());
		}
		initView();
		// Needs layout_point, which initView assigns; five dots for the five emoji pages the
		// screen opens on.
		Init_Point(5);
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				current = page;
				// 前5页是表情，之后是阿里表情
				boolean isEmoji = page < 5;
				emoji.setBackgroundColor(getResources().getColor(isEmoji ? R.color.gray : R.color.transpant_color));
				aliemoji.setBackgroundColor(getResources().getColor(isEmoji ? R.color.transpant_color : R.color.gray));
				// The dot row is rebuilt on pages 0 to 5 and kept on later pages. Example: page 5
				// rebuilds four dots and lights the first; page 7 keeps them and lights index 2;
				// page 4 rebuilds five and lights the fifth. The counts 5 and 4 are fixed here,
				// not taken from the list sizes.
				if (page <= 5) {
					Init_Point(isEmoji ? 5 : 4);
				}
				draw_Point(isEmoji ? page : page - 5);
			}
		});
		IntentFilter filter = new IntentFilter("person.chat.newmessage");
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app. onDestroy unregisters it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initView() {
		initActionBarView(userFriend.getName());
		mActionBarView.setRightButton("设置", R.color.transparent,
				new ActionBarView.OnRightButtonClickListener() {
					@Override
					public void onClick(View button) {
						openSetting(button);
					}
				});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ibtn_voiceortext = (ImageButton) findViewById(R.id.group_ibtn_voiceortext);
		ibtn_more = (ImageButton) findViewById(R.id.group_ibtn_more);
		ibtn_look = (ImageButton) findViewById(R.id.group_ibtn_look);
		btn_send = (Button) findViewById(R.id.group_btn_send);
		btn_start_voice = (Button) findViewById(R.id.group_btn_start_voice);
		chat_text = (EditText) findViewById(R.id.group_chat_text);
		ibtn_voiceortext.setOnClickListener(this);
		ibtn_more.setOnClickListener(this);
		ibtn_look.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		chat_text.setOnClickListener(this);
		btn_start_voice.setOnTouchListener(this);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		faceLinearLayout = (LinearLayout) findViewById(R.id.group_face_ll);
		initFaces();
		emoji = (ImageView) findViewById(R.id.group_emoji);
		emoji.setOnClickListener(this);
		aliemoji = (ImageView) findViewById(R.id.group_aliemoji);
		aliemoji.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.group_myGrid);
		// Two cells: position 0 opens the gallery, any other position the camera, matching
		// menuName.
		mGridView.setAdapter(new MenuAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (position == 0) {
					ImageUtils.startGallery(mContext);
				} else {
					// The target file is kept in picture before the camera starts so
					// onActivityResult can read the photo from it.
					picture = ImageUtils.initCameraPath(mContext);
					ImageUtils.startCamera(mContext, picture);
				}
			}
		});
		chat_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 有文字时显示发送按钮
				boolean empty = s.length() == 0;
				// Exactly one of the more button and the send button shows, so an empty box can
				// never be sent by tapping.
				ibtn_more.setVisibility(empty ? View.VISIBLE : View.GONE);
				btn_send.setVisibility(empty ? View.GONE : View.VISIBLE);
			}
		});

		listView = (ListView) findViewById(R.id.group_chat_list);
		adapter = new ChatAdapter(this, getMessages(), listView, userFriend, isCompany, vibrator);
		listView.setAdapter(adapter);
		// Opens scrolled to the last row so the newest message is visible.
		listView.setSelectionFromTop(adapter.getCount(), 0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0) {
					// 滑到顶部时加载更早的一页
					int num = addNewMessage(++currentPage);
					// num is the row count addNewMessage reports; TRANSCRIPT_MODE_NORMAL stops the
					// list from jumping to the bottom on the refresh, and the selection keeps the
					// reader near the newly loaded rows.
					if (num > 0) {
						adapter.refreshList(getMessages());
						listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						listView.setSelection(num - 1);
					}
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					// Starting a drag hides the keyboard and both panels.
					closePanels();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Chat.this.firstVisibleItem = firstVisibleItem;
			}
		});
		adapter.setOnReSendMsgLisenter(new ChatAdapter.OnReSendMsgLisenter() {
			@Override
			public void OnSendMsg(IMMessage msgEntity, int type) {
				// The entry's type is set to 0 and the list redrawn before the resend starts.
				msgEntity.setType(0);
				refreshMessage(message_pool);
				if (type == 1) {
					textMessage = msgEntity;
					sendText();
				} else {
					mediaMessage = msgEntity;
					File file = new File(msgEntity.getFile().replace("file://", ""));
					upFile(type == 2 ? 1 : 2, file);
				}
			}
		});
	}

	/** 表情和阿里表情的页面 */
	private void initFaces() {
		pageViews = new ArrayList<View>();
		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			FaceAdapter faceAdapter = new FaceAdapter(mContext, emojis.get(i));
			faceAdapters.add(faceAdapter);
			// Emoji pages use 7 columns; ali pages below use 4.
			pageViews.add(facePage(faceAdapter, 7, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// The item is taken from the adapter of the page currently shown, not from the
					// loop index captured at creation.
					ChatEmoji chatEmoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
					if (chatEmoji.getId() == R.drawable.face_del_icon) {
						int selection = chat_text.getSelectionStart();
						String text = chat_text.getText().toString();
						if (selection > 0) {
							// 删除整个 [表情]
							if (text.charAt(selection - 1) == ']') {
								// Example: text "hi[smile]" with the cursor at 9 ends in ']', the
								// '[' is at 2, so delete(2, 9) leaves "hi". With no '[' before it,
								// only the one character is removed; at cursor 0 nothing is
								// removed.
								int start = text.lastIndexOf("[", selection - 1);
								if (start >= 0) {
									chat_text.getText().delete(start, selection);
									return;
								}
							}
							chat_text.getText().delete(selection - 1, selection);
						}
					}
					// Reached for ordinary emojis and after a one-character delete; text is
					// appended only when the emoji carries some.
					if (!TextUtils.isEmpty(chatEmoji.getCharacter())) {
						chat_text.append(chatEmoji.getCharacter());
					}
				}
			}));
		}
		aliemojis = FaceConversionUtil.getInstace().aliemojiLists;
		for (int i = 0; i < aliemojis.size(); i++) {
			final AliAdapter aliAdapter = new AliAdapter(this, aliemojis.get(i));
			pageViews.add(facePage(aliAdapter, 4, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// 阿里表情直接作为类型3发送
					sendMsg((String) aliAdapter.getItem(position), 3);
					// sendText then sends the just-queued message the same way the send button
					// does.
					sendText();
				}
			}));
		}
	}

	private GridView facePage(BaseAdapter faceAdapter, int columns, AdapterView.OnItemClickListener listener) {
		GridView view = new GridView(mContext);
		view.setAdapter(faceAdapter);
		view.setOnItemClickListener(listener);
		view.setNumColumns(columns);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setHorizontalSpacing(1);
		view.setVerticalSpacing(1);
		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent cache hint keeps the grid from drawing a solid background while scrolling
		// over the panel.
		view.setCacheColorHint(0);
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/** 页面指示点 */
	private void Init_Point(int number) {
		layout_point.removeAllViews();
		pointViews = new ArrayList<ImageView>();
		for (int i = 0; i < number; i++) {
			ImageView imageView = new ImageView(mContext);
			// Each dot is 8x8 pixels with 10 pixels either side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
			params.leftMargin = 10;
			params.rightMargin = 10;
			layout_point.addView(imageView, params);
			pointViews.add(imageView);
		}
		// A freshly built row always lights its first dot.
		draw_Point(0);
	}

	private void draw_Point(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			// An index outside the row lights no dot.
			pointViews.get(i).setBackgroundResource(index == i ? R.drawable.d2 : R.drawable.d1);
		}
	}

	/** 发送最近一条文本消息，未登录时标记失败并重新登录 */
	private void sendText() {
		try {
			// Any exception from the login check or the send falls through to the failure path
			// below, exactly like not being logged in.
			if (isXmppLogin()) {
				sendMsgtoService();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks the pending text message with status 2, warns, then starts a new XMPP login so a
		// later resend can work.
		upTextMessageType(2);
		UIHelper.showToast(mContext, "发送失败,请检查网络!");
		loginXmppOnline();
	}

	/** 上传图片(1)或语音(2)，上传后由handler发送 */
	private void upFile(int type, File file) {
		// The remote name is the user id followed by the file name, e.g. user 7 and "a.mp3" give
		// "7a.mp3". Type 1 is an image, 2 voice.
		chatBus.upFile(mContext, userId, type, userId + file.getName(), file, upHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only what 0 with arg1 1 counts as an uploaded file; then the media message is
				// sent with the server path, provided the XMPP session is up.
				if (msg.what == 0 && msg.arg1 == 1) {
					if (isXmppLogin()) {
						UpFlieResult result = (UpFlieResult) msg.obj;
						sendMediaMessage(result.getFilePath(), result.getType());
						return;
					}
					// A finished upload with no XMPP session still fails the message, after a new
					// login is started.
					loginXmppOnline();
				}
				upMediaMessageFail();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on every path except a successful send, including exceptions.
			UIHelper.showToast(mContext, "发送失败，请检查网络!");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_ibtn_voiceortext:// 语音和文字切换
			isVoice = !isVoice;
			ibtn_voiceortext.setImageResource(isVoice ? R.drawable.voice_btn : R.drawable.keyboard_btn);
			// Voice mode shows the hold-to-talk button and hides the text box; switching also
			// closes any open panel.
			btn_start_voice.setVisibility(isVoice ? View.GONE : View.VISIBLE);
			chat_text.setVisibility(isVoice ? View.VISIBLE : View.GONE);
			closePanels();
			break;
		case R.id.group_ibtn_more:// 相册、拍照
			// Visibility is read before closePanels hides it, so a second tap on the same button
			// closes the panel.
			boolean showMore = !mGridView.isShown();
			closePanels();
			mGridView.setVisibility(showMore ? View.VISIBLE : View.GONE);
			break;
		case R.id.group_ibtn_look:// 表情
			boolean showFace = !faceLinearLayout.isShown();
			closePanels();
			faceLinearLayout.setVisibility(showFace ? View.VISIBLE : View.GONE);
			break;
		case R.id.group_emoji:
			// Page 0 is the first emoji page and page 5 the first ali page, matching the split in
			// onPageSelected.
			vp_face.setCurrentItem(0);
			break;
		case R.id.group_aliemoji:
			vp_face.setCurrentItem(5);
			break;
		case R.id.group_btn_send:
			String message = chat_text.getText().toString();
			// Only an exactly empty string is refused; spaces alone are sent.
			if ("".equals(message)) {
				UIHelper.showToast(mContext, "不能为空!");
			} else {
				// Type 0 marks plain text, against type 3 for ali emojis.
				sendMsg(message, 0);
				chat_text.setText("");
				listView.smoothScrollToPosition(adapter.getCount());
				sendText();
			}
			break;
		case R.id.group_chat_text:
			closePanels();
			break;
		}
	}

	private void closePanels() {
		// Hides the soft keyboard and both panels together so at most one input area is open
		// afterwards.
		imm.hideSoftInputFromWindow(chat_text.getWindowToken(), 0);
		mGridView.setVisibility(View.GONE);
		faceLinearLayout.setVisibility(View.GONE);
	}

	/** 按住录音，松开发送 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				// A press opens the volume dialog, starts recording with voiceHandle receiving
				// levels, and starts the timer thread; an IOException from the recorder is only
				// logged.
				showVoiceDialog();
				recorder.startRecording(voiceHandle);
				isRecording = true;
				new Thread(recordTimer).start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			isRecording = false;
			if (voiceDialog.isShowing()) {
				voiceDialog.dismiss();
			}
			// recodeTime grows in 0.2 s steps. Example: a 0.7 s hold counts 3 ticks, 0.6, below
			// MIN_TIME 1, so the file is dropped; a 1.3 s hold counts 1.2 and is sent.
			if (recodeTime < MIN_TIME) {
				try {
					recorder.stopRecording();
				} catch (Exception e) {
					e.printStackTrace();
				}
				UIHelper.showToast(mContext, "语音过短!");
			} else {
				try {
					File file = recorder.stopRecording();
					// For voice the third value is the duration and the fourth 0.0, where images
					// pass width and height.
					sendingMediaMessage(file.getAbsolutePath(), 2, recodeTime, 0.0);
					upFile(2, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false leaves the button's own touch handling in place.
		return false;
	}

	final Mp3Recorder recorder = new Mp3Recorder();
	private Dialog voiceDialog;
	private ImageView voiceImage;

	private void showVoiceDialog() {
		// A new full-screen, untitled dialog is built on each press.
		voiceDialog = new Dialog(this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_dialog);
		voiceImage = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
		voiceDialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler voiceHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 按音量显示话筒图片
				double voiceValue = (Double) msg.obj;
				// Volume levels map to four images: below 2000, below 2500, below 3000, and the
				// rest. Example: 2200 shows microphone_2.
				voiceImage.setImageResource(voiceValue < 2000.0 ? R.drawable.microphone_1
						: voiceValue < 2500.0 ? R.drawable.microphone_2
						: voiceValue < 3000.0 ? R.drawable.microphone_3 : R.drawable.microphone_4);
			}
		}
	};

	/** 录音计时，每200毫秒加0.2秒 */
	private Runnable recordTimer = new Runnable() {
		public void run() {
			// Restarts the count for each recording; the loop ends within about 200 ms of
			// isRecording turning false.
			recodeTime = 0.0f;
			while (isRecording) {
				try {
					Thread.sleep(200);
					recodeTime += 0.2;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request 1001 is the gallery. The bitmap is decoded only for its size, and the file
			// path is read from the DATA column of the picked item.
			if (requestCode == 1001 && data != null) {// 相册
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				sendingMediaMessage("file://" + path, 1, bitmap.getWidth(), bitmap.getHeight());
				upFile(1, new File(path));
			} else if (requestCode == 1002 && resultCode != 0 && picture != null) {// 拍照
				Bitmap bitmap = ImageUtils.getBitmapByFile(picture);
				ImageUtils.saveImageToSD(picture.getPath(), bitmap, 100);
				sendingMediaMessage("file://" + picture.getPath(), 1, bitmap.getWidth(), bitmap.getHeight());
				upFile(1, picture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridView.setVisibility(View.GONE);
	}

	/** 聊天设置：好友、陌生人、公司各有各的菜单 */
	private void openSetting(View anchor) {
		PopupwindowHelper helper = PopupwindowHelper.getPopupwindowHelper(mContext);
		// kind 1 is a friend, 2 a company HR, anything else a stranger, each with its own menu;
		// the window is kept so settingClick can dismiss it.
		if (kind == 1) {
			settingWindow = helper.creatFriendChatPopupWindow(mContext, anchor, settingClick);
		} else if (kind == 2) {
			settingWindow = helper.creatCompChatPopupWindow(mContext, anchor, settingClick);
		} else {
			settingWindow = helper.creatChatPopupWindow(mContext, anchor, settingClick);
		}
	}

	private View.OnClickListener settingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu is closed before any follow-up window opens on the root view.
			settingWindow.dismiss();
			View root = findViewById(R.id.chat);
			PopupwindowHelper helper = PopupwindowHelper.getPopupwindowHelper(mContext);
			switch (v.getId()) {
			case R.id.chat_setting_remark:
				helper.creatRemarkPopupwindow(mContext, root, new InputPopupwindow.onMsgButtonClickListener() {
					@Override
					public void onClick(View view, String remark) {
						// The new remark is held on userFriend at once; settingHandler writes it
						// to the local friend table only after the server accepts it.
						userFriend.setRemark(remark);
						chatBus.upRemark(mContext, userId, userFriend.getFriendId(), remark, settingHandler);
					}
				});
				break;
			case R.id.chat_setting_look_space:
				UIHelper.openPeopleNearbyDetails(mContext, userFriend.getAvatar(), userFriend.getFriendId(), -1F);
				break;
			case R.id.chat_setting_delete_msg:
			case R.id.comp_chat_setting_delete_msg:
				helper.creatClearChatMsgPopupwindow(mContext, root, new PromptPopupwindow.ButtonClickListener() {
					@Override
					public void onClick(View view) {
						ChatMsgManager.getInstance(mContext).delChatHisWithSb(
								to + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME);
						adapter.clearData();
					}
				});
				break;
			case R.id.chat_setting_delete_friend:
				helper.creatDeleteFriendPopupwindow(mContext, root, new PromptPopupwindow.ButtonClickListener() {
					@Override
					public void onClick(View view) {
						chatBus.delFriend(mContext, userId, userFriend.getFriendId(), settingHandler);
					}
				});
				break;
			case R.id.chat_setting_add_friend:
				JobFriendsBus.getJobFriendsBus(mContext).addFriend(userId, userFriend.getFriendId(), mContext, settingHandler);
				break;
			}
		}
	};

	/** arg1 1 备注，2 删除好友，addFriend 的回复 arg1 为 2 且带 obj */
	@SuppressLint("HandlerLeak")
	private Handler settingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any non-zero what is a failure, whatever the action.
			if (msg.what != 0) {
				UIHelper.showToast(mContext, "操作失败,请检查网络!");
			} else if (msg.arg1 == 1) {
				FriendManager.getInstance(mContext).updateRemark(userFriend.getFriendId(), userFriend.getRemark());
				UIHelper.showToast(mContext, "修改成功");
			} else if (msg.obj != null) {
				UIHelper.showToast(mContext, "已发送好友请求");
			} else {
				// After a delete the friend and its conversation entry are removed locally,
				// listeners are told by the same broadcast action, and the screen closes.
				FriendManager.getInstance(mContext).deleteFriend(userFriend.getFriendId(), to);
				MessageManager.getInstance(mContext).delOneMsg(userFriend.getFriendId() + "", 1);
				sendBroadcast(new Intent("person.chat.newmessage"));
				UIHelper.showToast(mContext, "删除成功");
				onFinish();
			}
		}
	};

	/** 收到这个聊天对象发来的消息 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMMessage message = intent.getParcelableExtra("immessage.msg");
			// Only messages from this chat's partner are shown; broadcasts with no IMMessage, such
			// as the one sent after a delete, are ignored.
			if (message != null && (to + "@" + XmppConnectionManager.BASE_XMPP_SERVER_NAME).equals(message.getFromSubJid())) {
				receiveNewMessage(message);
			}
		}
	};

	@Override
	protected void receiveNewMessage(IMMessage imMessage) {
		// Appends to the inherited message pool and hands the whole pool to the adapter.
		message_pool.add(imMessage);
		refreshMessage(message_pool);
	}

	@Override
	protected void refreshMessage(List<IMMessage> message_pool) {
		adapter.refreshList(message_pool);
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate; the adapter's audio player is released before the
		// activity is torn down.
		unregisterReceiver(receiver);
		adapter.destroyAudioPlayManager();
		super.onDestroy();
	}

	/**
	 * Parallel arrays indexed by grid position; the count comes from the icon array.
	 */
	private int[] menuIcon = { R.drawable.picture, R.drawable.camera };
	private String[] menuName = { "相册", "拍照" };

	/** 更多菜单：相册、拍照 */
	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuIcon.length;
		}

		@Override
		public Object getItem(int position) {
			return menuName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is given; both fields are set on
				// every call.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_list, null);
			}
			((ImageView) convertView.findViewById(R.id.funtion_image)).setImageResource(menuIcon[position]);
			((TextView) convertView.findViewById(R.id.funtion_text)).setText(menuName[position]);
			return convertView;
		}
	}
}
