/*
 * Binds a list of IMMessage objects to a ListView as chat bubbles: received messages sit on the
 * left, sent ones on the right, and each is text, image, voice or emoji. getItemViewType maps a
 * message's send direction and message type to one of eight row layouts. getView inflates or
 * reuses that layout through a view holder, and a per-kind display method fills in the avatar,
 * content, send status and time header. Long presses open a copy or delete popup through
 * ClipLongClick, which deletes from the company or personal message store chosen by isCompany and
 * then drops the row from items. Voice bubbles send clicks to displayVoice, which drives
 * AudioPlayManager; the manager calls back into playStart, playStoped and playCompletion to
 * animate the bubble icon.
 */
package com.lanberio.maljob.adapter.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.AudioPlayManager;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.im.IMMessage;
import com.lanberio.maljob.bean.im.VoiceBubbleListener;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.ChatMsgManager;
import com.lanberio.maljob.db.CompanyMessageManager;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements VoiceBubbleListener {
	/**
	 * Backing list, held by reference exactly as the caller passed it. refreshList swaps it for
	 * another list, while clearData and deleteMsg change it in place, so those two also change the
	 * caller's list.
	 */
	private List<IMMessage> items;
	private Context context;
	/**
	 * One popup adapter reused by every long press; ClipLongClick.setData refills it with menu
	 * labels just before each popup is shown.
	 */
	private ClipAdapter clipAdapter;
	private HashMap<String, String> alimap = new HashMap<String, String>();

	/**
	 * Menu labels for the popup being built, shared by every ClipLongClick instance and
	 * overwritten on each long press.
	 */
	private String[] clipdata;
	/**
	 * Used only for the 20 ms buzz at the start of a long press.
	 */
	private Vibrator vibrator;
	private ListView adapterList;
	private UserFriend userFriend;
	/**
	 * Selects the company message store over the personal chat store for read marks and deletions.
	 * It also gives received rows the company logo as their avatar placeholder and stops the
	 * friend's avatar from opening a profile.
	 */
	private boolean isCompany;
	private LayoutInflater inflater;

	/**
	 * Avatar placeholder options for received rows, built from the friend's sex or the company
	 * logo; rightoptions does the same for the logged-in user, and photoOptions serve image
	 * bubbles.
	 */
	DisplayImageOptions leftoptions;
	DisplayImageOptions rightoptions;
	DisplayImageOptions photoOptions;

	/**
	 * Last manager obtained by displayVoice, kept so destroyAudioPlayManager can stop playback.
	 */
	private AudioPlayManager audioPlayManager;
	/**
	 * Animation started by playStart on the last played received voice bubble, held so playStoped
	 * or playCompletion can stop it; rightAnimationDrawable plays the same role for sent bubbles.
	 */
	private AnimationDrawable leftAnimationDrawable;
	private AnimationDrawable rightAnimationDrawable;

	private FaceConversionUtil conversionUtil;

	/**
	 * Last started emoji animation; every emoji bind overwrites it, so it refers only to the most
	 * recently bound emoji row.
	 */
	AnimationDrawable anim = null;

	/**
	 * Builds all three image option sets up front, so userFriend and the logged-in user must be
	 * non-null here. The list is stored as given, not copied.
	 */
	public ChatAdapter(Context context, List<IMMessage> items, ListView adapterList, UserFriend userFriend,
			boolean isCompany, Vibrator vibrator) {
		this.context = context;
		this.items = items;
		this.adapterList = adapterList;
		this.userFriend = userFriend;
		this.isCompany = isCompany;
		this.vibrator = vibrator;
		clipAdapter = new ClipAdapter(context);
		inflater = LayoutInflater.from(context);
		leftoptions = setDisplayImageOptions(userFriend.getSex(), leftoptions, false);
		rightoptions = setDisplayImageOptions(AppContext.getInstance().getLoginUserInfo().getSex(), rightoptions, true);
		photoOptions = ImageOptions.getDisplayImageOptions(R.drawable.work_info_img);
		conversionUtil = FaceConversionUtil.getInstace();
	}

	/**
	 * Wraps getRes in image-loader options; both avatar option sets pass 10 as the second
	 * argument.
	 */
	private DisplayImageOptions setDisplayImageOptions(int sex, DisplayImageOptions options, boolean isSend) {
		return ImageOptions.getDisplayImageOptions((getRes(sex, isSend)), 10);
	}

	/**
	 * Picks the avatar placeholder. Sex 1 gives the boy drawable and 2 gives the girl drawable,
	 * while a received message in company mode always gets the company logo. Any other sex value
	 * leaves res at 0; for example, a sent message from a user with sex 0 gets resource 0.
	 */
	private int getRes(int sex, boolean isSend) {
		int res = 0;
		if (isSend) {
			if (sex == 1) {
				res = R.drawable.boy;
			} else if (sex == 2) {
				res = R.drawable.girl;
			}
		} else {
			if (isCompany) {
				res = R.drawable.comp_logo;
			} else {
				if (sex == 1) {
					res = R.drawable.boy;
				} else if (sex == 2) {
					res = R.drawable.girl;
				}
			}
		}

		return res;
	}

	@SuppressWarnings("unchecked")
	public void refreshList(List<IMMessage> items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
			if (isCompany) {
				CompanyMessageManager.getInstance(context).updateIsRead(userFriend.getOpenFireId() + "", 1);
			} else {
				ChatMsgManager.getInstance(context).updateIsRead(userFriend.getOpenFireId() + "", 1);
			}

		}
	}

	/**
	 * 清空消息列表
	 */
	public void clearData() {
		// Empties the list object itself, which may be the same object the caller still holds.
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before data arrives.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift when a message is deleted.
		return position;
	}

	/********************************************** 接收消息 *******************************************************/
	// 左边 文本
	private final int TYPE_LTEXT = 4;
	// 左边 图片
	private final int TYPE_LIMG = 5;
	// 左边 语音
	private final int TYPE_LVOICE = 6;
	// 左边 表情
	private final int TYPE_LEMOJI = 7;

	/********************************************* 发送消息 *******************************************************/
	// 右边 文本
	private final int TYPE_RTEXT = 0;
	// 右边 图片
	private final int TYPE_RIMG = 1;
	// 右边 语音
	private final int TYPE_RVOICE = 2;
	// 右边 表情
	private final int TYPE_REMOJI = 3;

	/**
	 * Received messages (send type 0) map message types 0 to 3 onto layouts 4 to 7. Any other send
	 * type maps types 1 to 3 onto layouts 1 to 3. Sent text keeps the initial 0, TYPE_RTEXT, and
	 * so does a received message whose type is outside 0 to 3: a received type 9 renders with the
	 * sent-text layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		IMMessage entity = items.get(position);

		if (entity.getMsgSendType() == 0) {
			switch (entity.getMsgType()) {
			case 0:
				type = TYPE_LTEXT;
				break;
			case 1:
				type = TYPE_LIMG;
				break;
			case 2:
				type = TYPE_LVOICE;
				break;
			case 3:
				type = TYPE_LEMOJI;
				break;
			default:
				break;
			}
		} else {
			switch (entity.getMsgType()) {
			case 1:
				type = TYPE_RIMG;
				break;
			case 2:
				type = TYPE_RVOICE;
				break;
			case 3:
				type = TYPE_REMOJI;
				break;
			default:
				break;
			}
		}
		return type;
	}

	/**
	 * Must stay one more than the largest value getItemViewType returns (7), because ListView
	 * keeps a recycle bin per type and expects types from 0 to count minus 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	/**
	 * Read once when the adapter is created. The nickname titles the popup for sent rows, and the
	 * id goes to the sent avatars' profile click.
	 */
	private User loginUser = AppContext.getInstance().getLoginUserInfo();
	private Long loginUserId = AppContext.getInstance().getLoginUserInfo().getUserId();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderRightText holderRightText = null;
		ViewHolderRightImage holderRightImg = null;
		ViewHolderRightVoice holderRightVoice = null;
		ViewHolderRightEmoji holderRightEmoji = null;

		ViewHolderLeftText holderLeftText = null;
		ViewHolderLeftImage holderLeftImg = null;
		ViewHolderLeftVoice holderLeftVoice = null;
		ViewHolderLeftEmoji holderLeftEmoji = null;

		// Any exception during binding is swallowed, and convertView is returned in whatever state
		// it has reached, possibly only partly filled.
		try {
			IMMessage msgEntity = items.get(position);
			int type = getItemViewType(position);
			final String msg = msgEntity.getContent();

			if (null == convertView) {
				switch (type) {
				case TYPE_RTEXT:
					holderRightText = new ViewHolderRightText();
					try {
						// With a null root, the layout's root width and height attributes are not
						// turned into parent layout params, so the ListView applies its own
						// defaults.
						convertView = inflater.inflate(R.layout.chat_right_text, null);
						holderRightText.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderRightText.rightAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_r);
						holderRightText.rightNickname = (TextView) convertView.findViewById(R.id.textview_name_r);
						holderRightText.rightText = (TextView) convertView.findViewById(R.id.textview_content_r);
						holderRightText.rightReSend = (TextView) convertView.findViewById(R.id.chat_right_text_resend);
						convertView.setTag(holderRightText);
					} catch (Exception e) {
						// If a lookup fails after inflation, the untagged view is returned; if
						// inflation itself fails, convertView is still null here.
						return convertView;
					}
					break;
				case TYPE_RIMG:
					holderRightImg = new ViewHolderRightImage();
					try {
						convertView = inflater.inflate(R.layout.chat_right_image, null);
						holderRightImg.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderRightImg.rightAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_r);
						holderRightImg.rightNickname = (TextView) convertView.findViewById(R.id.textview_name_r);
						holderRightImg.rightPhoto = (ImageView) convertView.findViewById(R.id.photo_content_r);
						holderRightImg.rightPhoto_bg = (ImageView) convertView.findViewById(R.id.photo_bg_r);
						holderRightImg.photoProgress = (ProgressBar) convertView
								.findViewById(R.id.photo_content_progress);
						holderRightImg.chat_right_image_resend = (TextView) convertView
								.findViewById(R.id.chat_right_image_resend);
						convertView.setTag(holderRightImg);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_RVOICE:
					holderRightVoice = new ViewHolderRightVoice();
					try {
						convertView = inflater.inflate(R.layout.chat_right_voice, null);
						holderRightVoice.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderRightVoice.rightAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_r);
						// In the voice layouts the nickname field holds the duration text view,
						// which the display methods fill with the voice length.
						holderRightVoice.rightNickname = (TextView) convertView.findViewById(R.id.voice_time_r);
						holderRightVoice.rightVoice = (ImageView) convertView.findViewById(R.id.senderVoiceNode);
						holderRightVoice.rightProgress = (ProgressBar) convertView.findViewById(R.id.view_progress_r);
						holderRightVoice.chat_right_voice_resend = (TextView) convertView
								.findViewById(R.id.chat_right_voice_resend);
						convertView.setTag(holderRightVoice);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_REMOJI:
					holderRightEmoji = new ViewHolderRightEmoji();
					try {
						convertView = inflater.inflate(R.layout.chat_right_emoji, null);
						holderRightEmoji.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderRightEmoji.rightAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_r);
						holderRightEmoji.rightPhoto = (ImageView) convertView.findViewById(R.id.photo_content_r);
						holderRightEmoji.reSendMsg = (TextView) convertView.findViewById(R.id.chat_right_emoji_resend);
						convertView.setTag(holderRightEmoji);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_LTEXT:
					holderLeftText = new ViewHolderLeftText();
					try {
						convertView = inflater.inflate(R.layout.chat_left_text, null);
						holderLeftText.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderLeftText.leftAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_l);
						holderLeftText.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
						holderLeftText.leftText = (TextView) convertView.findViewById(R.id.textview_content_l);
						convertView.setTag(holderLeftText);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_LIMG:
					holderLeftImg = new ViewHolderLeftImage();
					try {
						convertView = inflater.inflate(R.layout.chat_left_image, null);
						holderLeftImg.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderLeftImg.leftAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_l);
						holderLeftImg.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
						holderLeftImg.leftPhoto = (ImageView) convertView.findViewById(R.id.photo_content_l);
						holderLeftImg.leftPhoto_bg = (ImageView) convertView.findViewById(R.id.photo_bg_l);
						convertView.setTag(holderLeftImg);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_LVOICE:
					holderLeftVoice = new ViewHolderLeftVoice();
					try {
						convertView = inflater.inflate(R.layout.chat_left_voice, null);
						holderLeftVoice.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderLeftVoice.leftAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_l);
						holderLeftVoice.leftNickname = (TextView) convertView.findViewById(R.id.voice_time_l);
						holderLeftVoice.leftVoice = (ImageView) convertView.findViewById(R.id.receiverVoiceNode);
						convertView.setTag(holderLeftVoice);
					} catch (Exception e) {
						return convertView;
					}
					break;
				case TYPE_LEMOJI:
					holderLeftEmoji = new ViewHolderLeftEmoji();
					try {
						convertView = inflater.inflate(R.layout.chat_left_emoji, null);
						holderLeftEmoji.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderLeftEmoji.leftAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_l);
						holderLeftEmoji.leftPhoto = (ImageView) convertView.findViewById(R.id.photo_content_l);
						convertView.setTag(holderLeftEmoji);
					} catch (Exception e) {
						return convertView;
					}
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_RTEXT:
					holderRightText = (ViewHolderRightText) convertView.getTag();
					break;
				case TYPE_RIMG:
					holderRightImg = (ViewHolderRightImage) convertView.getTag();
					break;
				case TYPE_RVOICE:
					holderRightVoice = (ViewHolderRightVoice) convertView.getTag();
					break;
				case TYPE_REMOJI:
					holderRightEmoji = (ViewHolderRightEmoji) convertView.getTag();
					break;
				case TYPE_LTEXT:
					holderLeftText = (ViewHolderLeftText) convertView.getTag();
					break;
				case TYPE_LIMG:
					holderLeftImg = (ViewHolderLeftImage) convertView.getTag();
					break;
				case TYPE_LVOICE:
					holderLeftVoice = (ViewHolderLeftVoice) convertView.getTag();
					break;
				case TYPE_LEMOJI:
					holderLeftEmoji = (ViewHolderLeftEmoji) convertView.getTag();
					break;
				default:
					break;
				}
			}

			// Each branch calls the matching display method and then attaches avatar, resend,
			// click and long-press listeners. The ClipLongClick type argument (0 text, 1 image, 2
			// voice, 3 emoji) decides which menu the popup offers.
			switch (type) {
			case TYPE_RTEXT:
				displayRightText(msgEntity, holderRightText, position);
				openUserInfor(holderRightText.rightAvatar, loginUserId);
				// Resend kind codes passed to the listener are 1 for text and emoji, 2 for image
				// and 3 for voice.
				setReSendMsgLisenter(holderRightText.rightReSend, msgEntity, 1);
				/** 长按 复制、删除事件 **/
				holderRightText.rightText
						.setOnLongClickListener(new ClipLongClick(msg, loginUser.getNickName(), position, 0, msgEntity
								.getId()));
				break;
			case TYPE_RIMG:
				setReSendMsgLisenter(holderRightImg.chat_right_image_resend, msgEntity, 2);
				displayRightImage(msgEntity, msgEntity.getType(), holderRightImg, position);
				openUserInfor(holderRightImg.rightAvatar, loginUserId);
				// The full-size viewer opens whatever path or content string displayRightImage
				// stored in the photo view's tag.
				holderRightImg.rightPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String picString = (String) v.getTag();
						UIHelper.openDisplayPicture(context, picString);
					}
				});
				/** 长按 删除事件 **/
				holderRightImg.rightPhoto.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position, 1,
						msgEntity.getId()));
				break;
			case TYPE_RVOICE:
				// displayVoice gets 0 for sent bubbles and 1 for received ones, which decides
				// which holder type the playback callbacks receive.
				holderRightVoice.rightVoice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayVoice((View) v, 0);
					}
				});
				setReSendMsgLisenter(holderRightVoice.chat_right_voice_resend, msgEntity, 3);
				displayRightVoice(msgEntity, holderRightVoice, position);
				openUserInfor(holderRightVoice.rightAvatar, loginUserId);

				holderRightVoice.rightVoice.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position,
						2, msgEntity.getId()));
				break;
			case TYPE_REMOJI:
				setReSendMsgLisenter(holderRightEmoji.reSendMsg, msgEntity, 1);
				displayRightEmoji(msgEntity, msgEntity.getType(), holderRightEmoji, position);
				openUserInfor(holderRightEmoji.rightAvatar, loginUserId);

				// 长按 删除事件
				holderRightEmoji.rightPhoto.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position,
						3, msgEntity.getId()));
				break;
			case TYPE_LTEXT:
				displayLeftText(msg, holderLeftText, position);
				// Friend rows open the friend's profile by friend id; in company mode
				// openFriendInfor attaches nothing.
				openFriendInfor(holderLeftText.leftAvatar, userFriend.getFriendId());
				// 长按 复制、删除事件
				holderLeftText.leftText.setOnLongClickListener(new ClipLongClick(msg, userFriend.getName(), position, 0,
						msgEntity.getId()));
				break;
			case TYPE_LIMG:
				holderLeftImg.leftPhoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String picString = (String) v.getTag();
						UIHelper.openDisplayPicture(context, picString);
					}
				});
				displayLeftImage(msgEntity, holderLeftImg, position);
				openFriendInfor(holderLeftImg.leftAvatar, userFriend.getFriendId());
				// 长按 删除事件
				holderLeftImg.leftPhoto.setOnLongClickListener(new ClipLongClick(userFriend.getName(), position, 1,
						msgEntity.getId()));
				break;
			case TYPE_LVOICE:
				holderLeftVoice.leftVoice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						displayVoice((View) v, 1);
					}
				});
				displayLeftVoice(msgEntity, holderLeftVoice, position);
				openFriendInfor(holderLeftVoice.leftAvatar, userFriend.getFriendId());
				// 长按 删除事件
				holderLeftVoice.leftVoice.setOnLongClickListener(new ClipLongClick(userFriend.getName(), position, 2,
						msgEntity.getId()));
				break;
			case TYPE_LEMOJI:
				displayLeftEmoji(msg, holderLeftEmoji, position);
				openFriendInfor(holderLeftEmoji.leftAvatar, userFriend.getFriendId());
				// 长按 删除事件
				holderLeftEmoji.leftPhoto.setOnLongClickListener(new ClipLongClick(userFriend.getName(), position, 3,
						msgEntity.getId()));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	// 左边 文本

	public class ViewHolderLeftText {
		TextView timeTV;
		ImageView leftAvatar;
		TextView leftNickname;
		TextView leftText;
	}

	// 左边 图片

	public class ViewHolderLeftImage {
		TextView timeTV;
		ImageView leftAvatar;
		TextView leftNickname;
		public ImageView leftPhoto;
		public ImageView leftPhoto_bg;
	}

	// 左边 语音

	public class ViewHolderLeftVoice {
		TextView timeTV;
		ImageView leftAvatar;
		TextView leftNickname;
		/**
		 * The only field filled on the holders displayVoice builds, because the playback callbacks
		 * reach the icon through it alone.
		 */
		public ImageView leftVoice;

	}

	// 左边 表情

	public class ViewHolderLeftEmoji {
		TextView timeTV;
		ImageView leftAvatar;
		ImageView leftPhoto;
	}

	// 发送消息
	// 右边 文本

	public class ViewHolderRightText {
		TextView timeTV;
		ImageView rightAvatar;
		TextView rightNickname;
		TextView rightText;
		/**
		 * Visible only when the sent text's status is 2.
		 */
		TextView rightReSend;
	}

	// 右边 图片

	public class ViewHolderRightImage {
		TextView timeTV;
		ImageView rightAvatar;
		TextView rightNickname;
		public ImageView rightPhoto;
		public ImageView rightPhoto_bg;
		ProgressBar photoProgress;
		TextView chat_right_image_resend;
	}

	// 右边 语音

	public class ViewHolderRightVoice {
		TextView timeTV;
		ImageView rightAvatar;
		TextView rightNickname;
		/**
		 * Both the binding code and the carrier holders built in displayVoice use this field to
		 * find the sent voice icon.
		 */
		public ImageView rightVoice;
		ProgressBar rightProgress;
		TextView chat_right_voice_resend;
	}

	// 右边 表情

	public class ViewHolderRightEmoji {
		TextView timeTV;
		ImageView rightAvatar;
		ImageView rightPhoto;
		TextView reSendMsg;
	}

	/**
	 * The listener field is read at click time, not bind time, so a listener registered after rows
	 * are shown still gets clicks; with none registered, the click does nothing.
	 */
	private void setReSendMsgLisenter(TextView textView, final IMMessage msgEntity, final int type) {

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onReSendMsgLisenter)
					onReSendMsgLisenter.OnSendMsg(msgEntity, type);
			}
		});
	}

	/************************************************ 接受消息内容解析 *****************************************************/

	/** 显示 左边 文本消息 **/
	private void displayLeftText(String msg, ViewHolderLeftText viewHolderLeft, int position) {
		// The text runs through FaceConversionUtil, which turns emoticon codes in it into spans
		// before display.
		ImageLoader.getInstance().displayImage(userFriend.getAvatar(), viewHolderLeft.leftAvatar, leftoptions);

		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg);

		viewHolderLeft.leftText.setText(spannableString);
		displayTime(position, viewHolderLeft.timeTV);
	}

	/** 显示 左边图片消息 **/
	private void displayLeftImage(IMMessage msgEntity, ViewHolderLeftImage viewHolderLeftImage, int position) {
		ImageLoader.getInstance().displayImage(userFriend.getAvatar(), viewHolderLeftImage.leftAvatar, leftoptions);

		// A received image is shown from its local file when that file exists. Otherwise a
		// download is started, keyed by content and time, and the image loader is given the
		// content string instead.
		if (msgEntity.getFile() != null && (new File(msgEntity.getFile())).exists()) {
			ImageLoader.getInstance().displayImage(msgEntity.getFile(), viewHolderLeftImage.leftPhoto, photoOptions);
			// The tag records the source actually shown, so the click and long-press handlers open
			// the same picture.
			viewHolderLeftImage.leftPhoto.setTag(msgEntity.getFile());
		} else {
			DownImgAndVoice.downImage(msgEntity.getContent(), msgEntity.getTime());
			ImageLoader.getInstance().displayImage(msgEntity.getContent(), viewHolderLeftImage.leftPhoto, photoOptions);
			viewHolderLeftImage.leftPhoto.setTag(msgEntity.getContent());

		}
		// The bubble frame and the photo both take the size from getImageSize, so they stay the
		// same size.
		int[] wh = getImageSize(msgEntity.getWidth(), msgEntity.getHeight());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh[0], wh[1]);
		viewHolderLeftImage.leftPhoto_bg.setLayoutParams(layoutParams);

		// Reuses the photo's existing params, so the view must already have layout params from its
		// layout.
		ViewGroup.LayoutParams params = viewHolderLeftImage.leftPhoto.getLayoutParams();
		params.width = wh[0];
		params.height = wh[1];
		viewHolderLeftImage.leftPhoto.setLayoutParams(params);
		displayTime(position, viewHolderLeftImage.timeTV);
	}

	/** 显示 左边表情消息 **/
	private void displayLeftEmoji(String msg, ViewHolderLeftEmoji viewHolderLeftEmoji, int position) {
		ImageLoader.getInstance().displayImage(userFriend.getAvatar(), viewHolderLeftEmoji.leftAvatar, leftoptions);

		// The message string goes to the image loader and is also resolved by getAliemojiId to an
		// animated background resource.
		ImageLoader.getInstance().displayImage(msg, viewHolderLeftEmoji.leftPhoto);

		viewHolderLeftEmoji.leftPhoto.setBackgroundResource(conversionUtil.getAliemojiId(msg, context));

		Drawable mDrawable = viewHolderLeftEmoji.leftPhoto.getBackground();
		// The background must be an AnimationDrawable; otherwise the cast throws, and getView's
		// catch stops binding this row.
		anim = (AnimationDrawable) mDrawable;

		anim.start();

		displayTime(position, viewHolderLeftEmoji.timeTV);
	}

	/** 显示 左边语音消息 **/
	private void displayLeftVoice(IMMessage msgEntity, ViewHolderLeftVoice viewHolderLeftVoice, int position) {
		if (msgEntity.getFile() != null && (new File(msgEntity.getFile())).exists()) {
			viewHolderLeftVoice.leftVoice.setTag(msgEntity.getFile());
		} else {
			// Without a local file, the tag becomes whatever downVoice returns for the content and
			// time, and displayVoice later treats that as the playable source.
			viewHolderLeftVoice.leftVoice.setTag(DownImgAndVoice.downVoice(msgEntity.getContent(), msgEntity.getTime()));
		}
		// The duration is truncated to whole seconds and followed by a double quote mark, so 7.8
		// shows as 7 and the mark.
		viewHolderLeftVoice.leftNickname.setText((int) msgEntity.getVoiceTime() + "\"");
		ImageLoader.getInstance().displayImage(userFriend.getAvatar(), viewHolderLeftVoice.leftAvatar, leftoptions);
		displayTime(position, viewHolderLeftVoice.timeTV);
	}

	/********************************************** 发送消息内容解析 *****************************************************/

	/** 显示 右边文本消息 **/
	private void displayRightText(IMMessage msgEntity, ViewHolderRightText viewHolderRight, int position) {

		String msg = msgEntity.getContent();
		// Sent rows always use the current logged-in user's avatar, read from AppContext on every
		// bind.
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(),
				viewHolderRight.rightAvatar, rightoptions);

		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg);

		viewHolderRight.rightText.setText(spannableString);
		// 设置状态为2的文本再次发送
		if (msgEntity.getType() == 2) {
			// Status 2 marks a failed send, so the resend button appears; any other status hides
			// it.
			viewHolderRight.rightReSend.setVisibility(View.VISIBLE);
		} else {
			viewHolderRight.rightReSend.setVisibility(View.GONE);
		}
		displayTime(position, viewHolderRight.timeTV);
	}

	/** 显示 右边图片消息 **/
	private void displayRightImage(IMMessage msgEntity, int status, ViewHolderRightImage viewHolderRightImage,
			int position) {
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(),
				viewHolderRightImage.rightAvatar, rightoptions);

		// A sent image prefers its file path without checking that the file exists, and falls back
		// to the content string.
		if (msgEntity.getFile() != null) {
			ImageLoader.getInstance().displayImage(msgEntity.getFile(), viewHolderRightImage.rightPhoto, photoOptions);
		} else {
			ImageLoader.getInstance().displayImage(msgEntity.getContent(), viewHolderRightImage.rightPhoto, photoOptions);
		}

		int[] wh = getImageSize(msgEntity.getWidth(), msgEntity.getHeight());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh[0], wh[1]);
		viewHolderRightImage.rightPhoto_bg.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams params = viewHolderRightImage.rightPhoto.getLayoutParams();
		params.width = wh[0];
		params.height = wh[1];
		viewHolderRightImage.rightPhoto.setLayoutParams(params);

		// The tag matches the source chosen above, so the viewer opens the same picture.
		viewHolderRightImage.rightPhoto.setTag(msgEntity.getFile() != null ? msgEntity.getFile() : msgEntity.getContent());
		// type 0表示正在发送，显示loading 2表示发送失败，显示再次发送图标 1表示发送成功
		if (msgEntity.getType() == 0) {
			// Status 0 shows the spinner and hides resend, 2 shows resend and hides the spinner,
			// and any other value hides both.
			viewHolderRightImage.photoProgress.setVisibility(View.VISIBLE);
			viewHolderRightImage.chat_right_image_resend.setVisibility(View.GONE);
		} else if (msgEntity.getType() == 2) {
			viewHolderRightImage.photoProgress.setVisibility(View.GONE);
			viewHolderRightImage.chat_right_image_resend.setVisibility(View.VISIBLE);
		} else {
			viewHolderRightImage.photoProgress.setVisibility(View.GONE);
			viewHolderRightImage.chat_right_image_resend.setVisibility(View.GONE);
		}
		displayTime(position, viewHolderRightImage.timeTV);
	}

	/** 显示 右边表情消息 **/
	private void displayRightEmoji(IMMessage msgEntity, int status, ViewHolderRightEmoji viewHolderRightEmoji, int position) {
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(),
				viewHolderRightEmoji.rightAvatar, rightoptions);

		// The emoji's background comes only from the content's animation resource; sent emoji rows
		// pass nothing to the image loader.
		viewHolderRightEmoji.rightPhoto.setBackgroundResource(conversionUtil.getAliemojiId(msgEntity.getContent(),
				context));

		Drawable Drawable = viewHolderRightEmoji.rightPhoto.getBackground();
		anim = (AnimationDrawable) Drawable;

		anim.start();

		// 设置状态为2的表情再次发送
		if (msgEntity.getType() == 2) {
			// Same status rule as sent text: only status 2 shows resend.
			viewHolderRightEmoji.reSendMsg.setVisibility(View.VISIBLE);
		} else {
			viewHolderRightEmoji.reSendMsg.setVisibility(View.GONE);
		}

		displayTime(position, viewHolderRightEmoji.timeTV);

	}

	/** 显示 右边语音消息 **/
	private void displayRightVoice(IMMessage msgEntity, ViewHolderRightVoice viewHolderRightVoice, int position) {
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(),
				viewHolderRightVoice.rightAvatar, rightoptions);
		// The tag is the file path only, with no fallback to content; when it is null,
		// displayVoice ignores the click.
		viewHolderRightVoice.rightVoice.setTag(msgEntity.getFile());
		viewHolderRightVoice.rightNickname.setText((int) msgEntity.getVoiceTime() + "\"");

		// 0，正在发送，显示loading，2，表示发送失败，显示重新发送，1表示发送成功
		if (msgEntity.getType() == 0) {
			// While sending, the voice icon is hidden behind the progress bar, so it cannot be
			// played or long-pressed until the status changes.
			viewHolderRightVoice.rightVoice.setVisibility(View.GONE);
			viewHolderRightVoice.rightProgress.setVisibility(View.VISIBLE);
			viewHolderRightVoice.chat_right_voice_resend.setVisibility(View.GONE);
		} else if (msgEntity.getType() == 2) {
			viewHolderRightVoice.rightProgress.setVisibility(View.GONE);
			viewHolderRightVoice.rightVoice.setVisibility(View.VISIBLE);
			viewHolderRightVoice.chat_right_voice_resend.setVisibility(View.VISIBLE);
		} else {
			viewHolderRightVoice.rightProgress.setVisibility(View.GONE);
			viewHolderRightVoice.rightVoice.setVisibility(View.VISIBLE);
			viewHolderRightVoice.chat_right_voice_resend.setVisibility(View.GONE);
		}
		displayTime(position, viewHolderRightVoice.timeTV);
	}

	/**
	 * Called for every received row, so in company mode the avatar never opens a profile.
	 */
	private void openFriendInfor(ImageView imageView, final Long userId) {
		if (!isCompany) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.openPeopleNearbyDetails(context, null, userId, -1.0F);
				}
			});
		}
	}

	/**
	 * Attaches a profile click for the logged-in user on every sent row, whatever the mode.
	 */
	private void openUserInfor(ImageView imageView, final Long userId) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openPeopleNearbyDetails(context, null, userId, -1.0F, 4);
			}
		});
	}

	/**
	 * Decides whether a row shows a time header by comparing its timestamp with the previous
	 * row's. Times are strings of seconds since the epoch, multiplied by 1000 for Date and read in
	 * the device's time zone. A different calendar day shows a full year-month-day and hour:minute
	 * header. On the same day, a morning or afternoon label shows only after a gap of at least 300
	 * seconds; otherwise the header is hidden.
	 */
	private void displayTime(int position, TextView timeTV) {
		timeTV.setTextSize(15);
		String currentTime = items.get(position).getTime();
		String previewTime;
		// A timestamp that does not parse as a long throws and is swallowed, leaving the header's
		// earlier text and visibility as they were.
		try {
			if (position - 1 >= 0) {
				previewTime = items.get(position - 1).getTime();
			} else {
				// The first row compares against time 0, the epoch, so it shows the full date
				// unless its own time falls on that same day.
				previewTime = "0";
			}

			long time1 = Long.valueOf(currentTime);
			long time2 = Long.valueOf(previewTime);

			@SuppressWarnings("deprecation")
			Date date1 = new Date(time1 * 1000);
			@SuppressWarnings("deprecation")
			Date date2 = new Date(time2 * 1000);

			String min = new StringBuilder(String.valueOf(date1.getMinutes())).toString();
			// Minutes are padded to two digits, so 5 becomes 05. Hours are not padded and stay on
			// the 24-hour clock.
			if (date1.getMinutes() < 10) {
				min = "0" + date1.getMinutes();
			}

			if (date1.getDate() != date2.getDate() || date1.getMonth() != date2.getMonth()
					|| date1.getYear() != date2.getYear()) {

				// getYear counts from 1900 and getMonth from 0, hence the additions; apart from
				// minutes, no field is zero-padded.
				String conTimeStr = date1.getYear() + 1900 + "-" + (date1.getMonth() + 1) + "-" + date1.getDate()
						+ "  " + date1.getHours() + ":" + min;

				timeTV.setText(conTimeStr);
				timeTV.setVisibility(View.VISIBLE);
			} else {
				// For example, a previous row at 1000 s and this row at 1250 s on the same day
				// differ by 250, so the header is hidden; at 1300 s the difference is 300 and it
				// shows.
				if (time1 - time2 >= 300) {
					timeTV.setVisibility(View.VISIBLE);

					// Hours 13 to 23 get the afternoon label and 0 to 12 the morning label, with
					// the hour itself left in 24-hour form.
					if (date1.getHours() > 12) {
						timeTV.setText("下午" + "  " + date1.getHours() + ":" + min);
					} else {
						timeTV.setText("上午" + "  " + date1.getHours() + ":" + min);
					}

				} else {
					timeTV.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fits an image bubble to the screen, and needs context to be an Activity for the cast. A
	 * wider-than-tall image shrinks by 4/5 per step while its width is at least 3/5 of the first
	 * screen value. Otherwise it shrinks while its height is at least 2/5 of the second value.
	 * With screen values 1080 and 1920, a 1000 by 500 image steps to 800 by 400, then 640 by 320,
	 * and stops because 640 is below 648.
	 */
	private int[] getImageSize(double d, double e) {
		int[] wh = BaseTools.getWindowsSize((Activity) context);
		int width = (int) d;
		int height = (int) e;
		// When either dimension is 0, the bubble gets a quarter of each screen value instead.
		if (width != 0 && height != 0) {

			while (true) {
				// Integer division rounds each step down, and both sides scale together, so the
				// aspect ratio is roughly kept.
				if (width > height) {
					if (width >= (wh[0] * 3 / 5)) {
						width = width * 4 / 5;
						height = height * 4 / 5;
					} else {
						break;
					}
				} else {
					if (height >= (wh[1] * 2 / 5)) {
						width = width * 4 / 5;
						height = height * 4 / 5;
					} else {
						break;
					}

				}
			}

		} else {
			width = wh[0] / 4;
			height = wh[1] / 4;
		}
		return new int[] { width, height };
	}

	/**
	 * 播放、暂停、结束播放语音时，执行监听
	 * */
	@Override
	public void playFail(View messageBubble) {

	}

	/**
	 * Called by AudioPlayManager, and by displayVoice with its carrier view. The holder type in
	 * the tag tells which side's animation to stop and which idle icon to restore.
	 */
	@Override
	public void playStoped(View messageBubble) {
		if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice = (ViewHolderLeftVoice) messageBubble.getTag();
			if (null != leftAnimationDrawable && leftAnimationDrawable.isRunning()) {
				leftAnimationDrawable.stop();
			}
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chatfrom_voice_playing);
		} else if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderRightVoice) {
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			if (null != rightAnimationDrawable && rightAnimationDrawable.isRunning()) {
				rightAnimationDrawable.stop();
			}
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chatto_voice_playing_f3);
		}
	}

	/**
	 * Swaps in the side's animated drawable, starts it and keeps it in that side's field. A later
	 * bubble on the same side replaces the field, so only the latest one can be stopped through
	 * it.
	 */
	@Override
	public void playStart(View messageBubble) {
		if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice = (ViewHolderLeftVoice) messageBubble.getTag();
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chat_voice_play_left);
			leftAnimationDrawable = (AnimationDrawable) viewHolderLeftVoice.leftVoice.getDrawable();
			leftAnimationDrawable.start();
		} else if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderRightVoice) {
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chat_voice_play_right);
			rightAnimationDrawable = (AnimationDrawable) viewHolderRightVoice.rightVoice.getDrawable();
			rightAnimationDrawable.start();
		}
	}

	@Override
	public void playDownload(View messageBubble) {

	}

	/**
	 * Applies the same reset as playStoped when playback reaches its end.
	 */
	@Override
	public void playCompletion(View messageBubble) {
		if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice = (ViewHolderLeftVoice) messageBubble.getTag();
			if (null != leftAnimationDrawable && leftAnimationDrawable.isRunning()) {
				leftAnimationDrawable.stop();
			}
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chatfrom_voice_playing);
		} else if (null != messageBubble.getTag() && messageBubble.getTag() instanceof ViewHolderRightVoice) {
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			if (null != rightAnimationDrawable && rightAnimationDrawable.isRunning()) {
				rightAnimationDrawable.stop();
			}
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chatto_voice_playing_f3);
		}
	}

	/**
	 * Source of the last clicked voice. It starts empty, so a first click normally takes the
	 * switch branch below.
	 */
	private String currentVoice="";
	/**
	 * Carrier view of the last clicked voice, used to reset that bubble's icon when another voice
	 * is chosen.
	 */
	private View currentConvertView;
	/**
	 * 播放语音
	 * */
	private void displayVoice(View view, int msgType) {
		// The source comes from the bubble's tag set during binding; a null tag means there is
		// nothing to play.
		String voice = (String) view.getTag();

		if (null != voice) {
			// A throwaway View carries a holder whose only filled field is the clicked icon, so
			// the playback callbacks can find the icon without the row's real holder.
			View v = new View(context);
			if (msgType == 0) {
				ViewHolderRightVoice rv = new ViewHolderRightVoice();
				rv.rightVoice = (ImageView) view;
				v.setTag(rv);
			} else {
				ViewHolderLeftVoice lv = new ViewHolderLeftVoice();
				lv.leftVoice = (ImageView) view;
				v.setTag(lv);
			}

			// Clicking the same voice again calls startStopPlay without stopping first, so the
			// manager can toggle the current playback.
			if (currentVoice.equals(voice)) {
				audioPlayManager = AudioPlayManager.getInstance(context, this);
				audioPlayManager.setConvertView(v);
				audioPlayManager.setURL(voice);
				audioPlayManager.startStopPlay();
			} else {
				// For a different voice, the previous bubble's icon is reset and playback stops
				// before the new source is set and started.
				if(null!=currentConvertView){
					playStoped(currentConvertView);
				}
				
				audioPlayManager = AudioPlayManager.getInstance(context, this);
				audioPlayManager.stopPlay();
				audioPlayManager.setConvertView(v);
				audioPlayManager.setURL(voice);
				audioPlayManager.startStopPlay();
			}
			currentVoice=voice;
			currentConvertView=v;
		}
	}

	/**
	 * Stops playback and drops the reference; a later voice click fetches the manager again
	 * through getInstance.
	 */
	public void destroyAudioPlayManager() {
		if (null != audioPlayManager) {
			audioPlayManager.stopPlay();
			audioPlayManager = null;
		}
	}

	/** 长按 复制 弹出框 **/
	private class ClipLongClick implements android.view.View.OnLongClickListener {
		private String content; // 需要复制的内容
		private String title; // 聊天对象
		private int msgposition; // 消息在适配器里的索引
		private int type; // 消息类型
		private int msgId; // 消息在数据库里的id
		/**
		 * Image source read from the pressed view's tag in setData, used by the large-picture menu
		 * item.
		 */
		private String picString;

		public ClipLongClick(String content, String title, int msgposition, int type, int msgId) {
			super();
			this.content = content;
			this.title = title;
			this.msgposition = msgposition;
			this.type = type;
			this.msgId = msgId;
		}

		/**
		 * Used for rows without a copy item, so content stays null.
		 */
		public ClipLongClick(String title, int msgposition, int type, int msgId) {
			super();
			this.title = title;
			this.msgposition = msgposition;
			this.type = type;
			this.msgId = msgId;
		}

		/** 长按消息条目事件 **/
		@Override
		public boolean onLongClick(View v) {
			// Vibrates and fills the shared menu, then shows the popup titled with the sender's
			// name and anchored to the activity's R.id.chat view, so context must be an Activity.
			// Returning true consumes the press so the plain click does not also fire.
			vibrator.vibrate(20);
			setData(v);
			PopupwindowHelper.getPopupwindowHelper(context).createClipPopupwindow(title,
					((Activity) context).findViewById(R.id.chat), clipAdapter,
					new ClipPopupwindow.ClipItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							ClipLongClick.this.onClick(position);
						}
					});
			return true;
		}

		private void setData(View v) {
			// Menu labels by type: 0 gives copy and delete, 1 gives large picture and delete, and
			// 2 and 3 give delete only. Any other type leaves clipdata as the previous press set
			// it.
			switch (type) {
			case 0:
				clipdata = new String[] { "复制", "删除" };
				break;
			case 1:
				clipdata = new String[] { "大图", "删除" };
				picString = (String) v.getTag();
				break;
			case 2:
				clipdata = new String[] { "删除" };
				break;
			case 3:
				clipdata = new String[] { "删除" };
				break;
			default:
				break;
			}
			clipAdapter.setData(clipdata);
		}

		/** 长按 弹出菜单点击事件 **/
		private void onClick(int position) {
			// Maps the popup position back to an action using the same layout as setData, so the
			// two switches must change together; for types 2 and 3 any position deletes.
			switch (type) {
			case 0:
				switch (position) {
				case 0:
					BaseTools.setClipText(context, content);
					break;
				case 1:
					deleteMsg();
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (position) {
				case 0:
					UIHelper.openDisplayPicture(context, picString);
					break;
				case 1:
					deleteMsg();
					break;
				default:
					break;
				}
				break;
			case 2:
				deleteMsg();
				break;
			case 3:
				deleteMsg();
				break;
			default:
				break;
			}
		}

		private void deleteMsg() {
			// Deletes by database id from the store isCompany selects. The row at the position
			// captured at bind time is removed only when the store reports more than 0 rows
			// deleted, so the list and the store change together.
			int isdelete = 0;
			if (isCompany) {
				isdelete = CompanyMessageManager.getInstance(context).delOneMsg(msgId);
			} else {
				isdelete = ChatMsgManager.getInstance(context).delOneMsg(msgId);
			}
			if (isdelete > 0) {
				items.remove(msgposition);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null turns
	 * resend clicks into no-ops.
	 */
	public void setOnReSendMsgLisenter(OnReSendMsgLisenter onReSendMsgLisenter) {
		this.onReSendMsgLisenter = onReSendMsgLisenter;
	}

	private OnReSendMsgLisenter onReSendMsgLisenter;

	/**
	 * Receives resend clicks from sent rows with the message and a kind code: 1 for text or emoji,
	 * 2 for image, 3 for voice.
	 */
	public interface OnReSendMsgLisenter {
		/** 重新发送 文本 图片 表情信息 语音 **/
		public void OnSendMsg(IMMessage msgEntity, int type);
	}
}
