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
		setContentView(R.layout.group_product);
		chatGroup = (ChatGroup) getIntent().getExtras().getSerializable("chatGroup");
		initView();
	}

	private void initView() {
		initActionBarView(chatGroup.getName());
		imageLoader.displayImage(chatGroup.getIcoPath(), (ImageView) findViewById(R.id.gp_icon));
		((TextView) findViewById(R.id.gp_name)).setText(chatGroup.getName());
		((TextView) findViewById(R.id.gp_admin_name)).setText(chatGroup.getNickName());
		((TextView) findViewById(R.id.gp_number)).setText(chatGroup.getRoomId());
		((TextView) findViewById(R.id.gp_address)).setText(chatGroup.getCityName());
		((TextView) findViewById(R.id.gp_product)).setText(chatGroup.getDescrible());
		Button apply = (Button) findViewById(R.id.gp_btn_apply);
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
