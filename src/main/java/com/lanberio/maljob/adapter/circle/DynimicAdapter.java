/*
 * Binds a list of social posts to row views for an Android list, one row per post, with author,
 * text, time, likes, comments, pictures and an optional forwarded item. getView fills a shared
 * holder for the current row, then builds per-row child adapters and listeners, and setShareText
 * relies on that holder being set first. Like clicks change the post's like list in memory, redraw
 * the list and send the action to JobFriendsBus. A long press opens a copy/delete/forward popup.
 * Deletes finish in DelHandler, which finds the post again by id when the server replies. All row
 * data lives in listItems, which setData replaces or extends.
 */
package com.lanberio.maljob.adapter.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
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
import com.lanberio.core.tools.BaseTools;
import com.lanberio.core.utils.DateTools;
import com.lanberio.core.utils.FaceConversionUtil;
import com.lanberio.maljob.adapter.ClipAdapter;
import com.lanberio.maljob.adapter.OnDataSizeLisenter;
import com.lanberio.maljob.bean.circle.NewsZan;
import com.lanberio.maljob.bean.circle.ShareNews;
import com.lanberio.maljob.bean.circle.UserNews;
import com.lanberio.maljob.bean.circle.UserNewsComment;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.AppContext;
import com.lanberio.maljob.widget.ClipPopupwindow;
import com.lanberio.maljob.widget.CusGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DynimicAdapter extends BaseAdapter {
    private static final String TAG = "EnterpriseTypeAdapter.class";
    private Context mContext;
    /**
     * Rows in display order. It stays null until setData is called with isReference true, so
     * getCount reports 0 until then.
     */
    public List<UserNews> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private JobFriendsBus jobFriendsBus;
    /**
     * These three adapters are rebuilt for each row in getView, so each field only holds the one
     * made for the row bound last.
     */
    private LaudAdapter laudAdapter;
    private CommentAdapter commentAdapter;
    private IconAdapter iconAdapter;
    /**
     * One like entry for the logged-in user. The same instance is added to the like list of every
     * post the user likes in this adapter.
     */
    private NewsZan myNewsZan;
    private Long userId;
    private User user;
    private DisplayImageOptions picOptions;
    // 点击动态中的图片时打开大图浏览
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String[] picsPath;
            // The clicked grid cell is either the ImageView itself or a layout holding img_icon.
            // Its tag carries the String[] of all the post's picture paths, and position picks
            // which one opens first.
            if (view instanceof ImageView) {
                picsPath = (String[]) view.getTag();
            } else {
                ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
                picsPath = (String[]) imageView.getTag();
            }
            UIHelper.openDisplayPicture(mContext, picsPath, position, false);
        }
    };
    private CommentAdapter.inputListener inputListener;
    private ProgressDialog dialog;
    /**
     * The popup labels and the popup adapter are shared by all ClipLongClick listeners. Each long
     * press refills them before the popup is shown.
     */
    private String[] clipdata;
    private ClipAdapter clipAdapter;
    private int itemViewResource;// 自定义视图ID
    /**
     * Holder of the row being bound. It is reassigned on every getView call, and setShareText
     * reads it, so it must only be used during that call.
     */
    private ListItemView listItemView = null;
    private CommentAdapter.updateViewListener viewListener;

    /**
     * Needs a logged-in user: user.getUserId() is read here, and userId is later compared by
     * equals with each post's and each like's owner.
     */
    public DynimicAdapter(Context context, int itemViewResource, CommentAdapter.inputListener inputListener) {
        this.mContext = context;
        this.listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
        this.itemViewResource = itemViewResource;
        this.jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
        this.inputListener = inputListener;
        this.clipAdapter = new ClipAdapter(context);
        initOptions();
        this.user = AppContext.getInstance().getLoginUserInfo();
        this.userId = user.getUserId();
        initNewsZan();
        viewListener = new myUpdateViewListener();
    }

    private OnDataSizeLisenter dataLisenter;

    public void setOnDataSizeLisenter(OnDataSizeLisenter dataLisenter) {
        this.dataLisenter = dataLisenter;
    }


    private void initNewsZan() {
        myNewsZan = new NewsZan();
        myNewsZan.setUserId(user.getUserId());
        // A null avatar is stored as an empty string, not null.
        myNewsZan.setIcoPath(user.getAvatar() == null ? "" : user.getAvatar());

    }

    private void initOptions() {
        picOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.boy)        //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.boy)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.boy)    //设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .cacheInMemory(true)     // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)         // 设置下载的图片是否缓存在SD卡中
                .build();


    }


    /**
     * Passes the current row count to the listener set by setOnDataSizeLisenter. Nothing happens
     * if no listener is set.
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
     * @param list
     * @param isReference true数据将直接引用，否则将在listItems的基础上添加数据
     */
    public void setData(List<UserNews> list, boolean isReference) {
        // A null list changes nothing and triggers no redraw. With isReference false, the rows are
        // appended to the existing list, so listItems must already be non-null; for example 10
        // rows plus 5 makes the listener report 15.
        if (list != null) {

            if (isReference) {
                listItems = list;
            } else {
                listItems.addAll(list);
            }
            getDataSize(listItems.size());
            notifyDataSetChanged();

        }

    }


    /**
     * The position is one-based. Position 3 replaces listItems index 2, in step with the position
     * + 1 that getView passes to openDynamicDetails.
     */
    public void updateUserNews(UserNews userNews, int position) {
        listItems.remove(position - 1);
        listItems.add(position - 1, userNews);
        notifyDataSetChanged();
    }


    /**
     * 根据消息在你列表中的位置来删除一条消息
     */
    public void deleteNews(int position) {
        if (position == -1)
            return;
        // Same one-based position as updateUserNews. Position 1 removes index 0. Positions whose
        // index is at or past the end are ignored.
        if (position - 1 < listItems.size()) {
            listItems.remove(position - 1);
            notifyDataSetChanged();
        }

    }

    @Override
    public Object getItem(int position) {
        // getItem returns the UserNews at the zero-based index, while getItemId simply echoes the
        // position.
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        if (convertView == null) {
            // The row is inflated without a parent. On a recycled view, the holder is read back
            // from the tag instead of finding the children again.
            convertView = listContainer.inflate(itemViewResource, null);
            listItemView = new ListItemView();
            listItemView.friend_icon = (ImageView) convertView.findViewById(R.id.friend_icon_item);
            listItemView.friend_name = (TextView) convertView.findViewById(R.id.friend_name_item);
            listItemView.dynimc_text = (TextView) convertView.findViewById(R.id.dynimc_text_item);
            listItemView.dynimc_time = (TextView) convertView.findViewById(R.id.dynimc_time_item);
            listItemView.laud_person = (CusGridView) convertView.findViewById(R.id.laud_person_item);
            listItemView.icon_person = (CusGridView) convertView.findViewById(R.id.dynimc_gridview_icon_item);
            listItemView.comments_real = (RelativeLayout) convertView.findViewById(R.id.comments_real_item);
            listItemView.laud_persons_real = (RelativeLayout) convertView.findViewById(R.id.laud_person_real_item);
            listItemView.comment_list = (ListView) convertView.findViewById(R.id.comments_item);
            listItemView.laud_tv = (TextView) convertView.findViewById(R.id.laud_tv_item);

            listItemView.zan_ll = (LinearLayout) convertView.findViewById(R.id.dy_item_zan_ll_item);
            listItemView.comment_ll = (LinearLayout) convertView.findViewById(R.id.dy_item_comment_ll_item);
            listItemView.gridview_ll = (LinearLayout) convertView.findViewById(R.id.dynimc_gridview_ll_item);
            listItemView.dynimc_text_layout = (LinearLayout) convertView.findViewById(R.id.dynimc_text_layout_item);
            listItemView.dynimc_stext_layout = (LinearLayout) convertView.findViewById(R.id.dynimc_stext_layout_item);
            listItemView.dynimc_stext = (TextView) convertView.findViewById(R.id.dynimc_stext_item);
            listItemView.state_title = (TextView) convertView.findViewById(R.id.state_title_item);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        final UserNews userNews = listItems.get(position);
        if (userNews != null) {
            // The logged-in user's own posts show their current nickname. Other posts show the
            // remark carried by the post.
            if (isLoginUser(userNews)) {
                listItemView.friend_name.setText(user.getNickName());
            } else {
                listItemView.friend_name.setText(userNews.getRemark());
            }

            listItemView.friend_name.setTag(userNews);
            ImageLoader.getInstance().displayImage(userNews.getAvatar(), listItemView.friend_icon, picOptions, new AnimateFirstDisplayListener());
            listItemView.friend_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    UIHelper.openPeopleNearbyDetails(mContext, userNews.getAvatar(), userNews.getUserId(), -1.0F, 4);

                }
            });
            listItemView.friend_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    UIHelper.openPeopleNearbyDetails(mContext, userNews.getAvatar(), userNews.getUserId(), -1.0F, 4);
                }
            });
            // 0 marks the user's own post and 1 another user's. ClipLongClick turns this into the
            // popup options (copy/delete/cancel or copy/cancel).
            int msgType = 0;
            if (isLoginUser(userNews)) {
                msgType = 0;
            } else {
                msgType = 1;
            }


            // Click and long-click handlers are only attached when the text is non-empty. An empty
            // text hides the whole text layout.
            if (userNews.getDetail() != null && !userNews.getDetail().equals("")) {
                listItemView.dynimc_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIHelper.openDynamicDetails(mContext, userNews, false, position + 1);
                    }
                });
                listItemView.dynimc_text.setOnLongClickListener(new ClipLongClick(userNews.getDetail(), msgType, position, userNews, this));
                listItemView.dynimc_text_layout.setVisibility(View.VISIBLE);
            } else {
                listItemView.dynimc_text_layout.setVisibility(View.GONE);
            }
            // The text is turned into a SpannableString by FaceConversionUtil before it is shown.
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, userNews.getDetail());
            listItemView.dynimc_text.setText(spannableString);

            // Must run after listItemView has been set for this row, because setShareText writes
            // into that holder.
            setShareText(userNews, position, msgType);

            String date = userNews.getCreateTime();


            // If the create time can't be parsed, the stack trace is printed and the time text is
            // not updated for this bind.
            try {
                listItemView.dynimc_time.setText(DateTools.setTimeSolt(date));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            listItemView.comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (inputListener != null) {
                        inputListener.input(userNews, null, position);
                    }
                }
            });

            // Index of the logged-in user's like in this post's like list, or -1. myZanListener
            // later removes the like at this index.
            final int postion = onUserHasZan(userNews.getZans());
            boolean isZan = (postion == -1) ? false : true;
            if (userNews.getZans() != null && userNews.getZans().size() > 0) {
                listItemView.laud_persons_real.setVisibility(View.VISIBLE);
            } else {
                listItemView.laud_persons_real.setVisibility(View.GONE);
            }

            // The code sent to the server for this row's next like click. 1 when the post is
            // already liked, so the click unlikes it; 0 when it is not liked, so the click likes
            // it.
            final int type;
            if (isZan) {

                listItemView.laud_tv.setText("已赞");

                type = 1;
            } else {
                listItemView.laud_tv.setText("赞");
                type = 0;
            }


            // ================================================给每个item的场地添加点赞的人nickname

            laudAdapter = new LaudAdapter(mContext, R.layout.dynamic_item_laud_item);
            // A fresh LaudAdapter is attached for each bind and gets the post's like list, so the
            // like grid always shows the current likes.
            listItemView.laud_person.setAdapter(laudAdapter);
            laudAdapter.setData(userNews.getZans());

            // The listener keeps the like label, the like layout and this row's LaudAdapter, so a
            // click can update them before the full redraw.
            listItemView.zan_ll.setOnClickListener(
                    new myZanListener(userNews, type, isZan, listItemView.laud_tv, postion, listItemView.laud_persons_real, laudAdapter));

            listItemView.laud_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The avatar argument is null here; only the user id is taken from the clicked
                    // like's NewsZan.
                    UIHelper.openPeopleNearbyDetails(mContext, null, getNewsZan(arg1).getUserId(), -1.0F, 4);

                }
            });
            // ===============================================给每个item的评论添加数据

            if (userNews.getComments() != null && userNews.getComments().size() > 0) {

                // The comment adapter gets the zero-based row position and myUpdateViewListener. A
                // comment change can then replace this row's post in listItems by that index.
                listItemView.comments_real.setVisibility(View.VISIBLE);
                commentAdapter = new CommentAdapter(mContext, R.layout.dynamic_item_comment_item);
                listItemView.comment_list.setAdapter(commentAdapter);
                commentAdapter.setData(userNews);
                commentAdapter.setItemPosition(position);
                commentAdapter.setinputListener(inputListener);
                commentAdapter.setUpdateViewListener(viewListener);

            } else {
                listItemView.comments_real.setVisibility(View.GONE);
            }


            // ===============================================给每个item的图标填充图片

            List<Map<String, String>> pics = userNews.getPics();
            // Expects a non-null picture list, which may be empty. An empty list hides the picture
            // grid.
            int size = pics.size();
            if (size > 0) {
                listItemView.gridview_ll.setVisibility(View.VISIBLE);
                listItemView.icon_person.setOnItemClickListener(itemClickListener);
                 // A new IconAdapter is attached per bind and is given the post's picture maps.
                 iconAdapter = new IconAdapter(mContext, R.layout.dynamic_item_icon_item);
                listItemView.icon_person.setAdapter(iconAdapter);
                iconAdapter.setData(pics);
            } else {
                listItemView.gridview_ll.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 判断是否为登陆用户
     *
     * @param userNews
     * @return
     */
    private boolean isLoginUser(UserNews userNews) {

        // Compares the two Long ids by value, as onUserHasZan does.
        return userId.equals(userNews.getUserId());

    }

    /**
     * 设置被分享人的数据
     *
     * @param userNews
     * @param position
     * @param msgType
     */
    private void setShareText(UserNews userNews, int position, int msgType) {

        // A forward id above 0 marks a post that forwards another item. Its text, a title built
        // from the poster's nickname, a long-click popup and a click that opens the shared item
        // are then shown.
        if (userNews.getForwordId() > 0) {

            ShareNews news = userNews.getForword();
            listItemView.dynimc_stext_layout.setVisibility(View.VISIBLE);
            listItemView.state_title.setVisibility(View.VISIBLE);
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, news.getDetail());
            listItemView.dynimc_stext.setText(spannableString);
            listItemView.state_title.setText(userNews.getNickName() + "分享了一个链接");
            // Own forwarded posts get type 0 (copy/delete/cancel). Others get type 2
            // (copy/forward/cancel), whose forward action uses getForword().
            int i = isLoginUser(userNews) ? 0 : 2;
            listItemView.dynimc_stext.setOnLongClickListener(new ClipLongClick(news.getDetail(), i, position, userNews, this));
            openShareDetail(listItemView.dynimc_stext, news.getId(), news.getDetail(), news.getPicPath());
        } else {
            listItemView.dynimc_stext_layout.setVisibility(View.GONE);
            listItemView.state_title.setVisibility(View.GONE);
        }


    }

    /**
     * Finds the NewsZan of a clicked like cell, either from the ImageView's own tag or from the
     * laud_icon inside the cell.
     */
    public NewsZan getNewsZan(View view) {
        NewsZan newsZan;
        if (view instanceof ImageView) {
            newsZan = (NewsZan) view.getTag();
        } else {
            ImageView v = (ImageView) view.findViewById(R.id.laud_icon);
            newsZan = (NewsZan) v.getTag();
        }
        return newsZan;
    }

    /**
     * Same lookup as getNewsZan, for a comment: the tag is read from the ImageView itself or from
     * the comment_name TextView inside the view.
     */
    public UserNewsComment getNewsComment(View view) {
        UserNewsComment newsComment;
        if (view instanceof ImageView) {
            newsComment = (UserNewsComment) view.getTag();
        } else {
            TextView v = (TextView) view.findViewById(R.id.comment_name);
            newsComment = (UserNewsComment) v.getTag();
        }
        return newsComment;
    }


    /**
     * 得到handler对象
     */
    public Handler initHandler() {

        // A plain Handler with no handleMessage override, tied to the Looper of the calling
        // thread. Replies sent to it for likes have no effect here.
        Handler handler = new Handler() {

        };


        return handler;
    }


    /**
     * 判断是否为用户自己 ,并返回自己点赞的position
     *
     * @param newsZans
     * @return
     */
    private int onUserHasZan(List<NewsZan> newsZans) {
        // Compares by Long equals. For example, likes by users 7 and 12 with userId 12 return 1; a
        // null or empty list returns -1.
        if (newsZans == null || newsZans.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < newsZans.size(); i++) {

            if (userId.equals(newsZans.get(i).getUserId())) {

                return i;
            }
        }

        return -1;
    }


    /**
     * 实现点赞
     * 封装存放监听器的变量
     */
    class myZanListener implements View.OnClickListener {
        /**
         * Values captured when the row is bound. Only isZan changes after that, flipped on each
         * click until the redraw attaches a new listener.
         */
        private UserNews userNews;
        private int type;
        private boolean isZan;
        private TextView textView;
        private int postion;
        private RelativeLayout layout;
        private LaudAdapter laudAdapter;

        public myZanListener(UserNews userNews, int type, boolean isZan, TextView textView, int postion, RelativeLayout layout, LaudAdapter adapter) {
            this.userNews = userNews;
            this.type = type;
            this.isZan = isZan;
            this.textView = textView;
            this.postion = postion;
            this.layout = layout;
            laudAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The like list is changed in memory right away, before the server call. Liking
            // appends the shared myNewsZan; unliking removes by the index captured at bind time.
            isZan = !this.isZan;
            // A post that nobody has liked may come without a like list.
            if (userNews.getZans() == null) {
                userNews.setZans(new ArrayList<NewsZan>());
            }
            if (isZan) {
                textView.setText("已赞");
                userNews.getZans().add(myNewsZan);
            } else {
                textView.setText("赞");
                // remove(int) removes by index, not by object. With likes [A, me, B] and postion
                // 1, the user's entry is removed.
                userNews.getZans().remove(postion);
            }
            if (userNews.getZans().size() > 0) {
                if (layout.getVisibility() == View.GONE)
                    layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            laudAdapter.setData(userNews.getZans());
            // The redraw rebuilds this row with a new listener, a new type and a new postion taken
            // from the changed list. The server request then sends userId, the post id and the
            // bind-time type as strings.
            notifyDataSetChanged();
            //上传服务器的自己的userId
            jobFriendsBus.newsZan(userId + "", userNews.getNewsId() + "", type + "", mContext, initHandler());
        }
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener instance. It holds each image
         * URI that has already faded in once and grows with each new URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI in this list fades in over 500 ms. Later
                // loads of that URI are shown without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 长按friend的状态
     *
     * @title ClipLongClick
     */
    private class ClipLongClick implements View.OnLongClickListener {

        private String content;
        private int type;
        private int msgposition;
        private UserNews userNews;
        private DynimicAdapter adapter;
        private Long msgId;

        public ClipLongClick(String content, int type, int msgposition, UserNews userNews, DynimicAdapter adapter) {
            this.content = content;
            this.type = type;
            this.msgposition = msgposition;
            this.userNews = userNews;
            msgId = userNews.getNewsId();
            this.adapter = adapter;
        }

        /**
         * 为长安时弹出的框赋值
         */
        private void setData() {
            // Type 0 gives three options with delete, type 1 gives two, and type 2 gives three
            // with forward. The index of the chosen option is what onClick(int) switches on.
            switch (type) {
                case 0:
                    clipdata = new String[]{"复制", "删除", "取消"};
                    break;
                case 1:
                    clipdata = new String[]{"复制", "取消"};
                    break;
                case 2:
                    clipdata = new String[]{"复制", "转发", "取消"};
                    break;
            }
            clipAdapter.setData(clipdata);
        }

        @Override
        public boolean onLongClick(View v) {
            setData();
            // The popup is anchored to the R.id.friends view of the hosting screen, so mContext
            // must be an Activity whose layout contains that view.
            PopupwindowHelper
                    .getPopupwindowHelper(mContext)
                    .createClipPopupwindow(((Activity) mContext).findViewById(R.id.friends), clipAdapter, new ClipPopupwindow.ClipItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                            ClipLongClick.this.onClick(position);
                        }
                    });
            // Returning true consumes the long press.
            return true;
        }

        /**
         * 单击操作
         */
        private void onClick(int position) {
            // The type picks the option list and position is the index in it. The last option,
            // cancel, falls into default and does nothing.
            switch (type) {
                case 0:

                    switch (position) {

                        //复制
                        case 0:
                            BaseTools.setClipText(mContext, content);

                            break;
                        //删除
                        case 1:

                            // The progress dialog is kept in the shared dialog field so that
                            // disposeMsg can cancel it when the reply arrives.
                            dialog = UIHelper.progressDialog(mContext, "删除中....");
                            // When the server reports success, DelHandler removes the post with
                            // this id from the list, wherever it is at that time.
                            DelHandler delHandler = new DelHandler((Activity) mContext, adapter, msgposition);
                            delHandler.newsId = msgId;
                            JobFriendsBus.getJobFriendsBus(mContext).deleteNews(delHandler, mContext, msgId);


                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (position) {

                        //复制
                        case 0:

                            BaseTools.setClipText(mContext, content);

                            break;

                        default:
                            break;
                    }
                    break;
                case 2:

                    switch (position) {

                        //复制
                        case 0:
                            BaseTools.setClipText(mContext, content);

                            break;
                        //转发
                        case 1:
                            // Opens the share screen with the forwarded item's text, picture path
                            // and id; the item is not changed here.
                            UIHelper.openNewsShare(mContext, userNews.getForword().getDetail(), userNews.getForword().getPicPath(), 0, userNews.getForword().getId());
                            break;

                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 文章详情界面
     */
    private void openShareDetail(TextView textView, final Long newsId, final String title, final String picPath) {
        // The id, title and picture path are captured when the row is bound, and each click opens
        // the detail screen with those values.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openShareDetail(mContext, newsId, title, picPath);
            }
        });
    }


    /**
     * 删除的消息已经删除的的handler
     *
     * @title DelHandler
     */
    private static class DelHandler extends Handler {
        /**
         * Holds the activity weakly and the adapter strongly. Replies that arrive after the
         * activity is gone or finishing are dropped.
         */
        private final WeakReference<Activity> mActivity;
        private DynimicAdapter adapter;
        private int msgposition;
        private Long newsId;

        public DelHandler(Activity activity, DynimicAdapter adapter, int msgposition) {
            this.mActivity = new WeakReference<Activity>(activity);
            this.adapter = adapter;
            this.msgposition = msgposition;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null || msg == null || mActivity.get().isFinishing()) {
                return;
            } else {
                // The row index is looked up by newsId at reply time; the stored msgposition is
                // not passed on.
                adapter.disposeMsg(msg, adapter.indexOfNews(newsId));
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Only what == 0 removes the row; every reply closes the progress dialog.
     */
    private void disposeMsg(Message msg, int msgposition) {

        // The dialog is cancelled for any reply code, but only if it is still showing.
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
        switch (msg.what) {
            case 0:
                // -1 means the post is no longer in the list.
                if (msgposition >= 0) {
                    listItems.remove(msgposition);
                    notifyDataSetChanged();
                }
                break;


        }


    }

    private int indexOfNews(Long newsId) {
        // Linear search that skips null rows. A null newsId never matches and yields -1, which
        // disposeMsg ignores.
        for (int i = 0; i < listItems.size(); i++) {
            UserNews news = listItems.get(i);
            if (news != null && newsId != null && newsId.equals(news.getNewsId()))
                return i;
        }
        return -1;
    }

    private class myUpdateViewListener implements CommentAdapter.updateViewListener {
        @Override
        public void updateView(UserNews userNews, int itemPosition) {
            // Unlike updateUserNews, itemPosition here is zero-based: it is the same value getView
            // passed to commentAdapter.setItemPosition.
            listItems.remove(itemPosition);
            listItems.add(itemPosition, userNews);
            notifyDataSetChanged();
        }
    }

    /**
     * View holder stored in each row's tag, so child views are looked up once per inflated row.
     */
    static class ListItemView {
        public RelativeLayout comments_real;
        public RelativeLayout laud_persons_real;
        public ImageView friend_icon;
        public TextView friend_name;
        public CusGridView laud_person;
        public CusGridView icon_person;
        public TextView dynimc_text;
        public TextView dynimc_time;
        public TextView laud_tv;
        public LinearLayout zan_ll;
        public LinearLayout comment_ll;
        public LinearLayout gridview_ll;
        private LinearLayout dynimc_text_layout;
        private LinearLayout dynimc_stext_layout;
        public TextView state_title;
        public TextView dynimc_stext;

        public ListView comment_list;
    }


}
