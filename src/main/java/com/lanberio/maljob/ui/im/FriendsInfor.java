/*
 * Shows another user's profile after fetching it asynchronously. onCreate reads "userId" from the
 * intent and the logged-in user's id, binds the views, hides the add button when the two ids
 * match, and then asks JobFriendsBus to load the profile, which reports back through handler. A
 * message with what 0 and arg1 3 fills the text fields, avatar and photo grid, and only then sets
 * LOADDATASTOP so that clicks on the header and the send button take effect. Tapping the avatar
 * opens it full screen, and tapping a grid photo or the header opens the user's home page.
 */
package com.lanberio.maljob.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.adapter.circle.DisplayaddFriendAdapter;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CusGridView;

import java.util.Map;

/**
 * 好友详细信息
 */
public class FriendsInfor extends BaseActivityManager implements View.OnClickListener {

	/** 处理数据的bus */
	private JobFriendsBus jobFriendsBus;

	/** 布局 */
	private RelativeLayout icon_layout;
	private ImageView pic;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_signatrue;
	private TextView tv_address;
	private Button btn_send;

	/** 相册 */
	private CusGridView cusGridView;
	private DisplayaddFriendAdapter displayaddFriendAdapter;
	private PeopleNearbyInfo people;

	/** 数据 */
	private String name;
	private String sex;
	private String signatrue;
	private String address;
	private String[] pics;

	/** 查看的用户id */
	private Long userId;

	/** 图片的地址 */
	private String pic_path = "";

	/**
	 * Compared with userId in hasLoginUser to detect viewing one's own profile.
	 */
	private Long loginId;

	/** 判断刷新是否停止 */
	private boolean LOADDATASTOP = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_friends_infor);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);

		setUmeng();
		// The order matters: both ids must be read, and btn_send must be bound in initView, before
		// hasLoginUser compares them.
		getIntentData();
		getLoginInfor();
		initView();
		hasLoginUser();
		getData();
		setLisenter();
	}
	private void setUmeng() {
		mPageName = "个人详细资料页";
	}
	/**
	 * 使不同的性别加载的图片不一样
	 * 
	 * @param sex
	 */
	private void setDisplayImageOptions(int sex) {
		int res = R.drawable.boy;

		// A sex of 1 picks the boy drawable and any other value picks the girl drawable, matching
		// the text mapping in getUserInfor.
		if (sex == 1)
			res = R.drawable.boy;
		else
			res = R.drawable.girl;

		options = ImageOptions.getDisplayImageOptions(res);
	}

	/**
	 * 获得登录者的id
	 */
	private void getLoginInfor() {
		// getLoginUserInfo must return a user; the id feeds the own-profile check.
		loginId = appContext.getLoginUserInfo().getUserId();
	}

	/**
	 * 如果登录的是本人，则把加好友的按钮去掉
	 */
	private boolean hasLoginUser() {
		boolean flag = false;

		// Long.equals compares values, so 42 equals 42, and it is false when userId is null;
		// loginId itself must not be null.
		if (loginId.equals(userId)) {
			btn_send.setVisibility(View.GONE);
			flag = true;
		}

		return flag;
	}

	/**
	 * 初始化里面的控件
	 */
	private void initView() {
		initActionBarView("个人详细资料");

		icon_layout = (RelativeLayout) findViewById(R.id.chat_infor_layout);
		pic = (ImageView) findViewById(R.id.chat_infor_pic);
		tv_name = (TextView) findViewById(R.id.chat_infor_name);
		tv_sex = (TextView) findViewById(R.id.chat_infor_sex);
		tv_signatrue = (TextView) findViewById(R.id.chat_infor_signatrue);
		tv_address = (TextView) findViewById(R.id.chat_infor_address);
		btn_send = (Button) findViewById(R.id.chat_infor_add);
		cusGridView = (CusGridView) findViewById(R.id.chat_infor_gridview);

		displayaddFriendAdapter = new DisplayaddFriendAdapter(mContext, R.layout.search_item_photo);
		cusGridView.setAdapter(displayaddFriendAdapter);
		cusGridView.setOnItemClickListener(itemClickListener);

		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pic_path is empty until the profile message arrives.
				UIHelper.openDisplayPicture(mContext, pic_path);
			}
		});
		icon_layout.setOnClickListener(this);

	}

	/**
	 * 获得上个页面传来的数据
	 */
	private void getIntentData() {
		// Missing key gives -1; the extras bundle itself must exist.
		userId = getIntent().getExtras().getLong("userId", -1);
	}

	/**
	 * 填充数据
	 */
	private void getUserInfor(User user) {
		if (user != null) {
			name = user.getNickName();
			sex = user.getSex() == 1 ? "男" : "女";
			address = user.getAddress() == null ? "" : user.getAddress();
			signatrue = user.getSignature() == null ? "" : user.getSignature();
			// Concatenating with "" turns a null avatar into the text "null".
			pic_path = user.getAvatar() + "";
			setDisplayImageOptions(user.getSex());// 通过性别获得默认的图片
		}
	}

	/**
	 * 并且初始化网络访问的数据
	 */
	private void getData() {
		// The id is sent as text, for example "-1" when the extra was missing; the result arrives
		// later on handler.
		jobFriendsBus.getUserInfo(String.valueOf(userId), mContext, handler);
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		tv_name.setText(name);
		tv_sex.setText(sex);
		tv_address.setText(address);
		tv_signatrue.setText(signatrue);

		// options was set by setDisplayImageOptions in getUserInfor, so the placeholder follows
		// the user's sex.
		imageLoader.displayImage(pic_path, pic, options);
	}

	/**
	 * 设置点击监听
	 */
	private void setLisenter() {
		btn_send.setOnClickListener(this);
	}

	// 点击相册图片打开主页
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			UIHelper.openMyHomePage(mContext, userId);
		}
	};

	@Override
	public void onClick(View v) {
		if (!LOADDATASTOP)
			return;

		switch (v.getId()) {
		case R.id.chat_infor_layout:
			UIHelper.openMyHomePage(mContext, userId);
			break;
		// As the last case, it needs no break; this is also reached when the add button is
		// visible.
		case R.id.chat_infor_add:
			UIHelper.openChat(mContext, userId, 1);
		}
	}

	/** handler */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// Skips updates once the activity is closing, since its views are no longer shown.
			if (msg == null || isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 0:
				// Only arg1 3 is handled as the profile result; other values fall through without
				// changes.
				if (msg.arg1 == 3) {
					people = (PeopleNearbyInfo) msg.obj;
					getUserInfor(people.getUser());
					updateView();

					// Each entry is a Map whose "picPath" value becomes a grid item; 3 entries
					// give a 3-element array.
					pics = new String[people.getPics().size()];
					for (int i = 0; i < people.getPics().size(); i++)
						pics[i] = (String) ((Map) people.getPics().get(i)).get("picPath");
					displayaddFriendAdapter.setData(pics);

					// 停止刷新
					LOADDATASTOP = true;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
}
