/*
 * Shows the comments of one news post as list rows and handles clicks on them. setData takes the
 * post and its comment list. getView fills each row with an avatar, a name line and the comment
 * text. In the name line, the author's name, and for a reply also the name of the person replied
 * to, become clickable spans that open that user's home page. Tapping a row shows a delete dialog
 * if the logged-in user wrote the comment. Otherwise the row is passed to inputListener, and
 * deletions are reported through updateViewListener along with the post's position in the outer
 * list.
 */
package com.lanberio.maljob.adapter.jobfriends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.bean.jobfriends.UserNews;
import com.lanberio.maljob.bean.jobfriends.UserNewsComment;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private static final String TAG = "EnterpriseTypeAdapter.class";
	private Context mContext;
	private List<UserNewsComment> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	/**
	 * Holds the view holder of whichever row was bound last. getView reassigns it on every call,
	 * so it only has meaning inside that call.
	 */
	private ListItemView listItemView = null; // 自定义控件集合
	private DisplayImageOptions options;
	private inputListener inputListener;
	private updateViewListener viewListener;
	private int itemPosition;
	private UserNews myuUserNews;
	private JobFriendsBus jobFriendsBus;
	/**
	 * Read once, when the adapter is created. A row click compares it with the comment author's id
	 * to choose between deleting and replying.
	 */
	private Long LoginId = AppContext.getInstance().getLoginUserInfo().getUserId();
	static class ListItemView { // 自定义控件集合
		public ImageView comment_person_icon;
		public TextView comment_name;
		public TextView comment_content;
	}

	public CommentAdapter(Context context, int resource, DisplayImageOptions options) {

		this.mContext = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.options = options;
		jobFriendsBus=JobFriendsBus.getJobFriendsBus(mContext);

	}

	public void setUpdateViewListener(updateViewListener listener) {

		viewListener = listener;
	}

	public void setinputListener(inputListener listener) {

		inputListener = listener;
	}

	/**
	 * Index of the post in the enclosing list. The adapter never uses it itself; it only passes it
	 * back to inputListener and updateViewListener.
	 */
	public void setItemPosition(int position) {

		itemPosition = position;
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null post, or a post with null comments, is ignored and the previous list stays shown. The
	 * post is kept so that a delete can edit its comment list and hand it to viewListener.
	 */
	public void setData(UserNews userNews) {
		if (userNews == null || userNews.getComments() == null) {
			return;
		} else {
			listItems = userNews.getComments();
			myuUserNews = userNews;
			notifyDataSetChanged(); // 通知底层控件数据刷新，及时更新显示数据
		}
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	/**
	 * Picks the placeholder avatar used while loading, for an empty URI and on failure. Sex 1
	 * gives the boy drawable; any other value, including 0, gives the girl drawable. The options
	 * field is replaced, so the options given to the constructor are used only until the first row
	 * is bound.
	 */
	private void setDisplayImageOptions(int sex){
		int icoMale;
		if(sex==1){
			icoMale=R.drawable.boy;
		}else{
			icoMale=R.drawable.girl;
		}
		options=new DisplayImageOptions.Builder()				
				.showImageOnLoading(icoMale)
				.showImageForEmptyUri(icoMale)
				.showImageOnFail(icoMale)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.comment_person_icon = (ImageView) convertView.findViewById(R.id.comment_person_icon);
			listItemView.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			listItemView.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems ==null) //当listItems为空时跳出方法
			return convertView;
		final UserNewsComment newsComment = listItems.get(position);
	    if(newsComment == null){
	    	return convertView;
	    }
		StringBuilder actionText = new StringBuilder();
		// A parent id that is non-null, not "0" and not empty marks a reply, shown as "author 回复
		// target:". Otherwise the line is just "author:".
		if (newsComment.getParentId() != null && !newsComment.getParentId().equals("0") && !newsComment.getParentId().equals("")) {
			actionText.append("<a style=\"text-decoration:none;\" href='comment'" + newsComment.getUserId() + "'>" + newsComment.getNickName() + " </a>");
			actionText.append("回复");
			actionText.append("<a style=\"color:blue;text-decoration:none;\" href='commentto'" + newsComment.getToUid() + "'> " + newsComment.getToUname() + "</a>:");
			listItemView.comment_name.setText(newsComment.getNickName());
		} else {
			actionText.append("<a style=\"text-decoration:none;\" href='comment'" + newsComment.getUserId() + "'>" + newsComment.getNickName() + " </a>:");
			listItemView.comment_name.setText(newsComment.getNickName());
		}
		listItemView.comment_name.setText(Html.fromHtml(actionText.toString()));
		// Setting LinkMovementMethod makes the spans respond to taps. It also makes the TextView
		// keep its text as a Spannable, which the cast below relies on.
		listItemView.comment_name.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, newsComment.getComment());
		listItemView.comment_content.setText(spannableString);
		// Rebuilds the name line. The text is copied without spans, then each URLSpan from the
		// HTML is replaced, at the same start and end, by a TextViewURLSpan. A tap then opens a
		// profile in the app rather than treating the href as a web link.
		CharSequence text = listItemView.comment_name.getText();
		int ends = text.length();
		Spannable spannable = (Spannable) listItemView.comment_name.getText();
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		stylesBuilder.clearSpans();
		for (URLSpan url : urlspan) {
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(), myuUserNews, newsComment);
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		listItemView.comment_name.setText(stylesBuilder);
		// Must run before displayImage, because it replaces the options that displayImage reads.
		setDisplayImageOptions(newsComment.getSex());
		listItemView.comment_content.setTag(newsComment);
		ImageLoader.getInstance().displayImage(newsComment.getIcoPath(), listItemView.comment_person_icon, options);

		// The listener captures this row's comment, so a recycled view always opens the author of
		// the comment it currently shows.
		listItemView.comment_person_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("uid", "uid:" + newsComment.getUserId());
				UIHelper.openMyHomePage(mContext, newsComment.getUserId());
			}
		});


		// A new listener is attached on every bind, so the position it holds always matches the
		// row being shown.
		convertView.setOnClickListener(new myOnClickListener(position));
		return convertView;
	}
	class myOnClickListener implements OnClickListener {
		private int position;
		private UserNewsComment newsComment;
		public myOnClickListener(int position){
			this.position=position;
		}
		public void onClick(View v) {
			// The comment is fetched again when the row is clicked, not taken from the bind. It is
			// read from listItems at the stored position.
			newsComment = listItems.get(position);
			Long userId = newsComment.getUserId();
			if (LoginId.equals(userId)) {
				String[] items = { "删除", "取消" };
				new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							myuUserNews.getComments().remove(position);
							// A comment with no server id is removed only locally; no delete
							// request is sent.
							if(newsComment.getId()!=null){
								jobFriendsBus.delComment(newsComment.getId()+"", mContext, initHandler());
							}
							if (viewListener != null) {
								viewListener.updateView(myuUserNews, itemPosition);
							}
							listItems = myuUserNews.getComments();
							notifyDataSetChanged();
						}
					}
				}).show();
			} else {
				if (inputListener != null) {
					inputListener.input(myuUserNews, newsComment, itemPosition);
				}
				notifyDataSetChanged();
			}
		}
		/**
		 * The delete request gets a handler that does nothing beyond the default message handling,
		 * so the result of the call is not acted on here.
		 */
		private Handler initHandler(){
			Handler handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
				}
			};
			return handler;
		}
	}

	public interface inputListener {
		public void input(UserNews userNews, UserNewsComment newsComment, int itemPosition);
	}

	public interface updateViewListener {
		public void updateView(UserNews userNews, int itemPosition);
	}

	/**
	 * 可点击的样式。设置字体颜色
	 * 
	 */
	private class TextViewURLSpan extends ClickableSpan {

		private String clickString;
		private UserNews userNews;
		private UserNewsComment newsComment;
		public TextViewURLSpan(String clickString, UserNews userNews, UserNewsComment newsComment) {
			this.clickString = clickString;
			this.userNews = userNews;
			this.newsComment = newsComment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			// The URLs "comment" and "commentto" are drawn in the blue text colour; any other URL
			// is drawn in black.
			if ("comment".equals(clickString) || "commentto".equals(clickString)) {

				ds.setColor(mContext.getResources().getColor(R.color.blue_text_selector));
			} else {
				ds.setColor(Color.BLACK);
			}

		}

		@Override
		public void onClick(View widget) {

			// "comment" opens the author's home page and "commentto" opens the home page of the
			// user being replied to. Any other URL does nothing when tapped.
			if ("comment".equals(clickString)) {

				UIHelper.openMyHomePage(mContext, newsComment.getUserId());

			} else if ("commentto".equals(clickString)) {

				UIHelper.openMyHomePage(mContext, newsComment.getToUid());

			}
		}

	}

}
