/*
 * Shows one news post with its text, pictures, forwarded content, likes and comments, and lets the
 * logged-in user like, comment, reply, copy, forward or delete it. onCreate builds the views, the
 * emoji pager and its page dots, then initIntent either fetches the post by id through
 * JobFriendsBus, with the result arriving in myHandler, or takes a serialized UserNews straight
 * from the intent. The shown post lives in myUserNews, and updateView re-renders every section
 * from it. Likes and comments are applied to myUserNews at once and also sent to the server;
 * putBundle or deleteNews reports the outcome to the calling screen as an activity result.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.adapter.circle.CommentAdapter;
import com.lanberio.maljob.adapter.circle.IconAdapter;
import com.lanberio.maljob.adapter.im.FaceAdapter;
import com.lanberio.maljob.adapter.im.ViewPagerAdapter;
import com.lanberio.maljob.bean.circle.NewsDetail;
import com.lanberio.maljob.bean.circle.NewsZan;
import com.lanberio.maljob.bean.circle.ShareNews;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.bean.im.ChatEmoji;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CirclePopupwindow;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.lanberio.maljob.widget.CusGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**动态详情
 *
 */
public class DynamicDetails extends BaseActivityManager implements CommentAdapter.inputListener,CommentAdapter.updateViewListener,View.OnTouchListener {
	boolean islaud=true;
	private CusGridView laud_person,cusGridView_icon;
	private RelativeLayout laud_persons_real;
	private View  laud_person_detail_line;
	private ListView comment_list;
	private CommentAdapter commentAdapter;
	private IconAdapter iconAdapter;
	private ClipAdapter clipAdapter;
	private EditText comment_text;
	private Button btn_send,del_dynamic;
	private LinearLayout real_send,layout_icon,dynimc_text_layout,layout;
	private TextView state_title;
	private ScrollView touch;
	private ImageView friend_icon,dynimc_sicon,circle_detail_more;
	private TextView friend_name,dynimc_text,dynimc_time,dynimc_laud,laud_tv,dynimc_stext,tv_address;
	private ViewPager vp_face;
	private LinearLayout layout_point,faceLinearLayout;
	private ImageButton ibtn_look;
	private InputMethodManager imm;
	/**
	 * The post being shown. Every render reads from it, and local likes and comments change its
	 * lists in place.
	 */
	private UserNews myUserNews;
	/**
	 * The logged-in user's like entry, built once in initNewsZan and added to the post's like list
	 * when the user likes it.
	 */
	private NewsZan myNewsZan;
	/**
	 * Comment being replied to; null means the next comment sent is a top-level comment on the
	 * post.
	 */
	private UserNewsComment myNewsComment;
	private int type;
	private Long userId;
	private User user;
	private DisplayImageOptions imageOptions;
	//PagerAdapter初始化
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	private String[] clipdata;
	/**
	 * Index of the emoji page on screen, kept in step by the pager listener and used to pick the
	 * FaceAdapter for a tapped emoji.
	 */
	private int current = 0;
	/**
	 * Set whenever the post is changed locally; together with ISREFRASH false it makes putBundle
	 * return the changed post to the caller.
	 */
	private boolean hasUpDateUserNews = false;
	/**
	 * isZan tells whether the logged-in user is among the likers; ISREFRASH true means the post
	 * was loaded by id rather than passed in.
	 */
	private boolean isZan,ISREFRASH=true;
	private Long newsId=0l;
	private boolean isFrist=true;
	/**
	 * UserNewsPosition is the post's position in the caller's list (-1 when not passed) and is
	 * echoed back in results; postion is the index of the user's own like in the like list, -1 if
	 * none.
	 */
	private int UserNewsPosition,postion;
	private ProgressDialog dialog;
	/**
	 * True when the shown post belongs to the logged-in user; this switches on the delete controls
	 * and the owner's long-click menu.
	 */
	private boolean isLoginUser=false;

	/**
	 * The order matters: the bus and user must exist before initNewsZan, views before initIntent
	 * (which may render at once), and initLookView must fill pageViews before initPoint counts
	 * them and initData hands them to the pager.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_details);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		setUmeng();
		initIconOption();
		getUserInfo();
		initNewsZan();
		initView();
		initLookView();
		initPoint();
		initData();
		initIntent();
	}

	private void setUmeng() {
		// Stores a fixed page name in mPageName, a field inherited from the base activity.
		mPageName="新鲜事详情页";
	}

	private void initIconOption() {
		imageOptions= ImageOptions.getDisplayImageOptions(R.drawable.share_icon);
	}

	/**
	 * Chooses the avatar placeholder from the given sex: 1 gives the boy drawable, any other value
	 * the girl drawable. onCreate passes the logged-in user's sex, and the result is used for the
	 * poster's avatar.
	 */
	private void setDisplayImageOptions(int sex) {
		int res;
		if(sex==1){
			res=R.drawable.boy;
		}else{
			res=R.drawable.girl;
		}
		options = ImageOptions.getDisplayImageOptions(res,0);
	}

	/**
	 * isUpdate defaults to true, so without the flag the post is fetched by newsId (0 if absent).
	 * With false, the caller passes the whole UserNews and it is rendered directly with no
	 * request.
	 */
	private void initIntent() {
		if(getIntent()!=null){
			Bundle bundle=getIntent().getExtras();
			ISREFRASH=bundle.getBoolean("isUpdate",true);
			UserNewsPosition=bundle.getInt("UserNewsPosition", -1);
			if(ISREFRASH){
				newsId=bundle.getLong("newsId",0l);
				getData();
			}else{
				myUserNews=(UserNews) bundle.getSerializable("userNews");
				isLoginUser(myUserNews.getUserId());
				updateView();
			}
		}
	}

	/**
	 * Reads the logged-in user once; userId, user and the placeholder options all come from it.
	 */
	private void getUserInfo() {
		user=AppContext.getInstance().getLoginUserInfo();
		userId=user.getUserId();
		setDisplayImageOptions(user.getSex());
	}

	/**
	 * Compares with equals on Long, so two ids with the same value match even when they are
	 * different objects.
	 */
	private void isLoginUser(Long userId) {
		if(this.userId.equals(userId)){
			isLoginUser=true;
		}else{
			isLoginUser=false;
		}
	}

	/**
	 * A null avatar is stored as an empty string in the like entry.
	 */
	private void initNewsZan() {
		myNewsZan = new NewsZan();
		myNewsZan.setUserId(user.getUserId());
		myNewsZan.setNickName(user.getNickName());
		myNewsZan.setIcoPath(user.getAvatar()==null?"":user.getAvatar());
	}
	/**
	 * Shows a progress dialog that myHandler cancels when the detail reply arrives.
	 */
	private void getData() {
		dialog=UIHelper.progressDialog(mContext, "加载中....");
		jobFriendsBus.getNewsDetail(newsId+"", mContext,myHandler());
	}

	/**
	 * isFrist makes sure the forward button is installed only once, even though updateView runs
	 * after every like and comment. The button forwards the forwarded content, passing its detail,
	 * picture path, 0 and its id.
	 */
	private void setRightButton(final UserNews userNews) {
		if(isFrist){
			mActionBarView.setRightImageButton(R.drawable.btn_forward_selector, new ActionBarView.OnRightImageButtonClickListener() {
				@Override
				public void onClick(View button) {
					UIHelper.openNewsShare(mContext,userNews.getForword().getDetail(), userNews.getForword().getPicPath(), 0, userNews.getForword().getId());
				}
			});
			isFrist=false;
		}
	}

	/**
	 * The back arrow reports any change through putBundle before closing, the same as the hardware
	 * back key.
	 */
	private void setLeftButton() {
		mActionBarView.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				putBundle();
				finish();
			}
		});	
	}

	/**
	 * Only a post that came in from the caller (ISREFRASH false) and was changed here is returned,
	 * with result code -1, which equals Activity.RESULT_OK, under the keys UserNews and
	 * UserNewsPosition.
	 */
	private void putBundle() {
		if(hasUpDateUserNews && !ISREFRASH){
			Bundle bundle=new Bundle();
			bundle.putSerializable("UserNews", myUserNews);
			bundle.putInt("UserNewsPosition", UserNewsPosition);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			setResult(-1,intent);
		}
	}

	/**
	 * Sets a result carrying delete=true and the list position, whichever way the post was opened,
	 * so the caller can remove its entry.
	 */
	private void deleteNews() {
		Bundle bundle=new Bundle();
		Intent intent=new Intent();
		bundle.putBoolean("delete",true);
		bundle.putInt("UserNewsPosition", UserNewsPosition);
		intent.putExtras(bundle);
		setResult(-1, intent);
	}
	/**
	 * Looks up all views, wires the comment adapter callbacks to this activity and starts with the
	 * like row and the input bar hidden.
	 */
	private void initView() {
		initActionBarView("详情");
		setLeftButton();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		real_send = (LinearLayout)findViewById(R.id.send_news);
		touch=(ScrollView)findViewById(R.id.dy_sl);
		btn_send = (Button)findViewById(R.id.btn_send);
		comment_text = (EditText)findViewById(R.id.comment_text);

		friend_icon = (ImageView)findViewById(R.id.friend_icon);
		friend_name = (TextView)findViewById(R.id.friend_name);
		dynimc_text = (TextView)findViewById(R.id.dynimc_text);
		dynimc_time = (TextView)findViewById(R.id.dynimc_time);
		dynimc_laud = (TextView)findViewById(R.id.laud_person_text);
		comments_real = (RelativeLayout)findViewById(R.id.comments_real_detail);
		laud_persons_real = (RelativeLayout)findViewById(R.id.circle_laud_person_real_detail);
		comment_list = (ListView) findViewById(R.id.comments_detail);
		state_title = (TextView)findViewById(R.id.state_title);
		del_dynamic = (Button)findViewById(R.id.del_dynamics);
		circle_detail_more=(ImageView)findViewById(R.id.circle_detail_more);
		laud_person_detail_line=findViewById(R.id.laud_person_detail_line);
		layout_icon=(LinearLayout)findViewById(R.id.dynimc_gridview_ll);
		cusGridView_icon=(CusGridView)findViewById(R.id.dynimc_gridview_icon);
		dynimc_text_layout=(LinearLayout)findViewById(R.id.dynimc_text_layout);
		tv_address=(TextView)findViewById(R.id.dynimc_address);
		laud_persons_real.setVisibility(View.GONE);
		real_send.setVisibility(View.GONE);
		commentAdapter=new CommentAdapter(mContext,R.layout.dynamic_item_comment_item);
		commentAdapter.setinputListener(this);
		commentAdapter.setUpdateViewListener(this);
		comment_list.setAdapter(commentAdapter);
		layout=(LinearLayout)findViewById(R.id.dynimc_stext_layout);
		detail_layout = (LinearLayout)findViewById(R.id.detail_layout);
		dynimc_sicon=(ImageView)findViewById(R.id.dynimc_sicon);
		dynimc_stext=(TextView)findViewById(R.id.dynimc_stext);
		// Touching the input while the keyboard is not active hides the emoji panel and brings up
		// the keyboard; returning false lets the EditText still handle the touch, e.g. placing the
		// cursor.
		comment_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isShowKeyBoard = checkKeyboardShowing(btn_send, mContext,comment_text);
				if(!isShowKeyBoard){
					closeFace();
					comment_text.requestFocus();
					showSoftInput();
				}
				return false;
			}
		});
		// Any touch on the scroll view goes to onTouch, which closes the input bar.
		touch.setOnTouchListener(this);
		clipAdapter=new ClipAdapter(mContext);
	}
	@SuppressLint("NewApi")
	private void setLayoutVisibility() {
		if(myUserNews.getZans().size()==0 && myUserNews.getComments().size()==0){
			detail_layout.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			detail_layout.setBackground(getResources().getDrawable(R.drawable.circle_content_bg));
			if(myUserNews.getZans()!=null && myUserNews.getZans().size()>0){
				laud_persons_real.setVisibility(View.VISIBLE);
			}else{
				laud_persons_real.setVisibility(View.GONE);
			}
			setCommentVisibility();
		}
	}
	/**
	 * The divider between likes and comments is shown only when both lists are non-empty.
	 */
	private void setLineVisibility() {
		if(myUserNews.getZans().size()<=0 || myUserNews.getComments().size()<=0){
			laud_person_detail_line.setVisibility(View.GONE);
		}else{
			laud_person_detail_line.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Joins the likers' nicknames with " , " and records where each name starts and ends, then
	 * makes each name a clickable span. Example: names "Al" and "Bo" give "Al , Bo", with spans
	 * [0,2) and [5,7). Focus, click and long-click are turned off after setMovementMethod, which
	 * turns them on; LinkMovementMethod still handles taps on the spans.
	 */
	private void setClickLauds(UserNews userNews) {
		StringBuffer stringBuffer = new StringBuffer();
		int[] starts = new int[userNews.getZans().size()];
		int[] ends = new int[userNews.getZans().size()];
		for (int i =0; i <userNews.getZans().size(); i++) {
			int start = stringBuffer.length();
			stringBuffer.append(userNews.getZans().get(i).getNickName());
			int end = stringBuffer.length();
			starts[i] = start;
			ends[i] = end;
			if(userNews.getZans().size()>1 && i!=userNews.getZans().size()-1){
				stringBuffer.append(" , ");
			}
		}
		SpannableString sp = new SpannableString(stringBuffer);
		for (int i = 0; i < userNews.getZans().size(); i++) {
			sp.setSpan(new NoUnderlineSpan(userNews.getZans().get(i).getUserId()), starts[i],ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		dynimc_laud.setText(sp);
		dynimc_laud.setLinkTextColor(mContext.getResources().getColor(R.color.job_name));
		dynimc_laud.setMovementMethod(LinkMovementMethod.getInstance());
		dynimc_laud.setFocusable(false);
		dynimc_laud.setClickable(false);
		dynimc_laud.setLongClickable(false);
	}
	private void setCommentVisibility() {

	}
	
	/**
	 * Draws a name in the job_name colour with no underline; tapping it opens the profile of that
	 * liker's user id.
	 */
	public class NoUnderlineSpan extends ClickableSpan{
	    private Long userId;
	    public NoUnderlineSpan(Long userId){
	        this.userId = userId;
	    }
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        ds.setColor(mContext.getResources().getColor(R.color.job_name));
	        ds.setUnderlineText(false);
	    }
	    @Override
	    public void onClick(View widget) {
	    	UIHelper.openPeopleNearbyDetails(mContext, null, userId, -1);
	    }
	}
	/**
	 * Re-installed on every updateView, so the popup always sees the current isZan and postion.
	 * Status 0 toggles the like: if not yet liked, the user's entry is added (type 0); otherwise
	 * the entry at postion is removed (type 1). The change is sent and re-rendered. Any other
	 * status opens the input bar for a top-level comment.
	 */
	private void setMoreWindow() {
		circle_detail_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PopupwindowHelper.getPopupwindowHelper(mContext).createCirclePopupwindow(view, isZan,new CirclePopupwindow.CircleClickListener() {
					@Override
					public void onClick(View button, int status) {
						if(status==0){
							int type;
							if(!isZan){
								myUserNews.getZans().add(myNewsZan);
								type=0;
							}else{
								myUserNews.getZans().remove(postion);
								type=1;
							}
							if(myUserNews.getZans().size()>0){
								if(laud_persons_real.getVisibility()==View.GONE){
									laud_persons_real.setVisibility(View.VISIBLE);
								}
							}else{
								laud_persons_real.setVisibility(View.GONE);
							}
							jobFriendsBus.newsZan(userId+"", myUserNews.getNewsId()+"", type+"", mContext, initHandler());
							updateView();
							hasUpDateUserNews=true;
						}else{
							showRealsend(null);
						}
					}
				});
			}
		});
	}
	
	/**
	 * The picture grid is shown only when the post has pictures, and a fresh adapter is built on
	 * each render.
	 */
	private void setImages() {
		List<Map<String, String>> pics=myUserNews.getPics();
		int size=pics.size();
		if(size>0){
			layout_icon.setVisibility(View.VISIBLE);
			cusGridView_icon.setOnItemClickListener(itemClickListener);
			iconAdapter=new IconAdapter(mContext, R.layout.dynamic_item_icon_item);
			cusGridView_icon.setAdapter(iconAdapter);
			iconAdapter.setData(pics);
		}else{
			layout_icon.setVisibility(View.GONE);
		}
	}
	/**
	 * A forwardId above 0 marks the post as a forward. Its content, picture and "shared" title are
	 * shown, tapping opens the shared detail, and the forward button appears only on other users'
	 * posts.
	 */
	private void setShareText() {
		if(myUserNews.getForwordId()>0){
			final ShareNews news=myUserNews.getForword();
			layout.setVisibility(View.VISIBLE);
			state_title.setVisibility(View.VISIBLE);
			if(!isLoginUser){
				setRightButton(myUserNews);
			}
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, news.getDetail());
			dynimc_stext.setText(spannableString);
			imageLoader.displayImage(news.getPicPath(), dynimc_sicon,imageOptions);
			state_title.setText(myUserNews.getNickName()+"分享了");
			openShareDetail(layout,news.getId(),news.getDetail(),news.getPicPath());
			layout.setOnLongClickListener(new ClipLongClick(news.getDetail(),1,myUserNews));
		}else{
			layout.setVisibility(View.GONE);
			state_title.setVisibility(View.GONE);
		}
	}
	private void openShareDetail(View textView, final Long newsId, final String title, final String picPath) {
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openShareDetail(mContext, newsId, title, picPath);
			}
		});
	}
	/**
	 * 检测键盘是否开启
	 */
	private boolean checkKeyboardShowing(View otherView,Context context,EditText input_edit) {
		otherView.requestFocus();
		boolean active=imm.isActive(input_edit);
		return active;
	}
	/**
	 * The emoji button toggles between keyboard and emoji panel. If the keyboard is active, it is
	 * hidden and the panel is shown 100 ms later through handler message 1. Otherwise the panel is
	 * hidden and the keyboard is toggled on through message 2. Then one 7-column GridView page is
	 * built for each emoji list.
	 */
	private void initLookView() {
		pageViews = new ArrayList<View>();
		vp_face=(ViewPager)findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		faceLinearLayout=(LinearLayout)findViewById(R.id.face_ll);
		ibtn_look=(ImageButton)findViewById(R.id.ibtn_look);
		ibtn_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShowKeyBoard = checkKeyboardShowing(btn_send, mContext,comment_text);
				Message msg = handler.obtainMessage();
				if(isShowKeyBoard){
					closeSoftInput();
					comment_text.clearFocus();
					msg.what =1;
					handler.sendMessageDelayed(msg, 100);
				}else{
					closeFace();
					comment_text.requestFocus();
					msg.what =2;
					handler.sendMessageDelayed(msg, 1);
				}
			}
		});
		emojis = FaceConversionUtil.getInstace().emojiLists;
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView gridView = new GridView(mContext);
			FaceAdapter gAdapter = new FaceAdapter(mContext, emojis.get(i));
			gridView.setAdapter(gAdapter);
			faceAdapters.add(gAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The pager's current index picks the adapter, so position refers to the page
					// the user is looking at.
					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
					// For the delete key, when the character just before the cursor is "]",
					// everything from the nearest "[" before the cursor up to the cursor is removed
					// as one face token. If there is no "[", only the single character before the
					// cursor is removed. Nothing happens when the cursor is at position 0.
					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = comment_text.getSelectionStart();
						String text = comment_text.getText().toString();
						if (selection > 0) {
							String text2 = text.substring(selection - 1, selection);
							if ("]".equals(text2)) {
								int start = text.lastIndexOf("[", selection - 1);
								int end = selection;
								if (start >= 0) {
									comment_text.getText().delete(start, end);
									return;
								}
							}
							comment_text.getText().delete(selection - 1, selection);
						}
					}
					// An emoji with a non-empty character string is turned into a face span and
					// appended at the end of the text, not at the cursor position.
					if (!TextUtils.isEmpty(emoji.getCharacter())) {
						SpannableString spannableString = FaceConversionUtil.getInstace().addFace(mContext, emoji.getId(),
								emoji.getCharacter());
						comment_text.append(spannableString);
					}
				}
			});
			gridView.setNumColumns(7);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			pageViews.add(gridView);
		}
	}
	/**
	 * Adds one 8 by 8 dot per emoji page with 10 px side margins, with the first dot drawn
	 * highlighted (d2) to match page 0.
	 */
	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView,layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}
	/**
	 * The pager starts on page 0; each page change updates current and redraws the dots.
	 */
	private void initData() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(0);
		current=0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				draw_Point(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/**
	 * Highlights the dot at index and resets every other dot; an index outside the list leaves all
	 * dots plain.
	 */
	public void draw_Point(int index) {
		for (int i = 0; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	/**
	 * A date that fails to parse is only logged, leaving the time text as it was.
	 */
	private void setTimeView(){
		String date=myUserNews.getCreateTime();
		try {
			dynimc_time.setText(DateTools.setTimeSolt(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Re-renders the whole post from myUserNews and does nothing while it is null. postion and
	 * isZan are refreshed before setMoreWindow so the like popup works on current data.
	 */
	public void updateView() {
		if(myUserNews!=null){
			setImages();
			setTimeView();
			setShareText();
			setContent();
			postion=onUserHasZan(myUserNews.getZans());
			isZan= postion==-1?false:true;
			setLayoutVisibility();
			setLineVisibility();
			setMoreWindow();
			setClickLauds(myUserNews);
			commentAdapter.setData(myUserNews);
			if(StringUtils.isEmpty(myUserNews.getAddress())){
				tv_address.setVisibility(View.GONE);
			}else{
				tv_address.setVisibility(View.VISIBLE);
				tv_address.setText(myUserNews.getAddress());
			}
		}
	}	
	/**
	 * The owner sees their own nickname and a delete button that starts the delete request with a
	 * progress dialog. Other viewers see the poster's remark if it is non-empty, else the poster's
	 * nickname. The text block is hidden when the detail is null or empty, and long-pressing the
	 * text opens the copy menu with shareType 0.
	 */
	private void setContent() {
		if(isLoginUser){
			friend_name.setText(StringUtils.isEmptyString(user.getNickName()));
			del_dynamic.setVisibility(View.VISIBLE);
			del_dynamic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog=UIHelper.progressDialog(mContext,"删除中....");
					JobFriendsBus.getJobFriendsBus(mContext).deleteNews(new DelHandler((DynamicDetails) mContext),mContext, myUserNews.getNewsId());
				}
			});
		}else{
			String s1=StringUtils.isEmpty(myUserNews.getRemark())?myUserNews.getNickName():myUserNews.getRemark();
			friend_name.setText(StringUtils.isEmptyString(s1));
		}
		ImageLoader.getInstance().displayImage(myUserNews.getAvatar(), friend_icon,options);
		if(myUserNews.getDetail()!=null && !myUserNews.getDetail().equals("")){
			dynimc_text_layout.setVisibility(View.VISIBLE);
		}else{
			dynimc_text_layout.setVisibility(View.GONE);
		}
		String content=myUserNews.getDetail();
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext,content);
		dynimc_text.setText(spannableString);
		dynimc_text.setOnLongClickListener(new ClipLongClick(myUserNews.getDetail(),0,myUserNews));
	}
	/*
	 * 点击图片查看大图
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			String[] picsPath;
			if(v instanceof ImageView){
				picsPath= (String[]) v.getTag();
			}else{
				ImageView tv=(ImageView) v.findViewById(R.id.img_icon);
				picsPath= (String[]) tv.getTag();
			}
			UIHelper.openDisplayPicture(mContext,picsPath,position,false);
		}
	};
	/**
	 * Reads the NewsZan stored as a tag, either on the view itself or on its laud_icon child.
	 */
	public NewsZan getNewsZan(View view) {
		NewsZan newsZan;
		if(view instanceof ImageView){
			newsZan= (NewsZan) view.getTag();
		}else{
			ImageView v=(ImageView) view.findViewById(R.id.laud_icon);
			newsZan=(NewsZan) v.getTag();
		}
		return newsZan;
	}

	/**
	 * Shows the input bar for a reply to newsComment, or for a top-level comment when it is null,
	 * and toggles the keyboard on 100 ms later through handler message 2. The send listener is
	 * replaced on each call; empty text shows a toast instead of sending.
	 */
	public void showRealsend(UserNewsComment newsComment) {
		myNewsComment = newsComment;
		real_send.setVisibility(View.VISIBLE);
		Message msg = handler.obtainMessage();
		msg.what=2;
		handler.sendMessageDelayed(msg, 100);
		comment_text.requestFocus();
		closeFace();
		if(myNewsComment == null){
			comment_text.setHint("评论");
			comment_text.addTextChangedListener(textWatcher);
		}else{
			comment_text.setHint("回复" + myNewsComment.getNickName() + ":");
		}
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(comment_text.getText().toString().equals("")){
					UIHelper.showToast(mContext, "评论不能为空");
				}else{
					addComment();
				}
			}
		});
	}
	/**
	 * Limits the input to four visible lines and shows a toast when the text length reaches
	 * exactly 129.
	 */
	private TextWatcher textWatcher=new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			comment_text.setMaxLines(4);
			if(comment_text.getText().length()== 129){
				UIHelper.showToast(mContext, "最多输入129个字");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Builds a local copy of the comment so it can be shown at once. A top-level comment gets
	 * parent id "0"; a reply stores the replied comment's id, user and nickname. The text is read
	 * before hideRealSend clears the input.
	 */
	private void addComment() {
		UserNewsComment newsComment=new UserNewsComment();
		newsComment.setUserId(appContext.getLoginUserInfo().getUserId());
		newsComment.setNickName(appContext.getLoginUserInfo().getNickName());
		newsComment.setComment(comment_text.getText().toString());
		newsComment.setIcoPath(appContext.getLoginUserInfo().getAvatar());
		if(myNewsComment==null){
			newsComment.setParentId("0");
			jobFriendsBus.newsComment(""+appContext.getLoginUserInfo().getUserId(),"0",""+myUserNews.getNewsId(),comment_text.getText().toString(),"0",mContext, initHandler());
		}else{
			newsComment.setParentId(""+myNewsComment.getId());
			newsComment.setToUid(myNewsComment.getUserId());
			newsComment.setToUname(myNewsComment.getNickName());
			jobFriendsBus.newsComment(""+appContext.getLoginUserInfo().getUserId(), myNewsComment.getId()+"",""+myUserNews.getNewsId(), comment_text.getText().toString(), "0", mContext,initHandler());
		}
		hasUpDateUserNews=true;
		myUserNews.getComments().add(newsComment);
		updateView();
		hideRealSend();
	}
	/**
	 * Hides the keyboard, the input bar and the emoji panel, and empties the input.
	 */
	public void hideRealSend() {
		closeSoftInput();
		real_send.setVisibility(View.GONE);
		closeFace();
		comment_text.setText("");
	}

	/**
	 * A bare handler with no handleMessage override, so replies to like and comment requests are
	 * not acted on; the local change already shown is kept.
	 */
	private Handler initHandler(){
		Handler handler=new Handler(){};
		return handler;
	}
	@SuppressLint("HandlerLeak") 
	private Handler myHandler(){
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(dialog!=null && dialog.isShowing()){
					dialog.cancel();
				}
				if(msg!=null&&!isFinishing()){
					if(msg.what==0 && msg.arg1==1){
						NewsDetail nd=(NewsDetail) msg.obj;
						myUserNews=nd.getNews();
						isLoginUser(myUserNews.getUserId());
						updateView();
					}
				}
			}
		};
		return handler;
	}
	/**
	 * Called by the comment adapter when a comment is tapped, opening the input bar as a reply to
	 * it.
	 */
	@Override
	public void input(UserNews myuUserNews, UserNewsComment newsComment, int itemPosition) {
		showRealsend(newsComment);
	}
	/**
	 * The comment adapter reports a changed post; it is stored and marked for return, with no
	 * re-render here.
	 */
	@Override
	public void updateView(UserNews userNews, int itemPosition) {
		hasUpDateUserNews=true;
		myUserNews=userNews;
	}
	private void closeSoftInput() {
		imm.hideSoftInputFromWindow(comment_text.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * toggleSoftInput flips the keyboard state, so it shows the keyboard only when it is hidden.
	 */
	private void showSoftInput(){
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void closeFace() {
		if(faceLinearLayout != null){
			if(faceLinearLayout.getVisibility()==View.VISIBLE){
				faceLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	private void showFace() {
		if(faceLinearLayout != null){
			if(faceLinearLayout.getVisibility()==View.GONE){
				faceLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Message 1 shows the emoji panel and message 2 toggles the keyboard; they are sent delayed so
	 * the keyboard has time to close before the panel opens.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				showFace();
				break;
			case 2:
				showSoftInput();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Returns the index of the first like by the logged-in user, or -1. Example: like user ids [5,
	 * 9] with userId 9 give 1.
	 */
	private int onUserHasZan(List<NewsZan> newsZans) {
		if(newsZans!=null && newsZans.size()>0){
			for(int i=0;i<newsZans.size();i++){
				if(userId.equals(newsZans.get(i).getUserId())){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Back while the input bar is shown only closes the bar. Otherwise the result is set and the
	 * normal back handling runs. Other keys return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(real_send.isShown()){
				hideRealSend();
				return false;
			}else{
				putBundle();
				return super.onKeyDown(keyCode, event);
			}
		default:
			break;
		}
		return false;
	}

	/**
	 * Attaches a listener that opens the profile for the id held in the field userId, the
	 * logged-in user.
	 */
	private void setOpenHomePageListener() {
		myOpenHomePageListener homePageListener=new myOpenHomePageListener(userId);
		friend_icon.setOnClickListener(homePageListener);
		friend_name.setOnClickListener(homePageListener);
	}
	class myOpenHomePageListener implements View.OnClickListener{
		private Long userId;

		public myOpenHomePageListener(Long userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			UIHelper.openPeopleNearbyDetails(mContext, null, userId, -1);
		}
	}
	/**
	 * Long-press menu for post text (shareType 0) or forwarded content (shareType 1). The owner
	 * gets copy, delete, cancel; others get copy, cancel for text and copy, forward, cancel for
	 * forwards. onClick maps positions in the same order.
	 */
	private class ClipLongClick implements View.OnLongClickListener{
		private String content;
		private int shareType;
		private UserNews userNews;
		private Long msgId;

		public ClipLongClick(String content, int shareType, UserNews userNews) {
			super();
			this.content = content;
			this.shareType = shareType;
			this.userNews=userNews;
			this.msgId=userNews.getNewsId();
		}
		private void setData(){
			if(isLoginUser){
				clipdata=new String[]{"复制","删除","取消"};
			}else{
				if(shareType==0){
					clipdata=new String[]{"复制","取消"};
				}else{
					clipdata=new String[]{"复制","转发","取消"};
				}
			}
			clipAdapter.setData(clipdata);
		}
		@Override
		public boolean onLongClick(View v) {
			// vibrator is inherited from the base activity; the 20 ms pulse acknowledges the long
			// press.
			vibrator.vibrate(20);
			setData();
			// The menu is anchored to the layout's dynamic view, and clipdata is rebuilt just
			// before each showing.
			PopupwindowHelper.getPopupwindowHelper(mContext).createClipPopupwindow(((Activity) mContext).findViewById(R.id.dynamic),clipAdapter, new ClipPopupwindow.ClipItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					onClick( position);
				}
			});
			return true;
		}

		private void onClick(int position) {
			if(isLoginUser){
				switch (position) {
				case 0:
					BaseTools.setClipText(mContext, content);
					break;
				case 1:
					dialog=UIHelper.progressDialog(mContext,"删除中....");
					JobFriendsBus.getJobFriendsBus(mContext).deleteNews(new DelHandler((DynamicDetails) mContext),mContext, msgId);
					break;
				default:
					break;
				}
			}else{
				if(shareType==0){
					switch (position) {
					case 0:
						BaseTools.setClipText(mContext, content);
						break;
					}
				}else{
					switch (position) {
					case 0:
						BaseTools.setClipText(mContext, content);
						break;
					case 1:
						UIHelper.openNewsShare(mContext,userNews.getForword().getDetail(), userNews.getForword().getPicPath(), 0, userNews.getForword().getId());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	private RelativeLayout comments_real;
	/**
	 * PagerAdapter数据源
	 */
	private List<List<ChatEmoji>> emojis;
	private List<FaceAdapter> faceAdapters;
	private LinearLayout detail_layout;

	private JobFriendsBus jobFriendsBus;
	/**
	 * A touch on the scroll view closes the input bar; returning false lets the scroll view keep
	 * scrolling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideRealSend();
		comment_text.setText("");
		return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch-down on the send button, while it is visible, submits the typed comment or shows
		// the empty-comment toast, and the event is consumed, so the button's own click never
		// runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isTouchOutsideView(btn_send, ev)){
			if(btn_send.isShown()){
				btn_send.requestFocus();
				if(comment_text.getText().toString().equals("")){
					UIHelper.showToast(mContext, "评论不能为空");
				}else{
					addComment();
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Reply code 0 from the delete request sets the delete result, closes the dialog and finishes
	 * the activity.
	 */
	private void disposeMsg(Message msg)	{
		if(msg.what==0){
			deleteNews();
			if(dialog!=null && dialog.isShowing()){
				dialog.cancel();
			}
			finish();
		}
	}
	/**
	 * Holds the activity weakly so a pending delete reply does not keep it alive; the reply is
	 * dropped if the activity is gone or finishing.
	 */
	private static class DelHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public DelHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() == null || msg == null||((DynamicDetails) mActivity.get()).isFinishing()) {
				return;
			} else {
				((DynamicDetails) mActivity.get()).disposeMsg(msg);
			}
			super.handleMessage(msg);
		}
	}
}
