/*
 * Shows another user's profile and lets the signed-in user send that user a friend request with a
 * short message. The basic fields come from the UserSearch passed in the intent and are shown at
 * once. getData then asks JobFriendsBus for the full profile, and the handler fills the photo grid
 * and unlocks the add button when the reply arrives. Sending the request also reports back through
 * the same handler, which closes the screen on success. Taps on the avatar or on a grid photo open
 * the picture viewer.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.adapter.circle.DisplayaddFriendAdapter;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.UserSearch;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CusGridView;
import com.lanberio.maljob.widget.InputPopupwindow;

import java.util.Map;

public class DisplayAddFriend extends BaseActivityManager implements
        View.OnClickListener {
    private ImageView pic;
    private TextView tv_name, tv_duity, tv_address, tv_signatrue;
    private Button btn_add;
    private CusGridView cusGridView;
    private PeopleNearbyInfo people;

    private String pic_path, name, duty, address, signatrue;
    private Long userId, loginId;
    private String[] pics;
    private JobFriendsBus jobFriendsBus;
    private UserSearch userSearch;
    private DisplayaddFriendAdapter displayaddFriendAdapter;

    /**
     * Becomes true only once the full profile has arrived; until then the add button does nothing.
     */
    private boolean LOADDATASTOP = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_friends_infor);
        // Obtained first because getData, later in onCreate, uses it.
        jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
        setUmeng();
        // getIntentData sets userId and the image options before getData and updateView use them.
        // initView must come before updateView and setLisenter, which need the bound views.
        getIntentData();
        getLoginInfor();
        initView();
        getData();
        setLisenter();
        updateView();

    }

    private void setUmeng() {
        mPageName = "添加好友页";
    }

    private void setDisplayImageOptions(int sex) {
        int res;
        // Sex value 1 selects the boy placeholder; any other value, including 0, selects the girl
        // one.
        if (sex == 1) { // 1 男
            res = R.drawable.boy;
        } else {
            res = R.drawable.girl;
        }
        options = ImageOptions.getDisplayImageOptions(res, 10);
    }

    private void getLoginInfor() {
        loginId = appContext.getLoginUserInfo().getUserId();
    }

    private void initView() {
        initActionBarView("添加好友");
        pic = (ImageView) findViewById(R.id.friend_infor_pic);
        tv_name = (TextView) findViewById(R.id.friend_infor_name);
        tv_duity = (TextView) findViewById(R.id.friend_infor_duty);
        tv_signatrue = (TextView) findViewById(R.id.friend_infor_signatrue);
        tv_address = (TextView) findViewById(R.id.friend_infor_address);
        btn_add = (Button) findViewById(R.id.friend_infor_add);
        cusGridView = (CusGridView) findViewById(R.id.friend_infor_gridview);
        displayaddFriendAdapter = new DisplayaddFriendAdapter(mContext,
                R.layout.search_item_photo);
        cusGridView.setAdapter(displayaddFriendAdapter);
        cusGridView.setOnItemClickListener(itemClickListener);
        setAvatarClicklisenter();

    }

    private void getIntentData() {
        userSearch = (UserSearch) this.getIntent().getExtras()
                .getSerializable("userSearch");
        if (userSearch == null) {
            UIHelper.showToast(mContext, "数据错误!");
        } else {
            userId = userSearch.getUserId();
            name = userSearch.getName();
            // Missing duty, city and signature become empty strings, so every text field holds a
            // non-null String.
            duty = userSearch.getDuty() == null ? "" : userSearch.getDuty();
            address = userSearch.getCityName() == null ? "" : userSearch
                    .getCityName();
            signatrue = userSearch.getSignature() == null ? "" : userSearch
                    .getSignature();
            // Concatenating with an empty string turns the avatar value into the String path that
            // the image loader and viewer take.
            pic_path = userSearch.getAvatar() + "";
            setDisplayImageOptions(userSearch.getSex());
        }
    }

    // 获取好友信息
    private void getData() {
        jobFriendsBus.getUserInfo(String.valueOf(userId), mContext, handler);
    }

    private void updateView() {
        tv_name.setText(name);
        tv_duity.setText(duty);
        tv_address.setText(address);
        tv_signatrue.setText(signatrue);
        imageLoader.displayImage(pic_path, pic, options);
    }

    // 头像点击
    private void setAvatarClicklisenter() {
        pic.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openDisplayPicture(mContext, pic_path);// 打开大图片
            }
        });
    }

    // 添加好友按键
    private void setLisenter() {
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (LOADDATASTOP) {// 好友信息加载完成后可用
            switch (v.getId()) {
            case R.id.friend_infor_add:

                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);// 切换软键盘
                PopupwindowHelper
                        .getPopupwindowHelper(mContext)
                        .creatInputPopupwindow(mContext,
                                findViewById(R.id.job_friends_info),
                                new InputPopupwindow.onMsgButtonClickListener() {
                                    @Override
                                    public void onClick(View button,
                                            String message) {
                                        // A null or empty message is replaced by a default
                                        // greeting, so the request always carries text.
                                        if (message == null) {
                                            message = "";
                                        }
                                        if (message.equals("")) {
                                            message = "您好";
                                        }
                                        // The request's outcome comes back to handler, where an
                                        // arg1 of 1 shows success and closes this screen.
                                        jobFriendsBus
                                                .inviteFriend(loginId, userId,
                                                        message, mContext,
                                                        handler);
                                    }
                                });
                break;
            }

        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, so no toast or
            // view update runs then.
            if (msg == null || isFinishing()) {
                return;
            }
            // Only what 0 is handled: arg1 1 is the request result and arg1 3 carries the
            // PeopleNearbyInfo profile; other values fall through.
            if (msg.what == 0) {
                if (msg.arg1 == 1) {
                    UIHelper.showToast(mContext, "申请成功");
                    finish();
                } else if (msg.arg1 == 3) {
                    people = (PeopleNearbyInfo) msg.obj;
                    pics = new String[people.getPics().size()];
                    // Each pics entry is a map, and its picPath value is copied in order, so a
                    // profile with three photos gives a three-path array for the grid.
                    for (int i = 0; i < people.getPics().size(); i++) {
                        pics[i] = (String) ((Map) people.getPics().get(i))
                                .get("picPath");
                    }
                    displayaddFriendAdapter.setData(pics);
                    LOADDATASTOP = true;
                }
            }
            super.handleMessage(msg);
        };
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            String[] picsPath;
            // The clicked view may be the ImageView itself or its row. In both cases the full path
            // array is read from the ImageView's tag, so the viewer can page through every photo,
            // starting at the tapped position.
            if (v instanceof ImageView) {
                picsPath = (String[]) v.getTag(); // 获取ImageView上的路径信息
            } else {
                ImageView photo = (ImageView) v
                        .findViewById(R.id.search_item_photo);
                picsPath = (String[]) photo.getTag(); // 获取ImageView上的路径信息
            }
            UIHelper.openDisplayPicture(mContext, picsPath, position, false); // 打开所有的图片
        }
    };

}
