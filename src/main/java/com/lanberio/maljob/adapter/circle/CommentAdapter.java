/*
 * Lists the comments of one news item as clickable text lines and handles taps on them. setData
 * takes the comment list from a UserNews, and getView builds each line from HTML whose anchor
 * spans are swapped for TextViewURLSpan, which opens the commenter's or the replied-to user's
 * details. A tap elsewhere on a line goes to myOnClickListener: the logged-in author gets a delete
 * dialog, and anyone else is passed to inputListener to reply. The shared isClick flag lets a link
 * tap stop the same tap from also counting as a line tap.
 */
package com.lanberio.maljob.adapter.circle;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.common.Viewholder;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private int itemViewResource;
	private List<UserNewsComment> listItems;
	private LayoutInflater listContainer;
	/**
	 * Callback told after a delete, with the changed news item and itemPosition, so the outer list
	 * can refresh that item.
	 */
	public interface updateViewListener {
		public void updateView(UserNews userNews, int position);
	}

	/**
	 * Callback for replying: gets the news item, the tapped comment and itemPosition.
	 */
	public interface inputListener {
		public void input(UserNews userNews, UserNewsComment newsComment,
				int position);
	}

	private inputListener inputListener;
	private updateViewListener viewListener;
	/**
	 * Position of the news item in the outer list, set by setItemPosition and passed back through
	 * both callbacks rather than a comment's own position.
	 */
	private int itemPosition;
	
	/**
	 * Holds the TextView of whichever row getView bound last, so it is overwritten on every call.
	 */
	public TextView comment_name;
	private UserNews myuUserNews;
	/**
	 * Read once when the adapter is created, so the delete option is offered by comparing each
	 * comment's author against this id.
	 */
	private Long LoginId = AppContext.getInstance().getLoginUserInfo()
			.getUserId();
	/**
	 * Set to false by a link tap so the row's own click handler, reached by the same tap, skips
	 * once and sets it back to true.
	 */
	private boolean isClick = true;
	private JobFriendsBus jobFriendsBus;

	public CommentAdapter(Context context, int resource) {
		this.mContext = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
	}

	public void setUpdateViewListener(updateViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public void setinputListener(inputListener inputListener) {
		this.inputListener = inputListener;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	/**
	 * A null news item or a null comment list is ignored, leaving the previous data shown.
	 */
	public void setData(UserNews userNews) {
		if (userNews != null && userNews.getComments() != null) {
			listItems = userNews.getComments();
			myuUserNews = userNews;
			notifyDataSetChanged();
		}

	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
		}
		comment_name = (TextView) Viewholder.get(convertView,
				R.id.comment_name);
		final UserNewsComment newsComment = listItems.get(position);
		if (newsComment == null) {
			return convertView;
		}
		StringBuilder actionText = new StringBuilder();
		// A parent id of null, "0" or "" marks a top-level comment shown as "Name :", while any
		// other value gives "Name 回复 ToName:", for example a reply to user "Li" renders as "Wang
		// 回复 Li:".
		if(newsComment.getParentId() == null 
				|| newsComment.getParentId().equals("0")
				|| newsComment.getParentId().equals("")){
			actionText.append("<a style=\"text-decoration:none;\" href='comment'"+newsComment.getUserId()+"'>" + newsComment.getNickName() + " </a>");	
			actionText.append(":");
		}else{
			actionText.append("<a style=\"text-decoration:none;\" href='comment'"+newsComment.getUserId()+"'>" + newsComment.getNickName() + " </a>");
			actionText.append("回复");
			actionText.append("<a style=\"color:blue;text-decoration:none;\" href='commentto'"+newsComment.getToUid()+"'> " + newsComment.getToUname() + "</a>:");
		}
		comment_name.setText(Html.fromHtml(actionText.toString()));
		
		// Must come before the Spannable cast below, because setting a movement method makes the
		// TextView keep its text as a Spannable.
		comment_name.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(mContext, newsComment.getComment());
		CharSequence text = comment_name.getText();
		int ends = text.length();
		
		
		Spannable spannable = (Spannable) comment_name.getText();
		// Collects the anchor spans Html.fromHtml created for the name links, so their ranges can
		// be reused.
		URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
		// Spans are cleared before the comment text is appended, so only the default URL spans are
		// dropped and the expression spans of the appended text stay.
		stylesBuilder.clearSpans();
		stylesBuilder.append(spannableString);
		for (URLSpan url : urlspan) {
			// Each anchor is replaced by a TextViewURLSpan over the same range, keeping the header
			// offsets valid because the comment text is added after them.
			TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL(),myuUserNews,newsComment);
			stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url),
					spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		}
		comment_name.setText(stylesBuilder);
		// The comment is tagged on the view, while the click handler reads the comment again by
		// position.
		comment_name.setTag(newsComment);
		comment_name.setOnClickListener(new myOnClickListener(position));
		return convertView;
	}
	
	private class TextViewURLSpan extends ClickableSpan {  
	  
        private String clickString;  
        private UserNews userNews;
        private UserNewsComment newsComment;
        public TextViewURLSpan(String clickString,UserNews userNews,UserNewsComment newsComment) {  
            this.clickString = clickString;  
            this.userNews = userNews;
            this.newsComment = newsComment;
        }  
  
        @Override  
        public void updateDrawState(TextPaint ds) {
        	// Only links whose URL is exactly "comment" or "commentto" get the blue color, and
        	// every other span text is drawn black.
        	if("comment".equals(clickString) || "commentto".equals(clickString)){
        		ds.setColor(mContext.getResources().getColor(R.color.blue_text_selector));
        	}else{
        		ds.setColor(Color.BLACK);  
        	}
        }  
  
        /**
         * Opens the details of the commenter for "comment" or of the replied-to user for
         * "commentto", clearing isClick first so the line tap is skipped.
         */
        public void onClick(View widget) {  
            if("comment".equals(clickString)){
            	isClick = false;
            	//评论人的链接
            	UIHelper.openPeopleNearbyDetails(mContext, null,newsComment.getUserId(),-1f,4);
            }else if("commentto".equals(clickString)){
            	//回复人的链接
            	isClick = false;
            	UIHelper.openPeopleNearbyDetails(mContext, null,newsComment.getToUid(),-1f,4);
            }  
        }  
    } 

	class myOnClickListener implements View.OnClickListener {
		private UserNewsComment newsComment;
		private int position;

		public myOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (!isClick) {
				isClick = true;
				return;
			}
			newsComment = listItems.get(position);
			Long userId = newsComment.getUserId();

			// Only the logged-in user's own comments get the delete dialog.
			if (LoginId.equals(userId)) {
				String[] items = { "删除", "取消" };
				new AlertDialog.Builder(mContext)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									final int which) {
								if (which == 0) {
									// The comment is removed by its row position before the server
									// call, so the list shrinks even if the request fails.
									myuUserNews.getComments().remove(position);
									// The server is asked to delete only when the comment has an
									// id, and the handler does no more than the default handling
									// of the result.
									if (newsComment.getId() != null) {
										jobFriendsBus.delComment(
												newsComment.getId() + "",
												mContext, initHandler());
									}
									if (viewListener != null) {
										viewListener.updateView(myuUserNews,
												itemPosition);
									}
									// The list is reread from the news item after the removal so
									// the count matches the changed list.
									listItems = myuUserNews.getComments();
									notifyDataSetChanged();
								}
							}
						}).show();
			} else {
				if (inputListener != null) {
					inputListener.input(myuUserNews, newsComment, itemPosition);
				}
				// Redraws the rows after handing the comment to the reply callback.
				notifyDataSetChanged();
			}

		}

		private Handler initHandler() {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			};
			return handler;
		}

	}
}
