/*
 * Lets the user edit their skills in two grids, where tapping a skill in one grid moves it to the
 * other. The current skills come from the "skill" extra, and the full list comes from
 * UserBus.getSkills, shown without the current ones. Save sends the current ids. On success the
 * logged-in user's skill ids and names are updated, and the list is sent back to the caller chosen
 * by "request".
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.menu.SkillGridAdapter;
import com.lanberio.maljob.bean.personcenter.Skill;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.lanberio.maljob.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改技能：在全部技能里添加、在我的技能里删除，保存后把技能(skill)带回打开它的页面。
 * request：0 个人信息，1 完善个人信息，2 简历详情
 */
public class AlterSkill extends BaseActivityManager {
	/**
	 * The user's skills, changed in place by move and sent on save.
	 */
	private ArrayList<Skill> skills = new ArrayList<Skill>();
	/**
	 * Skills from the server that the user does not have.
	 */
	private ArrayList<Skill> allSkills = new ArrayList<Skill>();
	private int request;
	private SkillGridAdapter mineAdapter, allAdapter;
	private UserBus userBus;
	/**
	 * The progress dialog currently shown; loading shows one, saving replaces it, and the handler
	 * closes whichever is showing.
	 */
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_skill);
		mPageName = "修改技能页";
		userBus = UserBus.getUserInfoBus(mContext);
		getIntentData();
		initView();
		pd = UIHelper.progressDialog(mContext);
		userBus.getSkills(mContext, initHandler());
	}

	/**
	 * 调用页面的列表里可能带着id为0的"+添加"项，不算技能
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		// A missing "request" reads as 0, which returns to UserInfo.
		request = bundle.getInt("request");
		ArrayList<Skill> list = bundle.getParcelableArrayList("skill");
		if (list != null) {
			for (Skill skill : list) {
				if (skill.getId() != 0) {
					skills.add(skill);
				}
			}
		}
	}

	private void initView() {
		initActionBarView("修改技能");
		mActionBarView.setRightButton("保存", R.color.transparent, new ActionBarView.OnRightButtonClickListener() {
			@Override
			public void onClick(View button) {
				pd = UIHelper.progressDialog(mContext, "保存中....");
				// The skill ids go as one comma-joined string with the user id; success comes back
				// as arg1 3.
				userBus.upSkills(mContext, initHandler(), appContext.getLoginUserInfo().getUserId() + "", getSkillIds(skills));
			}
		});
		CusGridView mineGrid = (CusGridView) findViewById(R.id.alter_skill_mine);
		CusGridView allGrid = (CusGridView) findViewById(R.id.alter_skill_all);
		mineAdapter = new SkillGridAdapter(mContext, R.layout.skill_item, false);
		allAdapter = new SkillGridAdapter(mContext, R.layout.skill_item, false);
		mineGrid.setAdapter(mineAdapter);
		allGrid.setAdapter(allAdapter);
		mineAdapter.setData(skills);
		mineGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(getSkill(view), skills, allSkills);
			}
		});
		allGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(getSkill(view), allSkills, skills);
			}
		});
	}

	private Skill getSkill(View view) {
		return (Skill) view.findViewById(R.id.still_item_name).getTag();
	}

	/**
	 * Moves the tapped skill to the end of the other list and refreshes both grids, since each tap
	 * changes both lists.
	 */
	private void move(Skill skill, List<Skill> from, List<Skill> to) {
		from.remove(skill);
		to.add(skill);
		mineAdapter.notifyDataSetChanged();
		allAdapter.notifyDataSetChanged();
	}

	/**
	 * 技能id用逗号连接，如"3,7"
	 */
	static String getSkillIds(List<Skill> list) {
		StringBuilder ids = new StringBuilder();
		for (Skill skill : list) {
			// A comma goes only between ids, so an empty list gives "".
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(skill.getId());
		}
		return ids.toString();
	}

	/**
	 * 全部技能里去掉已有的技能
	 */
	private void setAllSkills(List<Skill> list) {
		// Cleared first so a repeated load does not duplicate entries.
		allSkills.clear();
		for (Skill skill : list) {
			boolean has = false;
			for (Skill mine : skills) {
				// Skills are matched by id, not by object; for example, with own ids 3 and 7 and
				// server ids 1, 3, 5 and 7, allSkills becomes 1 and 5.
				if (mine.getId() == skill.getId()) {
					has = true;
				}
			}
			if (!has) {
				allSkills.add(skill);
			}
		}
		allAdapter.setData(allSkills);
	}

	/**
	 * 回到打开本页的页面，由它的onNewIntent接收技能
	 */
	private void backToCaller() {
		// request 1 returns to EditeUserInfo and 2 to ResumeDetails; any other value returns to
		// UserInfo.
		Class<?> caller = request == 1 ? EditeUserInfo.class : request == 2 ? ResumeDetails.class : UserInfo.class;
		Intent intent = new Intent(mContext, caller);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("skill", skills);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler initHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg == null || isFinishing()) {
					return;
				}
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				if (msg.what == 0 && msg.arg1 == 1) {
					setAllSkills((List<Skill>) msg.obj);
				} else if (msg.what == 0 && msg.arg1 == 3) {
					// 个人信息、简历详情从登录用户读技能，保存成功后一并更新
					User user = appContext.getLoginUserInfo();
					// Names are joined the same way as ids, for example "Java,Design", in the same
					// order as the id string.
					StringBuilder names = new StringBuilder();
					for (Skill skill : skills) {
						names.append(names.length() > 0 ? "," : "").append(skill.getName());
					}
					user.setSkillId(getSkillIds(skills));
					user.setSkillName(names.toString());
					appContext.initLoginInfo(user);
					UIHelper.showToast(mContext, "修改成功");
					backToCaller();
				}
			}
		};
	}
}
