/*
 * Binds a group chat's message list to ListView rows, sorting each message into one of eight row
 * layouts by side (received on the left, own on the right) and kind (text, image, voice, animated
 * emoji). getView inflates a layout once per recycled view and caches its child views in a holder
 * tag, then calls a per-kind display method that loads avatars and pictures through the shared
 * ImageLoader, shows sending or resend indicators and decides whether to show a timestamp by
 * comparing with the previous row. Long presses open a clip popup that can copy, enlarge or delete
 * a message; a delete removes the row from the database and from the shared items list. Voice taps
 * go through displayVoice to AudioPlayManager, which is given this adapter as its
 * VoiceBubbleListener, and playStart, playStoped and playCompletion start or stop the bubble
 * animations.
 */
package com.lanberio.maljob.adapter.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.AudioPlayManager;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.im.IMChatMessage;
import com.lanberio.maljob.bean.im.VoiceBubbleListener;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.GroupMsgManager;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 群聊天的
 */
public class GroupMessageListAdapter extends BaseAdapter implements VoiceBubbleListener {
	/**
	 * Values 0-3 are rows for the user's own messages and 4-7 are rows for received messages.
	 * ListView uses these values as recycle-bin indexes, so they must stay within
	 * 0..getViewTypeCount()-1, which is 0..7.
	 */
	private final int TYPE_RTEXT = 0;// 右标识
	private final int TYPE_RIMG = 1;
	private final int TYPE_RVOICE = 2;
	private final int TYPE_REMOJI = 3;
	private final int TYPE_LTEXT=4;//左标识
	private final int TYPE_LIMG=5;
	private final int TYPE_LVOICE=6;
	private final int TYPE_LEMOJI=7;
	/**
	 * Holds the animation started in playStart so that playStoped and playCompletion can stop it
	 * later; only the most recent animation on each side is tracked.
	 */
	private AnimationDrawable leftAnimationDrawable;
	private AnimationDrawable rightAnimationDrawable;
	/**
	 * Path or URL of the last voice bubble tapped; displayVoice compares each new tap against it
	 * to decide whether the same clip was tapped again.
	 */
	private String currentVoice = "";
	/**
	 * Tagged wrapper View built by displayVoice for the last clip played; it is passed to
	 * playStoped to reset that bubble's icon when a different clip is tapped.
	 */
	private View currentConvertView;
	private AudioPlayManager audioPlayManager;
	/**
	 * Both values are read once, when the adapter is created. loginUser supplies the popup title
	 * for own messages and loginUserId the target of the own-avatar click, while the displayRight*
	 * methods fetch the login user again on every bind to get the avatar.
	 */
	private User loginUser=AppContext.getInstance().getLoginUserInfo();
	private Long loginUserId=AppContext.getInstance().getLoginUserInfo().getUserId(); 
	private ClipAdapter clipAdapter;
	private LayoutInflater inflater;// 转换
	private List<IMChatMessage> items;
	private Context context;
	/**
	 * Option labels for the clip popup. They are rebuilt on every long press and handed to the
	 * shared clipAdapter, and ClipLongClick.onClick relies on the index order of this array.
	 */
	private String[] clipdata;
	private ChatGroup chatGroup;
	/**
	 * leftoptions is rebuilt in getView for every row from the sender's sex, so received avatars
	 * get a boy or girl placeholder. rightoptions is built once in the constructor from the
	 * logged-in user.
	 */
	DisplayImageOptions leftoptions;
	DisplayImageOptions rightoptions;
	DisplayImageOptions photoOptions;
	private FaceConversionUtil conversionUtil;
	/**
	 * 初始返回
	 * @param context
	 * @param items
	 */
	public GroupMessageListAdapter(Context context, List<IMChatMessage> items,ChatGroup chatGroup) {
		// leftoptions is deliberately left unset here; getView assigns it for each row before any
		// left-side display method reads it.
		this.context = context;
		this.items = items;
		this.chatGroup = chatGroup;
		clipAdapter = new ClipAdapter(context);
		inflater = LayoutInflater.from(context);
		rightoptions=setDisplayImageOptions(AppContext.getInstance().getLoginUserInfo().getSex(), rightoptions);
		// Options shared by every picture message, on both sides, with work_info_img shown while
		// loading, on an empty URI and on failure.
		photoOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.work_info_img) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.work_info_img)//// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.work_info_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型//
				.cacheOnDisk(true)
				.build();
		conversionUtil=FaceConversionUtil.getInstace();
	}
	/**
	 * 获取图片配置
	 * @param sex
	 * @return
	 */
	private DisplayImageOptions setDisplayImageOptions(int sex,DisplayImageOptions options) {
		// The passed options argument is not read. Each call builds new options whose loading,
		// empty-URI and failure placeholders are all the sex-based avatar, displayed with corners
		// rounded by 5 pixels.
		int res=getRes(sex);
		return new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res).showImageOnFail(res)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	/**
	 * Sex 1 maps to the boy drawable and sex 2 to the girl drawable; any other value returns 0.
	 */
	private int getRes(int sex) {
		int res = 0;
		if (sex == 1) {
			res = R.drawable.boy;
		} else if (sex == 2) {
			res = R.drawable.girl;
		}
		return res;
	}

	/**
	 * A null list is ignored, so the old rows stay on screen. Otherwise the reference is replaced,
	 * the list is redrawn, and every message of this group's room is then marked as read through
	 * GroupMsgManager.
	 */
	public void refreshList(List<IMChatMessage> items){
		if(items!=null){
			this.items = items;
			this.notifyDataSetChanged();
			//将当前群的消息标为已读
			GroupMsgManager.getInstance(context).updateIsRead(chatGroup.getRoomId()+"", 1);
		}
	}
	/**
	 * Clears the held list object in place, so whoever passed that list in sees it emptied as
	 * well.
	 */
	public void clearData(){
		items.clear();
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView can attach before any data is present.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so the ids of later rows shift down by one whenever
		// deleteMsg removes a message.
		return position;
	}

	/**
	 * TYPE_RTEXT = 0;// 右标识
	 * private final int TYPE_RIMG = 1;
	 * private final int TYPE_RVOICE = 2;
	 * private final int TYPE_REMOJI = 3;
	 * private final int TYPE_LTEXT=4;//左标识
	 * private final int TYPE_LIMG=5;
	 * private final int TYPE_LVOICE=6;
	 * private final int TYPE_LEMOJI=7;
	 */
	@Override
	public int getItemViewType(int position) {
		// Any message that matches no case keeps the default. For example, a received message
		// (send type 0) with msgType 2 becomes TYPE_LVOICE (6), while a received message with an
		// unknown msgType 9, or an own message with msgType 0, both stay TYPE_RTEXT and render as
		// own text.
		int type = TYPE_RTEXT;
		IMChatMessage message = items.get(position);
		// 发送类型0为收到的消息（左侧），其余为自己发送的消息（右侧）
		if (message.getMsgSendType() == 0) {
			switch (message.getMsgType()) {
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
			switch (message.getMsgType()) {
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
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which is 0..7.
		return 8;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 右侧
		ViewHolderRightText holderRightText = null;
		ViewHolderRightImage holderRightImg = null;
		ViewHolderRightVoice holderRightVoice = null;
		ViewHolderRightEmoji holderRightEmoji = null;
		// 左侧
		ViewHolderLeftText holderLeftText = null;
		ViewHolderLeftImage holderLeftImg = null;
		ViewHolderLeftVoice holderLeftVoice = null;
		ViewHolderLeftEmoji holderLeftEmoji = null;
		// Any exception while binding is swallowed here, and an empty untagged view is returned in
		// place of the row.
		try {
		// Everything from here on runs inside the outer try, so a failure on any bad field makes
		// the whole row fall back to an empty View.
		final IMChatMessage message = (IMChatMessage) items.get(position);
		int type = getItemViewType(position);
		final String msg=message.getContent();
		final String nickName=message.getNickName();
		final String picUrl=message.getPicUrl();
		// A null or non-numeric user id makes parseLong throw; the outer catch then returns an
		// empty View for this row.
		final Long userId=Long.parseLong(message.getUserId());
			// Overwritten for every row so that the left-side display methods use the current
			// sender's placeholder.
			leftoptions=setDisplayImageOptions(message.getSex(), leftoptions);
		// Untagged views, such as the empty Views returned on error, are never reused as holders;
		// they are inflated again.
		if (convertView == null || convertView.getTag() == null) {
			switch (type) {
				case TYPE_RTEXT:
					holderRightText = new ViewHolderRightText();
					try {
						// If inflating or a lookup fails, whatever convertView holds at that
						// moment is returned without being bound.
						convertView = inflater.inflate(R.layout.chat_right_text, null);
						holderRightText.timeTV = (TextView) convertView.findViewById(R.id.textview_time);
						holderRightText.rightAvatar = (ImageView) convertView.findViewById(R.id.image_portrait_r);
						holderRightText.rightNickname = (TextView) convertView.findViewById(R.id.textview_name_r);
						holderRightText.rightText = (TextView) convertView.findViewById(R.id.textview_content_r);
						holderRightText.rightReSend = (TextView) convertView.findViewById(R.id.chat_right_text_resend);
						convertView.setTag(holderRightText);
					} catch (Exception e) {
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
						holderRightImg.photoProgress = (ProgressBar) convertView.findViewById(R.id.photo_content_progress);
						holderRightImg.chat_right_image_resend=(TextView) convertView.findViewById(R.id.chat_right_image_resend);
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
						// Despite the field name, voice_time_r is the view that shows the voice
						// length.
						holderRightVoice.rightNickname = (TextView) convertView.findViewById(R.id.voice_time_r);
						holderRightVoice.rightVoice = (ImageView) convertView.findViewById(R.id.senderVoiceNode);
						holderRightVoice.rightProgress = (ProgressBar) convertView.findViewById(R.id.view_progress_r);
						holderRightVoice.chat_right_voice_resend=(TextView) convertView.findViewById(R.id.chat_right_voice_resend);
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
						holderLeftVoice.voiceTime = (TextView) convertView.findViewById(R.id.voice_time_l);
						holderLeftVoice.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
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
						holderLeftEmoji.leftNickname = (TextView) convertView.findViewById(R.id.textview_name_l);
						convertView.setTag(holderLeftEmoji);
					} catch (Exception e) {
						return convertView;
					}
					break;
			}

		} else {

			// The cast is correct only because ListView hands back recycled views of the same view
			// type; if the tag's class differed, the ClassCastException would end in the outer
			// catch.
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
			}
		}
			// Listeners are set again on every bind because holders move between positions; each
			// ClipLongClick captures the position and database id of the row being bound now.
			switch (type) {
				case TYPE_RTEXT:
					displayRightText(message, holderRightText, position);
					openUserInfor(holderRightText.rightAvatar, loginUserId);//点击头像查看用户信息
					// The resend kind code is 1 for text, 2 for image and 3 for voice; the emoji
					// case below also passes 1.
					setReSendMsgLisenter(holderRightText.rightReSend, message, 1);
					// Long-press kinds are 0 for text (copy or delete), 1 for image (enlarge or
					// delete), 2 for voice and 3 for emoji (delete only).
					holderRightText.rightText.setOnLongClickListener(new ClipLongClick(msg, loginUser.getNickName(), position, 0, message.getId()));
					break;
				case TYPE_RIMG:
					setReSendMsgLisenter(holderRightImg.chat_right_image_resend, message, 2);
					displayRightImage(message, message.getType(), holderRightImg, position);
					openUserInfor(holderRightImg.rightAvatar, loginUserId);
					// Opens whatever path or URL displayRightImage stored as the photo view's tag.
					holderRightImg.rightPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String picString = (String) v.getTag();
							//open big picture
							UIHelper.openDisplayPicture(context, picString);
						}
					});
					holderRightImg.rightPhoto.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position, 1, message.getId()));
					break;
				case TYPE_RVOICE:
					// Side code 0 makes displayVoice build a right-side holder, so the right-side
					// play and stop icons are used.
					holderRightVoice.rightVoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							displayVoice(v, 0);
						}
					});
					setReSendMsgLisenter(holderRightVoice.chat_right_voice_resend, message, 3) ;
					displayRightVoice(message, holderRightVoice, position);
					openUserInfor(holderRightVoice.rightAvatar, loginUserId);
					holderRightVoice.rightVoice.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position, 2, message.getId()));
					break;
				case TYPE_REMOJI:
						setReSendMsgLisenter(holderRightEmoji.reSendMsg, message, 1);
						displayRightEmoji(message, message.getType(), holderRightEmoji,
								position);
						openUserInfor(holderRightEmoji.rightAvatar, loginUserId);
					holderRightEmoji.rightPhoto.setOnLongClickListener(new ClipLongClick(loginUser.getNickName(), position, 3, message.getId()));
					break;
				case TYPE_LTEXT:
					displayLeftText(msg,nickName,picUrl, holderLeftText, position);
					openFriendInfor(holderLeftText.leftAvatar,userId );//点击头像查看用户信息
					holderLeftText.leftText.setOnLongClickListener(new ClipLongClick(msg, nickName, position, 0, message.getId()));
					break;
				case TYPE_LIMG:
					holderLeftImg.leftPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String picString = (String) v.getTag();
							//open big picture
							UIHelper.openDisplayPicture(context, picString);
						}
					});
					displayLeftImage(message,nickName,picUrl, holderLeftImg, position);
					openFriendInfor(holderLeftImg.leftAvatar, userId);//点击头像查看用户信息
					holderLeftImg.leftPhoto.setOnLongClickListener(new ClipLongClick(nickName, position, 1, message.getId()));
					break;
				case TYPE_LVOICE:
					holderLeftVoice.leftVoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							displayVoice(v, 1);
						}
					});
					displayLeftVoice(message,nickName,picUrl, holderLeftVoice, position);
					openFriendInfor(holderLeftVoice.leftAvatar, userId);//点击头像查看用户信息
					holderLeftVoice.leftVoice.setOnLongClickListener(new ClipLongClick(nickName, position, 2, message.getId()));
					break;
				case TYPE_LEMOJI:
					displayLeftEmoji(msg,nickName,picUrl, holderLeftEmoji, position);
					openFriendInfor(holderLeftEmoji.leftAvatar, userId);//点击头像查看用户信息
					holderLeftEmoji.leftPhoto.setOnLongClickListener(new ClipLongClick(nickName, position, 3, message.getId()));
					break;
			}
		}catch (Exception e){
			// Returns a bare untagged View, which leaves the row blank instead of failing the
			// whole list.
			return new View(context);
		}
		return convertView;
	}
	/**
	 * 重新发送未发成功的消息
	 * @param view
	 * @param message
	 * @param type
	 */
	private void  setReSendMsgLisenter(TextView view,final IMChatMessage message,final int type){
		// The listener field is read when the click happens, so a listener set after binding still
		// receives the event; with none set, the click does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onReSendMsgLisenter!=null){
					onReSendMsgLisenter.OnSendMsg(message,type);
				}
			}
		});
	}
	/**
	 * Captures one message's text, popup title (a nickname), list position, kind and database id,
	 * so the popup acts on the row as it was when the listener was bound.
	 */
	private class ClipLongClick implements View.OnLongClickListener {
		private int msgposition;
		private String content;
		private int type;
		private String title;
		private String picString;
		private int msgId;
		/**
		 * Used for text rows, where content holds the text to copy.
		 */
		public ClipLongClick(String content, String title, int position, int type,int id) {
			this.content = content;
			this.title = title;
			this.msgposition = position;
			this.type = type;
			this.msgId = id;
		}

		/**
		 * Used for image, voice and emoji rows; content stays null because these kinds offer no
		 * copy option.
		 */
		public ClipLongClick(String title, int msgposition, int type,int msgId) {
			this.title = title;
			this.msgposition = msgposition;
			this.type = type;
			this.msgId = msgId;
		}

		/**
		 * For images, the long-pressed view's tag is the file path or URL set by displayLeftImage
		 * or displayRightImage. A kind outside 0-3 leaves the previous clipdata in place.
		 */
		private void setData(View v){
			switch (type) {
				case 0:
					clipdata = new String[]{"复制", "删除"};
					break;
				case 1:
					clipdata = new String[]{"大图", "删除"};
					picString = (String) v.getTag();
					break;
				case 2:
					clipdata = new String[]{"删除"};
					break;
				case 3:
					clipdata = new String[]{"删除"};
					break;
			}
			clipAdapter.setData(clipdata);
		}
		@Override
		public boolean onLongClick(View v) {
			setData(v);
			// The popup is anchored to R.id.group_chat in the host, so context must be an Activity
			// whose layout contains that view. Returning true consumes the long press, so no click
			// fires after it.
			PopupwindowHelper.getPopupwindowHelper(context).createClipPopupwindow(title, ((Activity)context).findViewById(R.id.group_chat), clipAdapter, new ClipPopupwindow.ClipItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onClick(position);
				}
			});
			return true;
		}

		/**
		 * position is the index into clipdata. For example, kind 1 with position 0 is the enlarge
		 * option and opens picString, kind 1 with position 1 deletes, and kinds 2 and 3 delete on
		 * any position.
		 */
		private void onClick(int position) {
			switch (type) {
				case 0:
					switch (position) {
						case 0:
							BaseTools.setClipText(context, content);
							break;
						case 1:
							deleteMsg();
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
					}
					break;
				case 2:
					deleteMsg();
					break;
				case 3:
					deleteMsg();
					break;
			}
		}
		private void deleteMsg() {
			// The row leaves the list only when the database reports at least one row deleted. The
			// position used is the one captured at bind time, and the refresh that follows rebinds
			// every row so each listener gets its new position.
			if(GroupMsgManager.getInstance(context).delOneMsg(msgId)>0){
				items.remove(msgposition);
				GroupMessageListAdapter.this.notifyDataSetChanged();
			}
		}
	}



	/************************start visability view*******************************/
	public class ViewHolderRightText {
		/**
		 * Holder classes are stored as convertView tags. displayVoice also creates voice holders
		 * that contain only the icon, so the play callbacks can find it.
		 */
		TextView timeTV;// 时间
		ImageView rightAvatar;//头像
		TextView rightNickname;//昵称
		TextView rightText;//内容
		TextView rightReSend;//重发按钮
	}

	public class ViewHolderRightImage {
		TextView timeTV;// 时间
		ImageView rightAvatar;// 右头像
		TextView rightNickname;//昵称
		public ImageView rightPhoto;// 右图片
		public ImageView rightPhoto_bg;// 背景图片
		ProgressBar photoProgress;//发送中图片
		TextView chat_right_image_resend;//图片重新发送按钮
	}

	public class ViewHolderRightVoice {
		TextView timeTV;// 时间
		ImageView rightAvatar;// 右头像
		/**
		 * Points at the voice-length text view, not at a nickname.
		 */
		TextView rightNickname;//语音长度
		public ImageView rightVoice;// 右声音图标
		ProgressBar rightProgress;
		TextView chat_right_voice_resend;// 语音重新发送按钮
	}
	public class ViewHolderRightEmoji {
		TextView timeTV;//时间
		ImageView rightAvatar;//右头像
		ImageView rightPhoto;// 右图片
		TextView  reSendMsg;//重新发送消息按钮
	}

	public class ViewHolderLeftText {
		TextView timeTV;// 时间
		ImageView leftAvatar;//头像
		TextView leftNickname;//昵称
		TextView leftText;//内容
	}
	

	public class ViewHolderLeftImage {
		TextView timeTV;// 时间
		ImageView leftAvatar;//头像
		TextView leftNickname;//昵称
		public ImageView leftPhoto;// 照片
		public ImageView leftPhoto_bg;// 背景图片
	}
	
	
	public class ViewHolderLeftVoice {
		TextView timeTV;// 时间
		ImageView leftAvatar;//头像
		TextView leftNickname;//昵称
		/**
		 * Shows the clip length in whole seconds.
		 */
		TextView voiceTime;//时间
		public ImageView leftVoice;
	}
	
	
	public class ViewHolderLeftEmoji {
		TextView timeTV;//时间
		ImageView leftAvatar;//头像
		ImageView leftPhoto;//emoji
		TextView leftNickname;//昵称
	}
	/************************end visability view*******************************/
	AnimationDrawable anim = null;


	/**
	 * 左边是聊天消息
	 * @param msg
	 * @param holderLeftText
	 * @param position
	 */
	private void displayLeftText(String msg,String nickName,String picUrl, ViewHolderLeftText holderLeftText, int position) {
		// The text goes through FaceConversionUtil so that emoji codes in it display as images.
		ImageLoader.getInstance().displayImage(picUrl, holderLeftText.leftAvatar,leftoptions);
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg);
		holderLeftText.leftText.setText(spannableString);
		holderLeftText.leftNickname.setVisibility(View.VISIBLE);
		holderLeftText.leftNickname.setText(nickName);
		displayTime(position, holderLeftText.timeTV);
	}
	/**
	 * 左边是图片消息
	 * @param msg
	 * @param holderLeftImage
	 * @param position
	 */
	private void displayLeftImage(IMChatMessage msg,String nickName,String picUrl, ViewHolderLeftImage holderLeftImage, int position) {
		holderLeftImage.leftNickname.setVisibility(View.VISIBLE);
		holderLeftImage.leftNickname.setText(nickName);
		ImageLoader.getInstance().displayImage(picUrl, holderLeftImage.leftAvatar,leftoptions);
	    // A local copy is used only when its path exists on disk. Otherwise a download is started
	    // from the content URL, keyed by the message time, and the remote URL is shown in the
	    // meantime. Either way the tag becomes the shown source, which the tap and the enlarge
	    // option open.
	    if(msg.getFile()!=null&&new File(msg.getFile()).exists()){
			ImageLoader.getInstance().displayImage(msg.getFile(), holderLeftImage.leftPhoto, photoOptions);
			holderLeftImage.leftPhoto.setTag(msg.getFile());
		}else{
			DownImgAndVoice.downImage(msg.getContent(),msg.getTime());
			ImageLoader.getInstance().displayImage(msg.getContent(), holderLeftImage.leftPhoto, photoOptions);
			holderLeftImage.leftPhoto.setTag(msg.getContent());
		}
		// The frame and the photo both get the same size from getImageSize, so the frame fits the
		// picture.
		int[] wh = getImageSize(msg.getWidth(), msg.getHeight());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh[0], wh[1]);
		holderLeftImage.leftPhoto_bg.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams params = holderLeftImage.leftPhoto.getLayoutParams();
		params.width = wh[0];
		params.height = wh[1];
		holderLeftImage.leftPhoto.setLayoutParams(params);
		displayTime(position, holderLeftImage.timeTV);
	}
	/**
	 * 左边是emoji消息
	 * @param msg
	 * @param holderLeftEmoji
	 * @param position
	 */
	private void displayLeftEmoji(String msg,String nickName,String picUrl, ViewHolderLeftEmoji holderLeftEmoji, int position) {
		holderLeftEmoji.leftNickname.setVisibility(View.VISIBLE);
		holderLeftEmoji.leftNickname.setText(nickName);
		ImageLoader.getInstance().displayImage(picUrl, holderLeftEmoji.leftAvatar, leftoptions);
		// The emoji is also drawn as a background animation. If that background is not an
		// AnimationDrawable, the cast throws and getView's catch leaves the row blank.
		ImageLoader.getInstance().displayImage(msg, holderLeftEmoji.leftPhoto);
		holderLeftEmoji.leftPhoto.setBackgroundResource(conversionUtil.getAliemojiId(msg,context));
		Drawable ob = (Drawable) holderLeftEmoji.leftPhoto.getBackground();
		anim = (AnimationDrawable) ob;
		anim.start();
		displayTime(position, holderLeftEmoji.timeTV);
	}
	/**
	 * 左边是语音消息
	 * @param msg
	 * @param holderLeftVoice
	 * @param position
	 */
	private void displayLeftVoice(IMChatMessage msg,String nickName,String picUrl, ViewHolderLeftVoice holderLeftVoice, int position) {
		holderLeftVoice.leftNickname.setVisibility(View.VISIBLE);
		holderLeftVoice.leftNickname.setText(nickName);
		// The tag is the local file when it exists, otherwise the value downVoice returns;
		// displayVoice plays this tag and ignores taps when it is null.
		if(msg.getFile()!=null&&new File(msg.getFile()).exists()){
			holderLeftVoice.leftVoice.setTag(msg.getFile());
		}else{
			holderLeftVoice.leftVoice.setTag(DownImgAndVoice.downVoice(msg.getContent(),msg.getTime()));
		}
		// The length is cut down to whole seconds with a quote-mark suffix; 7.8 becomes 7".
		holderLeftVoice.voiceTime.setText(((int)msg.getVoiceTime())+"\"");
		ImageLoader.getInstance().displayImage(picUrl, holderLeftVoice.leftAvatar, leftoptions);
		displayTime(position, holderLeftVoice.timeTV);
	}
	
	/**
	 * 右边文字消息展示
	 * @param message 
	 * @param holderRightText
	 * @param position
	 */
	private void displayRightText(IMChatMessage message,ViewHolderRightText holderRightText, final int position){
		String msg=message.getContent();
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(), holderRightText.rightAvatar,rightoptions);
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, msg);
		holderRightText.rightText.setText(spannableString);
		//2：发送失败
		if(message.getType()==2){
			holderRightText.rightReSend.setVisibility(View.VISIBLE);
		}else{
			holderRightText.rightReSend.setVisibility(View.GONE);
		}

		displayTime(position, holderRightText.timeTV);
	}
	/**
	 * 右边图片消息展示
	 * @param message
	 * @param type
	 * @param holderRightImage
	 * @param position
	 */
	private void displayRightImage(IMChatMessage message, int type, ViewHolderRightImage holderRightImage,
								   final int position) {
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(), holderRightImage.rightAvatar, rightoptions);
		// Unlike the left side, this uses getFile() whenever it is non-null, without checking the
		// disk.
		if(message.getFile()!=null){
			ImageLoader.getInstance().displayImage(message.getFile(), holderRightImage.rightPhoto, photoOptions);
			holderRightImage.rightPhoto.setTag(message.getFile());
		}else{
			ImageLoader.getInstance().displayImage(message.getContent(), holderRightImage.rightPhoto, photoOptions);
			holderRightImage.rightPhoto.setTag(message.getContent());
		}
		int[] wh = getImageSize(message.getWidth(), message.getHeight());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh[0], wh[1]);
		holderRightImage.rightPhoto_bg.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams params = holderRightImage.rightPhoto.getLayoutParams();
		params.width = wh[0];
		params.height = wh[1];
		holderRightImage.rightPhoto.setLayoutParams(params);
		//0:发送中，1：发送成功，2：发送失败
		if(message.getType()== 0) {
			holderRightImage.photoProgress.setVisibility(View.VISIBLE);
			holderRightImage.chat_right_image_resend.setVisibility(View.GONE);
		} else if (message.getType() == 2) {
			holderRightImage.photoProgress.setVisibility(View.GONE);
			holderRightImage.chat_right_image_resend.setVisibility(View.VISIBLE);
		} else {
			holderRightImage.photoProgress.setVisibility(View.GONE);
			holderRightImage.chat_right_image_resend.setVisibility(View.GONE);
		}
		displayTime(position, holderRightImage.timeTV);
	}
	/**
	 * 右边emoji消息展示
	 * @param message
	 * @param type
	 * @param holderRightEmoji
	 * @param position
	 */
	private void displayRightEmoji(IMChatMessage message, int type, ViewHolderRightEmoji holderRightEmoji,
								   int position) {

		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(), holderRightEmoji.rightAvatar, rightoptions);
		// The emoji animation is resolved from the message content and started on every bind; the
		// anim field ends up holding the last animation started.
		holderRightEmoji.rightPhoto.setBackgroundResource(conversionUtil.getAliemojiId(message.getContent(),context));
		Drawable ob = (Drawable) holderRightEmoji.rightPhoto.getBackground();
		anim = (AnimationDrawable) ob;
		anim.start();
		if(message.getType()== 2){
			holderRightEmoji.reSendMsg.setVisibility(View.VISIBLE);
		}else{
			holderRightEmoji.reSendMsg.setVisibility(View.GONE);
		}
		displayTime(position, holderRightEmoji.timeTV);
	}
	/**
	 * 右边语音消息展示
	 * @param message
	 * @param holderRightVoice
	 * @param position
	 */
	private void displayRightVoice(IMChatMessage message, ViewHolderRightVoice holderRightVoice, final int position) {
		ImageLoader.getInstance().displayImage(AppContext.getInstance().getLoginUserInfo().getAvatar(), holderRightVoice.rightAvatar, rightoptions);
		// The tag is the local file path only, so a message with no file gives a null tag and taps
		// on it play nothing.
		holderRightVoice.rightVoice.setTag(message.getFile());
		holderRightVoice.rightNickname.setText(((int)message.getVoiceTime())+"\"");
		// While sending, the voice icon itself is hidden and the progress bar takes its place.
		if(message.getType()== 0) {
			holderRightVoice.rightVoice.setVisibility(View.GONE);
			holderRightVoice.rightProgress.setVisibility(View.VISIBLE);
			holderRightVoice.chat_right_voice_resend.setVisibility(View.GONE);
		} else if(message.getType()== 2){
			holderRightVoice.rightProgress.setVisibility(View.GONE);
			holderRightVoice.rightVoice.setVisibility(View.VISIBLE);
			holderRightVoice.chat_right_voice_resend.setVisibility(View.VISIBLE);
		} else {
			holderRightVoice.rightProgress.setVisibility(View.GONE);
			holderRightVoice.rightVoice.setVisibility(View.VISIBLE);
			holderRightVoice.chat_right_voice_resend.setVisibility(View.GONE);
		}
		displayTime(position, holderRightVoice.timeTV);
	}

	
	/**
	 * Opens the sender's profile; openUserInfor below does the same for the logged-in user's own
	 * avatar.
	 */
	private void openFriendInfor(ImageView imageView, final Long userId) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openFriendsInfor(context,userId);
			}
		});
	}

	private void openUserInfor(ImageView imageView, final Long userId) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					UIHelper.openFriendsInfor(context,userId);
			}
		});
	}
	/**
	 * Times are strings of Unix seconds. The first row compares against "0", the epoch, which in
	 * practice falls on a different day, so the first row shows the full date. Within the same
	 * day, a gap of 300 seconds or more shows the time and a shorter gap hides the label.
	 */
	private void displayTime(final int position, TextView timeTV) {// 显示时间
		timeTV.setTextSize(15f);
		Date dateSend;
		Date datePrevious;
		Exception e;
		String currentTime=items.get(position).getTime();
		String previewTime=position-1>=0?items.get(position-1).getTime():"0";
		try {
			long currentT=Long.valueOf(currentTime);
			long previewT=Long.valueOf(previewTime);
			//两条消息时间离得如果稍长，显示时间
			dateSend = new Date(1000L * currentT);
			datePrevious = new Date(1000L * previewT);
			String min = ((dateSend.getMinutes()) + "");
			if (dateSend.getMinutes() < 10) {
				min = "0" + (dateSend.getMinutes());
			}
			if (dateSend.getDate() == (datePrevious.getDate()) && dateSend.getMonth() == (datePrevious.getMonth()) && dateSend.getYear() == (datePrevious.getYear())) {
				if (currentT - previewT >= 5 * 60L) {
					timeTV.setVisibility(View.VISIBLE);
					// Hours above 12 get the afternoon label, so hour 12 itself gets the morning
					// label. Hours are not zero-padded but minutes are, giving for example 9:05.
					if (dateSend.getHours() > (12)) {
						timeTV.setText("下午" + "  " + dateSend.getHours() + ":" + min);// 小时：分
					} else {
						timeTV.setText("上午" + "  " + dateSend.getHours() + ":" + min);// 小时：分
					}
				} else {
					timeTV.setVisibility(View.GONE);
				}
			} else {
				// Date counts years from 1900 and months from 0, hence the +1900 and +1
				// corrections.
				timeTV.setText((dateSend.getYear() + 1900) + "-" + (dateSend.getMonth() + 1) + "-" + (dateSend.getDate()) + "  " + (dateSend.getHours()) + ":" + min);// 年
				// 月日
				// 小时：分
				timeTV.setVisibility(View.VISIBLE);
			}
		} catch (Exception e1) {
			// The caught exception is kept in a local and not reported, so on an unparsable time
			// the label keeps the text and visibility left by the recycled view.
			e = e1;
		}
	}//end displayTime

	private int[] getImageSize(double width, double height) {
		// Index 0 is used as the screen width and index 1 as the screen height. A zero width or
		// height falls back to a quarter of each.
		int[] wh = BaseTools.getWindowsSize((Activity) context);
		int pwidth = 0;// 像宽度
		int pheight = 0;// 像高度
		int temp = (int) width;
		int temp2 = (int) height;
		if (temp == 0 || temp2 == 0) {
			pwidth = wh[0] / 4;
			pheight = wh[1] / 4;
		} else {
			// Example on a 1080x1920 screen: a 1000x500 image is landscape with a 648 limit and
			// shrinks 1000 to 800 to 640, giving 640x320. A 600x1200 image is checked against 768
			// and shrinks to 307x614. A square image takes the height branch.
			pwidth = (int) width;
			pheight = (int) height;
			// 横图按屏宽3/5、其余按屏高2/5限制，超出则按4/5逐步缩小
			while (pwidth > pheight ? pwidth >= ((wh[0] * 3) / 5) : pheight >= ((wh[1] * 2 / 5))) {
				pwidth = (pwidth * 4) / 5;
				pheight = (pheight * 4) / 5;
			}
		}
		return new int[] { pwidth, pheight };
	}


	public void destroyAudioPlayManager(){
		// Stops playback and drops the reference; the next voice tap fetches the manager again
		// through getInstance.
		if(audioPlayManager!=null){
			audioPlayManager.stopPlay();
			audioPlayManager=null;
		}
	}
	/**
	 *播放失败回调
	 */
	@Override
	public void playFail(View messageBubble) {
	}

	/**
	 * 播放停止回调
	 */
	@Override
	public void playStoped(View messageBubble) {
		// The bubble's tag is the holder built in displayVoice. Each side stops only the animation
		// held in its own field, and the icon is then reset to that side's static image.
		if (messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice =(ViewHolderLeftVoice) messageBubble.getTag();
			if (leftAnimationDrawable != null && leftAnimationDrawable.isRunning()) {
				leftAnimationDrawable.stop();
			}
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chatfrom_voice_playing);
		} else if(messageBubble.getTag() instanceof ViewHolderRightVoice) {
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			if (rightAnimationDrawable != null && rightAnimationDrawable.isRunning()) {
				rightAnimationDrawable.stop();
			}
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chatto_voice_playing_f3);
		}
	}

	/**
	 * 开始播放回调
	 */
	@Override
	public void playStart(View messageBubble) {
		// The animation-list drawable is cast and stored so that the stop and completion callbacks
		// can end it later.
		if (messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice =(ViewHolderLeftVoice) messageBubble.getTag();
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chat_voice_play_left); //播放动画
			leftAnimationDrawable = (AnimationDrawable) viewHolderLeftVoice.leftVoice.getDrawable();
			leftAnimationDrawable.start();
		} else if (messageBubble.getTag() instanceof ViewHolderRightVoice){
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chat_voice_play_right); //播放动画
			rightAnimationDrawable = (AnimationDrawable) viewHolderRightVoice.rightVoice.getDrawable();
			rightAnimationDrawable.start();
		}
	}

	@Override
	public void playDownload(View messageBubble) {}

	/**
	 * 播放完成回调
	 */
	@Override
	public void playCompletion(View messageBubble) {
		// Performs the same reset as playStoped.
		if (messageBubble.getTag() instanceof ViewHolderLeftVoice) {
			ViewHolderLeftVoice viewHolderLeftVoice =(ViewHolderLeftVoice) messageBubble.getTag();
			if (leftAnimationDrawable != null && leftAnimationDrawable.isRunning()) {
				leftAnimationDrawable.stop();
			}
			viewHolderLeftVoice.leftVoice.setImageResource(R.drawable.chatfrom_voice_playing);
		} else if(messageBubble.getTag() instanceof ViewHolderRightVoice) {
			ViewHolderRightVoice viewHolderRightVoice = (ViewHolderRightVoice) messageBubble.getTag();
			if (rightAnimationDrawable != null && rightAnimationDrawable.isRunning()) {
				rightAnimationDrawable.stop();
			}
			viewHolderRightVoice.rightVoice.setImageResource(R.drawable.chatto_voice_playing_f3);
		}
	}


	/**
	 * Wraps the tapped icon in a new View tagged with a holder holding only that icon, so the
	 * callbacks can find it. The manager's view and URL are set before startStopPlay, in both
	 * branches. For a different clip, the previous bubble is reset and stopPlay runs first; for
	 * the same clip, startStopPlay is called without stopPlay.
	 */
	private void displayVoice(View v,int type){
		String voice=(String) v.getTag();
		if(voice!=null){
			View view = new View(context);
			if(type==0){
				ViewHolderRightVoice rv=(new GroupMessageListAdapter.ViewHolderRightVoice());
				rv.rightVoice=(ImageView)v;
				view.setTag(rv);
			}else{
				ViewHolderLeftVoice lv=(new GroupMessageListAdapter.ViewHolderLeftVoice());
				lv.leftVoice=(ImageView)v;
				view.setTag(lv);
			}
			if (currentVoice.equals(voice)) {//是否第一次点当前位置播放
				audioPlayManager = AudioPlayManager.getInstance(context, this);
				audioPlayManager.setConvertView(view);
				audioPlayManager.setURL(voice);
				audioPlayManager.startStopPlay();
			} else {
				if (currentConvertView != null) {
					playStoped(currentConvertView);
				}
				audioPlayManager = AudioPlayManager.getInstance(context, this);
				audioPlayManager.stopPlay();
				audioPlayManager.setConvertView(view);
				audioPlayManager.setURL(voice);
				audioPlayManager.startStopPlay();
			}
			currentVoice = voice;
			currentConvertView =view;
		}
	}


	/**
	 * Receives the failed message and its kind code: 1 for text or emoji, 2 for image, 3 for
	 * voice.
	 */
	public interface OnReSendMsgLisenter{
		void OnSendMsg(IMChatMessage message,int type);
	}
	/**
	 * Null until set, and while null, resend taps do nothing.
	 */
	private OnReSendMsgLisenter onReSendMsgLisenter;

	public void setOnReSendMsgLisenter(OnReSendMsgLisenter onReSendMsgLisenter) {
		this.onReSendMsgLisenter = onReSendMsgLisenter;
	}
}
