/*
 * Binds a list of UserNews posts to rows of circle_list_item, each showing the poster's avatar and
 * name, text, address, time, a shared post, photos, likers and comments. getView first looks up
 * the row's views into shared fields and then calls the set* helpers in a fixed order, and those
 * helpers read the fields, so they only work right after that lookup. Liking and unliking change
 * the post's like list in place and redraw before the request goes out through JobFriendsBus.
 * Deleting waits for DelHandler's reply and then removes the post by id. The login user read in
 * the constructor decides which posts are the user's own and which long-press menu each text gets.
 */
package com.lanberio.maljob.adapter.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.NewsZan;
import com.lanberio.maljob.bean.circle.ShareNews;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.CirclePopupwindow;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.lanberio.maljob.widget.CusGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈适配器
 */
public class CircleAdapter extends BaseAdapter {

	/**
	 * The posts shown; set by setData and changed in place by like toggles, comment updates and
	 * deletes.
	 */
	public List<UserNews> listItems;
	/**
	 * These view fields are reassigned on each getView call to the views of the row being bound,
	 * so they always point at the most recently bound row.
	 */
	public TextView friend_name;
	public TextView dynimc_time;
	public TextView dynimc_text;
	private TextView tv_address;
	public ImageView friend_icon;
	// 点赞或评论图标
	public ImageView friend_more;
	// 点赞的人
	public TextView laud_person_text;
	// 评论列表
	public ListView comment_list;
	public TextView laud_tv;
	public RelativeLayout comments_real;
	public RelativeLayout laud_persons_real;
	// 点赞文字，评论框
	public LinearLayout circle_layout;
	// 条目之间的分割线
	public View laud_person_item_line;
	// 显示动态图片
	public CusGridView icon_person;
	// 转发朋友圈内容--textview
	public TextView dynimc_stext;
	// 显示图像(或者空白)的ImageView
	public ImageView dynimc_sicon;

	public TextView state_title;

	// 动态文字布局
	private LinearLayout dynimc_text_layout;

	private LinearLayout dynimc_stext_layout;
	// 动态图片gridview的父布局
	public LinearLayout gridview_ll;
	private JobFriendsBus jobFriendsBus;
	private ClipAdapter clipAdapter;
	/**
	 * Menu labels for the current long press; rebuilt by ClipLongClick.setData each time and
	 * handed to the single shared clipAdapter.
	 */
	private String[] clipdata;
	private LayoutInflater listContainer;
	private Context mContext;
	/**
	 * Progress dialog shown while a delete request runs; disposeMsg cancels it.
	 */
	private ProgressDialog dialog;
	private OnDataSizeLisenter dataLisenter;
	private CommentAdapter commentAdapter;// 评论的适配器
	/**
	 * Like entry for the login user, built once in initNewsZan and added to a post's like list
	 * when the user likes it.
	 */
	private NewsZan myNewsZan;
	private User user;
	private CommentAdapter.updateViewListener viewListener;
	private CommentAdapter.inputListener inputListener;
	private Vibrator vibrator;
	private IconAdapter iconAdapter;

	private DisplayImageOptions picOptions;// 头像图片配置
	private DisplayImageOptions iconOptions;
	/**
	 * Login user's id, compared with post and like user ids to find own posts and own likes.
	 */
	private Long userId;

	/**
	 * Reads the login user from AppContext once, so one must be present when the adapter is built;
	 * the long-press menus later cast parent to Activity.
	 */
	public CircleAdapter(Context parent, int resource,
			CommentAdapter.inputListener inputListener, Vibrator vibrator) {
		mContext = parent;
		listContainer = LayoutInflater.from(parent);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		this.inputListener = inputListener;
		this.vibrator = vibrator;
		clipAdapter = new ClipAdapter(parent);
		user = AppContext.getInstance().getLoginUserInfo();
		userId = user.getUserId();
		initNewsZan();
		viewListener = new myUpdateViewListener();
		iconOptions = ImageOptions.getDisplayImageOptions(R.drawable.share_icon);
	}

	public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
		this.dataLisenter = dataLisenter;
	}

	private void initNewsZan() {
		myNewsZan = new NewsZan();
		myNewsZan.setUserId(user.getUserId());
		// A null avatar is stored as an empty path.
		myNewsZan.setIcoPath(user.getAvatar() == null ? "" : user.getAvatar());
		myNewsZan.setNickName(user.getNickName());
	}

	/**
	 * 根据性别设置默认头像
	 */
	private void initOptions(int sex) {
		int imageRes;
		// Sex 1 selects the boy image; any other value selects the girl image.
		if (sex == 1)
			imageRes = R.drawable.boy;
		else
			imageRes = R.drawable.girl;
		// Rebuilt for every row, since picOptions is one field shared by all rows.
		picOptions = ImageOptions.getDisplayImageOptions(imageRes, 0);
	}

	/**
	 * Passes the count on only when a listener has been set.
	 */
	public void getDataSize(int size) {
		if (dataLisenter != null)
			dataLisenter.OnDataSize(size);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null list is ignored. With isReference true the adapter keeps the caller's list itself, so
	 * the caller's later changes show here; with false the items are appended, which needs a list
	 * set earlier. The listener hears the new size before the view is notified.
	 */
	public void setData(List<UserNews> list, boolean isReference) {
		if (list == null)
			return;
		if (isReference)
			this.listItems = list;
		else
			this.listItems.addAll(list);
		getDataSize(this.listItems.size());
		notifyDataSetChanged();
	}

	/**
	 * Removes and reinserts at positon, so the size stays the same; positon must lie within the
	 * list.
	 */
	public void updateUserNews(UserNews userNews, int positon) {
		listItems.remove(positon);
		listItems.add(positon, userNews);
		notifyDataSetChanged();
	}

	/**
	 * Does nothing for -1, which indexOfNews returns when a post is not found, or for a position
	 * past the end.
	 */
	public void deleteNews(int position) {
		if (position == -1 || position >= listItems.size())
			return;
		listItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when posts before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is set for both the shown and the hidden case to
		// clear what the previous post left.
		if (convertView == null)
			convertView = listContainer.inflate(R.layout.circle_list_item, null);
		friend_icon = Viewholder.get(convertView, R.id.circle_item_icon);
		friend_more = Viewholder.get(convertView, R.id.circle_item_more);
		friend_name = Viewholder.get(convertView, R.id.circle_item_name);
		dynimc_text = Viewholder.get(convertView, R.id.circle_item_text);
		dynimc_time = Viewholder.get(convertView, R.id.circle_item_time);
		laud_person_text = Viewholder.get(convertView, R.id.laud_person_text);
		laud_person_item_line = Viewholder.get(convertView, R.id.laud_person_item_line);
		icon_person = Viewholder.get(convertView, R.id.circle_gridview_icon_item);
		comments_real = Viewholder.get(convertView, R.id.comments_real_item);
		laud_persons_real = Viewholder.get(convertView, R.id.circle_laud_person_real_item);
		comment_list = Viewholder.get(convertView, R.id.comments_item);
		laud_tv = Viewholder.get(convertView, R.id.laud_tv_item);
		circle_layout = Viewholder.get(convertView, R.id.circle_layout);
		gridview_ll = Viewholder.get(convertView, R.id.circle_gridview_ll_item);
		dynimc_text_layout = Viewholder.get(convertView, R.id.circle_text_layout_item);
		dynimc_stext_layout = Viewholder.get(convertView, R.id.circle_stext_layout_item);
		dynimc_stext = Viewholder.get(convertView, R.id.circle_stext_item);
		dynimc_sicon = Viewholder.get(convertView, R.id.circle_sicon_item);
		state_title = Viewholder.get(convertView, R.id.circle_item_state);
		tv_address = Viewholder.get(convertView, R.id.circle_item_address);
		// A null post returns the row with only its fields rebound.
		final UserNews userNews = listItems.get(position);
		if (userNews == null)
			return convertView;
		// 设置名字和标记
		if (isLoginUser(userNews)) {
			friend_name.setText(user.getNickName());
		} else {
			friend_name.setText(userNews.getRemark());
		}
		friend_name.setTag(userNews);
		initOptions(userNews.getSex());
		// The default image follows the poster's sex through initOptions, called just above.
		ImageLoader.getInstance().displayImage(userNews.getAvatar(), friend_icon, picOptions, new AnimateFirstDisplayListener());
		friend_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The avatar and the name both open the poster's profile with the same arguments.
				UIHelper.openPeopleNearbyDetails(mContext, userNews.getAvatar(), userNews.getUserId(), -1, 4);
			}
		});
		friend_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TAG", "cicle==============___userid" + userNews.getUserId());
				UIHelper.openPeopleNearbyDetails(mContext, userNews.getAvatar(), userNews.getUserId(), -1, 4);
			}
		});
		// 0 gives the own-post menu with delete, 1 the copy-only menu; see ClipLongClick.setData.
		int type; // 复制，无，删除事件，作为后面条件判断用
		if (isLoginUser(userNews))
			type = 0;
		else
			type = 1;
		if (userNews.getDetail() == null || userNews.getDetail().equals("")) {
			dynimc_text_layout.setVisibility(View.GONE);
		} else {
			dynimc_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list position is passed along with the post when the detail page opens.
					UIHelper.openDynamicDetails(mContext, userNews, false, position);
				}
			});
			dynimc_text.setOnLongClickListener(new ClipLongClick(userNews.getDetail(), type, position, userNews, this));
			dynimc_text_layout.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(userNews.getAddress())) {
			tv_address.setVisibility(View.GONE);
		} else {
			tv_address.setVisibility(View.VISIBLE);
			tv_address.setText(userNews.getAddress());
		}
		// These helpers read the view fields looked up above, so they must run after that lookup.
		setContentText(userNews);
		setShareText(userNews, position, type);
		setTime(userNews);
		setLayoutVisibility(userNews, circle_layout);
		setLineVisibility(userNews, laud_person_item_line);
		// 判断当前用户是否赞过它
		boolean isZan = false;
		// index is where the login user's like sits in the list, kept so unliking can remove that
		// exact entry.
		int index = onUserHasZan(userNews.getZans());
		if (index != -1)
			isZan = true;
		setClickLauds(userNews);
		// 评论
		setComments(userNews, position);
		setIcons(userNews);
		// 弹出选择框
		setMoreWindow(userNews, isZan, index, position);
		return convertView;
	}

	private void setLayoutVisibility(UserNews userNews, LinearLayout layout) {
		// The like-and-comment box is hidden when both lists are empty; otherwise the likers row
		// shows only when there is at least one like.
		if (userNews.getZans().size() == 0 && userNews.getComments().size() == 0) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			if (userNews.getZans() != null && userNews.getZans().size() > 0)
				laud_persons_real.setVisibility(View.VISIBLE);
			else
				laud_persons_real.setVisibility(View.GONE);
		}
	}

	private void setLineVisibility(UserNews userNews, View view) {
		// The divider between likers and comments shows only when both are present.
		if (userNews.getZans().size() > 0 && userNews.getComments().size() > 0)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * 设置赞的文字
	 */

	private void setClickLauds(UserNews userNews) {
		// Joins the likers' nicknames and records where each name starts and ends, so only the
		// names become clickable, not the separators. For names "ab" and "cde" the text is "ab ,
		// cde" with spans 0–2 and 5–8.
		StringBuffer stringBuffer = new StringBuffer();
		int[] starts = new int[userNews.getZans().size()];
		int[] ends = new int[userNews.getZans().size()];
		int end = 0;
		int i;
		for (i = 0; i < userNews.getZans().size(); i++) {
			int start = end;
			stringBuffer.append(userNews.getZans().get(i).getNickName());
			end = stringBuffer.length();
			starts[i] = start;
			ends[i] = end;
			// The separator goes only between names, never after the last one.
			if (userNews.getZans().size() > 1) {
				if (i == userNews.getZans().size() - 1)
					;
				else
					stringBuffer.append(" , ");
			}
			end = stringBuffer.length();
		}
		SpannableString sp = new SpannableString(stringBuffer);
		for (i = 0; i < ends.length; i++) {
			// Each span carries that liker's user id for NoUnderlineSpan's click.
			sp.setSpan(new NoUnderlineSpan(userNews.getZans().get(i).getUserId()), starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		laud_person_text.setText(sp);
		// 开始响应点击事件
		laud_person_text.setLinkTextColor(mContext.getResources().getColor(R.color.job_name));
		// LinkMovementMethod is what routes taps to the ClickableSpans; the three flags are then
		// set back to false after it.
		laud_person_text.setMovementMethod(LinkMovementMethod.getInstance());
		laud_person_text.setFocusable(false);
		laud_person_text.setClickable(false);
		laud_person_text.setLongClickable(false);
	}

	/**
	 * 设置评论内容
	 */

	private void setComments(UserNews userNews, int position) {
		// A new CommentAdapter is made on each bind and given this row's position, which its
		// update callback uses to replace the post in listItems.
		if (userNews.getComments() != null && userNews.getComments().size() > 0) {
			comments_real.setVisibility(View.VISIBLE);
			// 设置适配器
			commentAdapter = new CommentAdapter(mContext, R.layout.dynamic_item_comment_item);
			comment_list.setAdapter(commentAdapter);
			commentAdapter.setData(userNews);
			commentAdapter.setItemPosition(position);
			commentAdapter.setinputListener(inputListener);
			commentAdapter.setUpdateViewListener(viewListener);
		} else {
			comments_real.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置用户照片内容
	 */
	private void setIcons(UserNews userNews) {
		// The photo grid shows only when the post has pictures; a new IconAdapter is made per
		// bind.
		List<Map<String, String>> pics = userNews.getPics();
		int count = pics.size();
		if (count > 0) {
			gridview_ll.setVisibility(View.VISIBLE);
			// 显示网格图片
			icon_person.setOnItemClickListener(itemClickListener);
			iconAdapter = new IconAdapter(mContext, R.layout.dynamic_item_icon_item);
			icon_person.setAdapter(iconAdapter);
			iconAdapter.setData(pics);
		} else
			gridview_ll.setVisibility(View.GONE);// gridview的父类，有内容下面才为它设置事件监听
	}

	/**
	 * 点赞或评论
	 */
	private void setMoreWindow(final UserNews userNews, final boolean isZan, final int index, final int position) {
		// isZan and index are captured when the row is bound; after a toggle notifyDataSetChanged
		// rebinds the row, so the next tap uses fresh values.
		friend_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupwindowHelper.getPopupwindowHelper(mContext).createCirclePopupwindow(view, isZan, new CirclePopupwindow.CircleClickListener() {
					/**
					 * 状态为0表示点赞或取消赞，否则为评论
					 */
					@Override
					public void onClick(View button, int status) {
						// Any status other than 0 hands the post and its position to inputListener
						// for a comment.
						if (status == 0) {
							int type;
							if (!isZan) {
								// The like list is changed and redrawn first, and the request is
								// sent after that; the type string 0 stands for a like and 1 for
								// an unlike.
								userNews.getZans().add(myNewsZan);
								type = 0;
							} else {
								userNews.getZans().remove(index);
								type = 1;
							}
							if (userNews.getZans().size() > 0) {
								if (laud_persons_real.getVisibility() == View.GONE)
									laud_persons_real.setVisibility(View.VISIBLE);
							} else {
								laud_persons_real.setVisibility(View.GONE);
							}
							notifyDataSetChanged();
							// Ids and type are sent as strings built by concatenation, with a
							// Handler from initHandler.
							jobFriendsBus.newsZan("" + userId, "" + userNews.getNewsId(), "" + type, mContext, initHandler());
						} else {
							// 评论内容
							if (inputListener != null)
								inputListener.input(userNews, null, position);
						}
					}
				});
			}
		});
	}

	private boolean isLoginUser(UserNews userNews) {
		// True when both ids are the same reference, both null included, or equal by value.
		return userNews.getUserId() == userId || (userNews.getUserId() != null && userNews.getUserId().equals(userId));
	}

	/**
	 * 设置动态内容
	 */
	private void setContentText(UserNews userNews) {
		String content = userNews.getDetail();
		if (content == null)
			content = "";
		// A null detail text is shown as empty. Text longer than 60 characters is cut to its first 60
		// and followed by "..." and a blue "全文" marker. For example, a 75-character post shows 60
		// characters plus the marker.
		boolean isOverlength = content.length() > 60 ? true : false;
		if (isOverlength)
			content = content.substring(0, 60) + "...";
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, content);
		if (isOverlength) {
			SpannableStringBuilder builder = new SpannableStringBuilder(spannableString);
			builder.append(" ");
			int start = builder.length();
			builder.append("全文");
			builder.setSpan(new ForegroundColorSpan(0xFF2A85BE), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dynimc_text.setText(builder);
		} else
			dynimc_text.setText(spannableString);
	}

	/**
	 * 设置时间
	 */
	private void setTime(UserNews userNews) {
		// DateTools.setTimeSolt can throw ParseException; it is printed and the time text is not
		// updated.
		String date = userNews.getCreateTime();
		try {
			dynimc_time.setText(DateTools.setTimeSolt(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置转发
	 */
	private void setShareText(UserNews userNews, int position, int type) {
		// A forwordId above 0 marks a shared post; its picture falls back to share_icon through
		// iconOptions.
		if (userNews.getForwordId() > 0) {
			ShareNews item = userNews.getForword();
			dynimc_stext_layout.setVisibility(View.VISIBLE);
			state_title.setVisibility(View.VISIBLE);
			// 设置转发图片
			ImageLoader.getInstance().displayImage(item.getPicPath(), dynimc_sicon, iconOptions);
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, item.getDetail());
			dynimc_stext.setText(spannableString);
			state_title.setText(userNews.getNickName() + "分享了");
			// type转发动态长按事件的类型
			type = isLoginUser(userNews) ? 0 : 2;
			dynimc_stext_layout.setOnLongClickListener(new ClipLongClick(item.getDetail(), type, position, userNews, this));
			// 打开转发的详情页面
			openShareDetail(dynimc_stext_layout, item.getId(), item.getDetail(), item.getPicPath());
		} else {
			dynimc_stext_layout.setVisibility(View.GONE);
			state_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the NewsZan stored as a tag, on the view itself when it is an ImageView, else on its
	 * laud_icon child.
	 */
	public NewsZan getNewsZan(View view) {
		NewsZan newsZan;
		if (view instanceof ImageView)
			newsZan = (NewsZan) view.getTag();
		else {
			ImageView v = (ImageView) view.findViewById(R.id.laud_icon);
			newsZan = (NewsZan) v.getTag();
		}
		return newsZan;
	}

	/**
	 * 点击图片，打开图片
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The tapped image's tag holds the paths of all the post's pictures, and position says
			// which one opens first.
			String[] picsPath;
			if (v instanceof ImageView)
				picsPath = (String[]) v.getTag();
			else {
				ImageView tv = (ImageView) v.findViewById(R.id.img_icon);
				picsPath = (String[]) tv.getTag();
			}
			UIHelper.openDisplayPicture(mContext, picsPath, position, false);
		}
	};

	public Handler initHandler() {
		return new Handler() {

		};
	}

	/**
	 * Returns the index of the first like from the login user, or -1 for a null or empty list or
	 * no match.
	 */
	private int onUserHasZan(List<NewsZan> newsZans) {
		int result = -1;
		if (newsZans == null || newsZans.size() <= 0)
			return result;
		for (int i = 0; i < newsZans.size(); i++) {
			if (userId.equals(newsZans.get(i).getUserId())) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Tapping the shared block opens the shared post by its own id, text and picture path.
	 */
	private void openShareDetail(View textView, final Long newsId, final String title, final String picPath) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openShareDetail(mContext, newsId, title, picPath);
			}
		});
	}

	/**
	 * Long-press handler for a post's text or shared block; type picks the menu, and a tapped menu
	 * position maps to an action by the order of labels in setData.
	 */
	private class ClipLongClick implements View.OnLongClickListener {
		private Long msgId;
		private String content; // 长按剪切版的内容
		private int type; // 每个条目的类型，不同的类型作为处理的条件，
		private CircleAdapter adapter;
		private int msgposition;
		private UserNews userNews;

		public ClipLongClick(String content, int type, int msgposition, UserNews userNews, CircleAdapter adapter) {
			this.content = content;
			this.type = type;
			this.msgposition = msgposition;
			this.userNews = userNews;
			this.msgId = userNews.getNewsId();
			this.adapter = adapter;
		}

		/**
		 * 0 is for the user's own text, 1 for others' text, 2 for others' shared posts; the labels
		 * go into the shared clipAdapter.
		 */
		private void setData() {
			switch (type) {
			case 0:
				clipdata = new String[] { "复制", "删除", "取消" };
				break;
			case 1:
				clipdata = new String[] { "复制", "取消" };
				break;
			case 2:
				clipdata = new String[] { "复制", "转发", "取消" };
				break;
			}
			clipAdapter.setData(clipdata);
		}

		@Override
		public boolean onLongClick(View v) {
			// Vibrates for 20 ms, then shows the menu anchored on the activity's friends view;
			// returning true marks the long press as handled.
			vibrator.vibrate(20);
			setData();
			// 弹出框
			PopupwindowHelper.getPopupwindowHelper(mContext).createClipPopupwindow(((Activity) mContext).findViewById(R.id.friends), clipAdapter, new ClipPopupwindow.ClipItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					onClick(position);
				}
			});
			return true;
		}

		/**
		 * position indexes the labels set in setData; the cancel entries match no case and do
		 * nothing.
		 */
		private void onClick(int position) {
			switch (type) {
			case 0:
				switch (position) {
				case 0:
					BaseTools.setClipText(mContext, content);
					break;
				case 1:
					// The dialog is stored in the adapter field so disposeMsg can close it when
					// the reply arrives.
					dialog = UIHelper.progressDialog(mContext, "删除中....");
					// When the server reports success, DelHandler removes the post with this
					// id from the list, wherever it is at that time.
					DelHandler delHandler = new DelHandler((Activity) mContext, adapter, msgposition);
					// newsId is set after construction because the constructor does not take it.
					delHandler.newsId = msgId;
					JobFriendsBus.getJobFriendsBus(mContext).deleteNews(delHandler, mContext, msgId);
					break;
				}
				break;
			case 1:
				switch (position) {
				case 0:
					BaseTools.setClipText(mContext, content);
					break;
				}
				break;
			case 2:
				switch (position) {
				case 0:
					BaseTools.setClipText(mContext, content);
					break;
				case 1:
					// Forwarding passes the shared post's text, picture path and id, not those of
					// the outer post.
					UIHelper.openNewsShare(mContext, userNews.getForword().getDetail(), userNews.getForword().getPicPath(), 0, userNews.getForword().getId());
					break;
				}
				break;
			}
		}
	}

	/**
	 * 获取评论数据后调用
	 */
	private class myUpdateViewListener implements CommentAdapter.updateViewListener {
		/**
		 * Called by CommentAdapter with the position given in setComments; replaces the post there
		 * the same way updateUserNews does.
		 */
		@Override
		public void updateView(UserNews userNews, int itemPosition) {
			listItems.remove(itemPosition);
			listItems.add(itemPosition, userNews);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only a message whose what is 0 closes the dialog and removes the post; other messages leave
	 * both.
	 */
	private void disposeMsg(Message msg, int position) {
		if (msg.what == 0) {
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
			deleteNews(position);
		}
	}

	/**
	 * Matches by equals and skips null entries; returns -1 when nothing matches or newsId is null.
	 */
	private int indexOfNews(Long newsId) {
		for (int i = 0; i < listItems.size(); i++) {
			UserNews news = listItems.get(i);
			if (news != null && newsId != null && newsId.equals(news.getNewsId()))
				return i;
		}
		return -1;
	}

	/**
	 * Clickable span for one liker's name, drawn in the job_name color without underline; a tap
	 * opens that user's profile with no avatar path.
	 */
	public class NoUnderlineSpan extends ClickableSpan {
		private Long userId;

		public NoUnderlineSpan(Long userId) {
			super();
			this.userId = userId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.job_name));
			ds.setUnderlineText(false);

		}

		@Override
		public void onClick(View widget) {
			// 响应点击事件
			UIHelper.openPeopleNearbyDetails(mContext, null, userId, -1, 4);
		}
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI loads. The list is static and
	 * synchronized, so every adapter instance shares it and it can be used from several threads.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Receives the delete reply. The activity is held weakly, and messages are dropped once it is
	 * gone or finishing.
	 */
	private static class DelHandler extends Handler {
		private final WeakReference<Activity> mActivity;
		private CircleAdapter adapter;
		private int msgposition;
		private Long newsId;

		public DelHandler(Activity activity, CircleAdapter adapter, int msgposition) {
			mActivity = new WeakReference<Activity>(activity);
			this.adapter = adapter;
			this.msgposition = msgposition;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null && msg != null && !mActivity.get().isFinishing()) {
				// deleteNews ignores the -1 that indexOfNews returns when the post is no longer in
				// the list.
				adapter.disposeMsg(msg, adapter.indexOfNews(newsId));
				super.handleMessage(msg);
			}
		}
	}

}
