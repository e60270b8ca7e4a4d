package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 群介绍：未加入的群的资料，可申请加入
 */
public class GroupProduct extends BaseActivityManager {

	private ChatGroup chatGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 与群资料同一界面，按钮改为申请加入
		setContentView(R.layout.group_data);
		chatGroup = (ChatGroup) getIntent().getExtras().getSerializable("chatGroup");
		initView();
	}

	private void initView() {
		initActionBarView(chatGroup.getName());
		imageLoader.displayImage(chatGroup.getIcoPath(), (ImageView) findViewById(R.id.gd_icon));
		imageLoader.displayImage(chatGroup.getAvatar(), (ImageView) findViewById(R.id.gd_admin_ico));
		((TextView) findViewById(R.id.gd_name)).setText(chatGroup.getName());
		((TextView) findViewById(R.id.gd_admin_name)).setText(chatGroup.getNickName());
		((TextView) findViewById(R.id.gd_number)).setText(chatGroup.getRoomId());
		((TextView) findViewById(R.id.gd_address)).setText(chatGroup.getCityName());
		((TextView) findViewById(R.id.gd_product)).setText(chatGroup.getDescrible());
		findViewById(R.id.gd_member_layout).setVisibility(View.GONE);
		Button apply = (Button) findViewById(R.id.gd_btn_exit);
		apply.setText("申请加入");
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openGroupApplay(mContext, chatGroup.getUserId() + "",
						chatGroup.getRoomId(), chatGroup.getOpenFireId(),
						chatGroup.getName());
			}
		});
	}
}
