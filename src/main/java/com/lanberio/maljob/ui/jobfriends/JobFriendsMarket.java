/*
 * Runs the job-friends feed screen: it pages through friend posts, lets the user comment on or
 * reply to a post from a bottom input bar with an emoji panel, and lets the user change the header
 * background picture. onCreate builds the views in a fixed order, because the emoji pages made in
 * initLookView are counted by initPoint and then bound to the pager in initData. Every feed
 * request goes through loadData, and its result comes back to a Handler made by initHandler; the
 * LOADING flag blocks pull-refresh and load-more while a request is in flight. Picture picking,
 * cropping and the result screens report back through onActivityResult, keyed by request code.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.tools.photo.ImageUtils;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.adapter.im.FaceAdapter;
import com.lanberio.maljob.adapter.im.ViewPagerAdapter;
import com.lanberio.maljob.adapter.jobfriends.CommentAdapter;
import com.lanberio.maljob.adapter.jobfriends.DynimicAdapter;
import com.lanberio.maljob.bean.im.ChatEmoji;
import com.lanberio.maljob.bean.jobfriends.FriendMarket;
import com.lanberio.maljob.bean.jobfriends.UserNews;
import com.lanberio.maljob.bean.jobfriends.UserNewsComment;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.friendslist.FriendListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:求职交友市场
 */
public class JobFriendsMarket extends BaseActivityManager implements CommentAdapter.inputListener {
    private JobFriendsBus jobFriendsBus;
    private FriendListView dynamic_list;
    /**
     * 1 while a request from loadData is in flight and 0 once any initHandler Handler has handled
     * a message; refresh and load-more do nothing while it is 1.
     */
    private int LOADING = 0;
    private DynimicAdapter dynimicAdapter;
    /**
     * 1-based page sent to the server. Refresh and onNewIntent reset it to 1, and load-more
     * increments it before the request.
     */
    private int currentPage = 1;
    /**
     * Index of the emoji page now shown. The emoji click handler uses it to pick the adapter to
     * read from, so it must track the page listener in initData.
     */
    private int current = 0;
    private DisplayImageOptions roundOptions;
    private String totalNews;
    /**
     * True until the first successful feed result; updateView fills the header name, avatar and
     * background only on that first result.
     */
    private boolean isfrist = true;
    private ImageView person_icon, personal_bg;
    private User user;
    private LinearLayout nodata_img;

    private RelativeLayout unread_layout;
    private Button unread_btn;
    private LinearLayout send_news;
    private InputMethodManager imm;
    private Button btn_send;
    private TextView person_name;
    private UserNewsComment myNewsComment;
    private UserNews myUserNews;
    private EditText comment_text;
    private Long userId;
    private TextView tv_bg;
    private ImageButton ibtn_look;// 表情键盘
    private LinearLayout faceLinearLayout; // 表情区域
    private View faceView;// 表情选择布局
    private ViewPager vp_face;
    private LinearLayout layout_point;
    private List<FaceAdapter> faceAdapters;
    private ArrayList<View> pageViews;// 需要滑动的页卡
    private ArrayList<ImageView> pointViews;
    private List<List<ChatEmoji>> emojis;
    private Bitmap bg_Bitmap;
    private String picPath;
    private PopupWindow popupWindow;
    private ProgressDialog dialog;
    private DisplayImageOptions bgOptions;
    /**
     * Position of the post being commented on, as given by the adapter's input callback;
     * addComment passes it on as itemPosition + 1.
     */
    private int itemPosition;
    /**
     * Camera output address, set when the camera option is picked and read when the request-1002
     * result arrives.
     */
    private Uri uri;
    /**
     * Set true in onResume and cleared once the add-post screen is opened, so the camera button
     * opens that screen at most once per resume.
     */
    private boolean hasAddNews = false;

    /****************************************************************
     * 函数名:input
     * 描述:接口回调过来的方法 区分哪个条目 传递过来的条目资料
     * 输入参数:
     * 返回值:void
     */
    @Override
    public void input(UserNews myuUserNews, UserNewsComment newsComment, int itemPosition) {
        // Saved before showRealsend so that addComment, run later from the send button or
        // dispatchTouchEvent, updates the right list row.
        this.itemPosition = itemPosition;
        showRealsend(myuUserNews, newsComment);
    }

    /**
     * 加载布局
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dialog has to be created before loadData, because the result Handler calls
        // dialog.isShowing() without a null check. getUserInfo has to run before
        // clearUpNewsStatus, which sends userId.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.job_friends_market);

        jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
        getUserInfo();

        initView();
        initLookView();
        initPoint();
        initData();
        dialog = UIHelper.progressDialog(mContext);
        loadData(true);
        clearUpNewsStatus();
        getCount();
    }

    /*************************************************************************************
     * 函数名:checkKeyboardShowing
     * 功 能 :判断输入法是否显示.
     * @param view
     * @param context
     * @param editView
     * @return boolean
     ***********************************************************************************/
    public boolean checkKeyboardShowing(View view, Context context,
                                        EditText editView) {
        // Moves focus to the given view first, then asks the input method manager whether it is
        // active for editView. The context argument is not used.
        view.requestFocus();
        boolean isOpen = imm.isActive(editView);
        return isOpen;
    }

    /**
     * 功能：清除好友圈消息状态
     */
    private void clearUpNewsStatus() {
        jobFriendsBus.clearFriendNewsStatus(mContext, userId);
    }

    /**
     * Caches the logged-in user. userId is used later by clearUpNewsStatus and by the avatar
     * click.
     */
    private void getUserInfo() {
        user = AppContext.getInstance().getLoginUserInfo();
        userId = user.getUserId();
    }

    /**
     * 初始化表情界面
     */
    private void initLookView() {
        // Builds one GridView page per emoji group. The pages are collected into pageViews, and
        // faceAdapters[i] is the adapter of page i.
        pageViews = new ArrayList<View>();
        vp_face = (ViewPager) this.findViewById(R.id.vp_contains);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
        faceView = findViewById(R.id.ll_facechoose);

        ibtn_look = (ImageButton) findViewById(R.id.ibtn_look);
        ibtn_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the keyboard is up, it is hidden and the emoji panel is shown 100 ms later
                // through the handler field. Otherwise the panel is closed and the keyboard is
                // toggled on 1 ms later. The handler field is set at construction, so it is not
                // null by the time this runs.
                boolean isKeyboardShowing = checkKeyboardShowing(btn_send,
                        mContext, comment_text);

                Message msg = handler.obtainMessage();
                if (isKeyboardShowing) {
                    closeSoftInput();
                    comment_text.clearFocus();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 100);
                } else {
                    closeFace();
                    comment_text.requestFocus();
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 1);
                }

            }
        });

        // 获取表情
        emojis = FaceConversionUtil.getInstace().emojiLists;
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(mContext);
            FaceAdapter adapter = new FaceAdapter(mContext, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /**
                 * 点击表情：删除键删除前一个字符或表情，其余表情插入输入框
                 */
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // Reads the emoji from the adapter of the current page rather than from arg0,
                    // which works because only the visible page can be tapped.
                    ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
                            arg2);
                    if (emoji.getId() == R.drawable.face_del_icon) {
                        int selection = comment_text.getSelectionStart();
                        String text = comment_text.getText().toString();
                        // Deleting needs a character before the cursor. If that character is "]",
                        // everything back to the nearest "[" before it is removed as one face
                        // token; otherwise only one character goes.
                        if (selection > 0) {
                            // Only the single character just before the cursor is tested for "]".
                            String text2 = text.substring(selection - 1, selection);
                            // Example: for the text "ab[x]" with the cursor at 5, the character
                            // before the cursor is "]", and lastIndexOf("[", 4) gives 2, so
                            // delete(2, 5) leaves "ab". For "a]" with no "[", only the "]" is
                            // removed.
                            if ("]".equals(text2) && text.lastIndexOf("[", selection - 1) >= 0) {
                                int start = text.lastIndexOf("[", selection - 1);
                                int end = selection;
                                comment_text.getText().delete(start, end);
                                return;
                            }
                            comment_text.getText().delete(selection - 1, selection);
                        }
                    }
                    // The one-character delete path does not return, so the delete key also goes
                    // through this check. Any emoji with a non-empty character is appended as a
                    // spannable face at the end of the text.
                    if (!TextUtils.isEmpty(emoji.getCharacter())) {
                        SpannableString spannableString = FaceConversionUtil
                                .getInstace().addFace(mContext, emoji.getId(),
                                        emoji.getCharacter());
                        comment_text.append(spannableString);
                    }
                }
            });
            // Seven fixed columns stretched to the width, with transparent selector and cache
            // hint, so pressed cells show no highlight.
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        initActionBarView("好友圈");
        tv_bg = (TextView) findViewById(R.id.friends_bg_tv);
        mActionBarView.setRightImageButton(R.drawable.photo,
                new ActionBarView.OnRightImageButtonClickListener() {

                    @Override
                    public void onClick(View button) {
                        // The guard stops repeated taps from stacking add-post screens until the
                        // activity resumes again.
                        if (hasAddNews) {
                            UIHelper.openAddNews(mContext, 13);
                            hasAddNews = false;
                        }
                    }
                });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        dynamic_list = (FriendListView) findViewById(R.id.dynamic_list);
        send_news = (LinearLayout) findViewById(R.id.send_news);

        send_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideRealSend();
            }
        });

        btn_send = (Button) findViewById(R.id.btn_send);
        comment_text = (EditText) findViewById(R.id.comment_text);

        dynimicAdapter = new DynimicAdapter(this, R.layout.dynamic_item, this);

        // The header is inflated on its own and handed to the list as its pull header. The name,
        // avatar, background and unread views are found in this header, not in the activity
        // layout.
        View pullView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.job_friends_market_head, null);
        person_name = (TextView) pullView.findViewById(R.id.person_name);
        person_icon = (ImageView) pullView.findViewById(R.id.person_icon);
        personal_bg = (ImageView) pullView.findViewById(R.id.personal_bg);
        unread_layout = (RelativeLayout) pullView.findViewById(R.id.unread_msg_size_layout);
        unread_btn = (Button) pullView.findViewById(R.id.unread_msg_size);

        nodata_img = (LinearLayout) findViewById(R.id.friends_img);
        dynamic_list.setPullHeaderView(pullView);
        dynamic_list.setCacheColorHint(0x00000000);
        dynamic_list.setDividerHeight(0);
        dynamic_list.setAdapter(dynimicAdapter);

        send_news.setVisibility(View.GONE);
        setListener();
    }

    /**
     * 设置界面事件监听
     */
    private void setListener() {
        // The unread button is inside the header and is shown only when updateView sees a non-zero
        // unread count.
        unread_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openUnreadMessage(mContext);
            }
        });

        person_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.openMyHomePage(mContext, userId);
            }
        });
        personal_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        comment_text.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // A touch on the input opens the keyboard only when it is judged hidden, because
                // showSoftInput toggles the keyboard rather than forcing it open. Returning false
                // lets the EditText handle the touch as usual.
                boolean isKeyboardShowing = checkKeyboardShowing(btn_send,
                        mContext, comment_text);
                if (!isKeyboardShowing) {
                    closeFace();
                    comment_text.requestFocus();
                    showSoftInput();
                }
                return false;
            }
        });

        dynamic_list.setOnRefreshListener(new FriendListView.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(FriendListView refreshView) {
                // After 500 ms the first page is requested again with the refresh flag, unless a
                // load is still pending, in which case the pull does nothing.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LOADING == 0) {
                            currentPage = 1;
                            loadData(true);
                        }
                    }
                }, 500);
            }
        });
        dynamic_list.setOnLoadMoreListener(new FriendListView.OnLoadMoreListener<ListView>() {
            @Override
            public void onLoadMore(FriendListView refreshView) {
                // The page number goes up only when a load actually starts, so a load-more that is
                // skipped does not move it.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LOADING == 0) {
                            currentPage++;
                            loadData(false);
                        }
                    }
                }, 500);
            }
        });
        dynamic_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch on the list closes the comment bar, clearing its text, and still lets
                // the list scroll.
                hideRealSend();
                return false;
            }
        });
        dynamic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 is ignored. Other positions open the detail screen with the UserNews
                // taken from the clicked row's tag.
                if (arg2 != 0)
                    UIHelper.openDynamicDetails(mContext, getUserNews(arg1),
                            false, arg2);
            }
        });
        dynamic_list.setMoveListenerListener(new FriendListView.OnMoveListener<ListView>() {

            @Override
            public void onMove(FriendListView refreshView) {
                // Hides the empty-feed hint as soon as the list is dragged.
                if (nodata_img.isShown()) {
                    nodata_img.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 根据数据条数显示或隐藏无数据提示
     */
    private void getCount() {
        // The adapter reports its item count here. A count of 0 shows the empty hint, and any
        // other count hides it if it is visible.
        dynimicAdapter.setOnDataSizeLisenter(new OnDataSizeLisenter() {
            @Override
            public void OnDataSize(int size) {

                if (size == 0) {
                    nodata_img.setVisibility(View.VISIBLE);
                } else {
                    if (nodata_img.isShown()) {
                        nodata_img.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 点击Item评论显示输入框界面
     */
    public void showRealsend(UserNews action, UserNewsComment newsComment) {
        // Stores the target post and, for a reply, the comment being answered; addComment reads
        // both. A null comment means a top-level comment, and the hint text changes to match.
        this.myUserNews = action;
        this.myNewsComment = newsComment;
        send_news.setVisibility(View.VISIBLE);
        comment_text.requestFocus();
        showSoftInput();
        if (myNewsComment == null) {
            comment_text.setHint("评论");
        } else {
            comment_text.setHint("回复" + myNewsComment.getNickName() + ":");
        }
        // A new listener replaces the old one on each call, so the send button always acts on the
        // latest target.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                btn_send.requestFocus();
                if (comment_text.getText().toString().equals(("")))
                    UIHelper.showToast(mContext, "评论不能为空");
                else {
                    addComment(itemPosition);
                }
            }
        });
    }

    private void addComment(int itemPosition) {
        // Builds a local copy of the comment from the logged-in user, with an empty string for a
        // missing avatar, and sends the request with a Handler in footer mode.
        if (comment_text.getText().toString().equals((""))) {
            UIHelper.showToast(mContext, "评论不能为空");
        } else {
            UserNewsComment userNewsComment = new UserNewsComment();
            User user = appContext.getLoginUserInfo();
            userNewsComment.setUserId(user.getUserId());
            userNewsComment.setNickName(user.getNickName());
            userNewsComment.setComment(comment_text.getText().toString());
            userNewsComment.setIcoPath(user.getAvatar() == null ? "" : user
                    .getAvatar());

            // A top-level comment has parent id "0". A reply uses the answered comment's id as
            // parent and also records its author as the recipient.
            if (myNewsComment == null) {
                userNewsComment.setParentId("0");
                jobFriendsBus.newsComment(
                        appContext.getLoginUserInfo().getUserId() + "", "0",
                        myUserNews.getNewsId() + "", comment_text.getText()
                                .toString(), "0", mContext, initHandler(false));

            } else {
                userNewsComment.setParentId(myNewsComment.getId() + "");
                userNewsComment.setToUid(myNewsComment.getUserId());
                userNewsComment.setToUname(myNewsComment.getNickName());
                jobFriendsBus.newsComment(appContext.getLoginUserInfo()
                                .getUserId() + "", myNewsComment.getId() + "",
                        myUserNews.getNewsId() + "", comment_text.getText()
                                .toString(), "0", mContext, initHandler(false));
            }

            // The comment is added to the post and the row refreshed right away, without waiting
            // for the server reply.
            myUserNews.getComments().add(userNewsComment);
            // hideRealSend clears the input, so it must stay after every read of comment_text
            // above.
            dynimicAdapter.updateUserNews(myUserNews, itemPosition + 1);
            hideRealSend();
        }
    }

    /**
     * 隐藏输入框
     */
    public void hideRealSend() {
        // Resets the whole input state: keyboard, bar, emoji panel and text.
        closeSoftInput();
        send_news.setVisibility(View.GONE);
        closeFace();
        comment_text.setText("");
    }

    /**
     * 获取朋友圈的数据
     */
    public void loadData(boolean isReference) {
        // Marks a request as in flight until its result Handler resets the flag. The stored
        // password is read from shared preferences and sent with the current page.
        LOADING = 1;
        String password = SharedPrefenceOperat.getNumPasswd(mContext,
                "number", "user_name");
        jobFriendsBus.loadFriendCups(mContext, initHandler(isReference),
                currentPage + "", "3", password);
    }

    /**
     * 创建处理加载结果的Handler
     */
    public Handler initHandler(final boolean isRefresh) {
        // Each request gets its own Handler that captures isRefresh, so a result ends the header
        // refresh or the footer load-more that started it.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Skips all view work once the activity is finishing. LOADING is reset on every
                // other message, whether it reports success or not.
                if (msg != null && !isFinishing()) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    LOADING = 0;
                    if (isRefresh) {
                        dynamic_list.onHeaderRefreshComplete();
                        dynamic_list.stopProgressBar();
                    } else {
                        dynamic_list.onFooterRefreshComplete();
                    }
                    // Only a message with what 0 and arg1 1 carries a FriendMarket in obj, and
                    // only that message updates the list.
                    if (msg.what == 0 && msg.arg1 == 1) {
                        updateView((FriendMarket) msg.obj, isRefresh);
                    }
                }
            }
        };
        return handler;
    }

    /**
     * 刷新屏幕数据
     */
    public void updateView(FriendMarket friendMarket, final boolean isRefresh) {
        User user = friendMarket.getUser();
        totalNews = friendMarket.getTotalNews();
        // The unread bar is shown only for a non-empty count other than "0"; nothing here hides it
        // again, that happens in the 109 result.
        if (!StringUtils.isEmpty(totalNews) && !totalNews.equals("0")) {
            unread_layout.setVisibility(View.VISIBLE);
            unread_btn.setText(totalNews + "条未读消息");
        }
        dynimicAdapter.setData(friendMarket.getNews(), isRefresh);

        // Header content comes from the user in the first result only; later pages and refreshes
        // update the list alone.
        if (isfrist) {
            isfrist = false;
            person_name.setText(user.getNickName());
            int i = R.drawable.boy_big;
            // A sex value of 1 picks the boy placeholder and any other value picks the girl one.
            // The chosen drawable is used for loading, empty-URI and failure.
            if (user.getSex() == 1) {
                i = R.drawable.boy_big;
            } else {
                i = R.drawable.girl_big;
            }
            // Options for the avatar: memory and disc cache, EXIF rotation, RGB_565 to save
            // memory, and corners rounded with radius 500.
            roundOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(i).showImageForEmptyUri(i)
                    .showImageOnFail(i).cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(500)).build();

            bgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.tu)
                    .showImageForEmptyUri(R.drawable.tu)
                    .showImageOnFail(R.drawable.tu).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(user.getAvatar(), person_icon, roundOptions);
            imageLoader.displayImage(user.getBackGg(), personal_bg, bgOptions);
        }

    }

    private UserNews getUserNews(View arg1) {
        UserNews myuUserNews;
        // Expects the UserNews to be stored as a view tag. If the clicked view is a TextView its
        // own tag is used; otherwise the tag of its friend_name_item child is used.
        if (arg1 instanceof TextView) {
            myuUserNews = (UserNews) arg1.getTag();
        } else {
            TextView textView = (TextView) arg1
                    .findViewById(R.id.friend_name_item);
            myuUserNews = (UserNews) textView.getTag();
        }
        return myuUserNews;
    }

    /**
     * 初始化点
     */
    private void initPoint() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // One 8x8 dot with 10-pixel side margins for each emoji page. The first dot gets the
        // highlighted drawable to match page 0.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 填充数据
     */
    private void initData() {
        // Page 0 is shown and current is set to 0 so that emoji taps read from the first adapter.
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(0);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps current in step with the pager so emoji clicks use the right adapter, then
                // moves the highlight dot.
                current = arg0;
                draw_Point(arg0);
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
     * 绘制小点
     *
     * @param index
     */
    public void draw_Point(int index) {
        // Only the dot at index is highlighted, so an index outside the dot list leaves every dot
        // plain.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /************************************************************
     * 函数名 : closeSoftInput
     * 描述 : 关闭输入法.
     */
    private void closeSoftInput() {
        // HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
        imm.hideSoftInputFromWindow(comment_text.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示输入法
     */
    private void showSoftInput() {
        // toggleSoftInput flips the keyboard state rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭表情区域界面
     */
    private void closeFace() {
        // Changes visibility only when the panel is visible, which makes repeated calls harmless;
        // showFace does the reverse.
        if (faceLinearLayout != null
                && faceLinearLayout.getVisibility() == View.VISIBLE) {
            faceLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delayed messages from the emoji button come here: what 1 shows the emoji panel and what 2
     * toggles the keyboard.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
     * 显示表情区域界面
     */
    private void showFace() {
        if (faceLinearLayout != null
                && faceLinearLayout.getVisibility() == View.GONE) {
            faceLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    private void showPopupWindow() {

        // The popup is built by a helper with the picture layout and popClickListener; tv_bg is
        // shown next to it.
        popupWindow = PopupwindowHelper.getPopupwindowHelper(mContext).creatPicPopupWindow(mContext, findViewById(R.id.friends), tv_bg, R.layout.popupwind_pic, popClickListener);
        tv_bg.setVisibility(View.VISIBLE);
    }

    /**
     * popupwindow点击监听器
     */
    private View.OnClickListener popClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.popup_pic_photo:
                    ImageUtils.startGallery(mContext);
                    break;
                case R.id.popup_pic_camera:
                    // Only the camera option stores uri, which the request-1002 branch later
                    // needs.
                    uri = ImageUtils.getBitmapUri();
                    ImageUtils.startCamera(mContext, uri);
                    break;
                default:
                    break;
            }
            // The popup closes after any tap, including taps on items that match no case.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * 上传好友圈背景图回调
     */
    private Handler myHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 0, arg1 1 is not checked here; the success toast needs what 0, arg1 3
                // and arg2 0, and any other reply is silent.
                if (msg.what == 0 && msg.arg1 == 3 && msg.arg2 == 0) {
                    UIHelper.showToast(mContext, "上传背景成功！");
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both picture sources end in the crop screen with request 108, and the 108 branch decodes
        // the cropped bitmap and uploads it.
        switch (requestCode) {
            case 1002:// 拍照
                // A cancelled capture, or no stored uri, returns early, which also skips
                // super.onActivityResult.
                if (resultCode != RESULT_CANCELED && uri != null) {
                    UIHelper.openClipPictureActivity(mContext, uri.getPath(), true, 108);
                } else {
                    return;
                }
                break;
            case 1001://调取图片
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The local uri is the picked item's content address, separate from
                            // the camera field. Its file path is read from the MediaStore DATA
                            // column; any failure is printed and the crop step is skipped.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(uri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String photoPath = cursor.getString(column_index);
                            UIHelper.openClipPictureActivity(mContext, photoPath, true, 108);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    // The result carries the row index under UserNewsPosition. If a "delete" key
                    // is present the row is removed; otherwise it is replaced by the returned
                    // UserNews.
                    Bundle b = data.getExtras();
                    int index = b.getInt("UserNewsPosition");

                    if (b.containsKey("delete")) {
                        dynimicAdapter.deleteNews(index);
                    } else {
                        UserNews myuUserNews = (UserNews) b.getSerializable("UserNews");
                        dynimicAdapter.updateUserNews(myuUserNews, index);
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK) {
                    // The cropped image arrives as bytes. Only if they decode to a bitmap is the
                    // header shown from the returned path and the bitmap uploaded.
                    byte[] bis = data.getByteArrayExtra("bitmap");
                    bg_Bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    picPath = data.getStringExtra("path");
                    if (bg_Bitmap != null) {
                        imageLoader.displayImage(picPath, personal_bg);
                        jobFriendsBus.upPic(myHandler(), mContext, user.getUserId(), "", bg_Bitmap);
                    }
                }
                break;
            case 109:
                // Hides the unread bar once the unread screen returns OK.
                if (resultCode == RESULT_OK) {
                    unread_layout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent data) {
        // The extra defaults to true, so only an intent that sets isfrash to false skips the
        // reload of page 1.
        if (data.getBooleanExtra("isfrash", true)) {
            currentPage = 1;
            loadData(true);
        }
        super.onNewIntent(data);
    }

    @Override
    protected void onResume() {
        // Re-arms the camera button each time the screen comes to the front.
        hasAddNews = true;
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment bar, and a second back finishes the screen. Every key,
        // back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (send_news.isShown())
                hideRealSend();
            else
                this.finish();
        }
        return false;
    }

    /**
     * 输入框显示时，按下发送按钮以外的区域即提交评论
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down-press on the send button while the button is showing submits the comment and
        // consumes the event, so the tap never reaches the button itself; every other event goes
        // through the normal dispatch.
        boolean itereptor = false;
        // The send-button area is checked only on ACTION_DOWN, so move and up events of the same
        // gesture are dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchOutsideView(btn_send, ev)) {
                if (btn_send.isShown()) {
                    btn_send.requestFocus();
                    if (comment_text.getText().toString().equals("")) {
                        UIHelper.showToast(mContext, "评论不能为空");
                    }
                    addComment(itemPosition);
                    itereptor = true;
                }
            }
        }
        // super.dispatchTouchEvent runs only when the event was not used above.
        if (!itereptor) {
            itereptor = super.dispatchTouchEvent(ev);
        }
        return itereptor;
    }
}
