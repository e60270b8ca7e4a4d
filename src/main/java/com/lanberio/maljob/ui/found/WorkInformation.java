/*
 * Shows job news in tabs, one page per news type. onCreate shows a progress dialog and asks
 * UserBus for the type list. The handler then closes the dialog and, on success, builds one
 * JobNewsFragment per type into the ViewPager.
 */
package com.lanberio.maljob.ui.found;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.bean.personcenter.JobNewsType;
import com.lanberio.maljob.service.personcenter.UserBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 职场资讯：每种资讯类型一页JobNewsFragment，类型由服务器给出
 */
public class WorkInformation extends BaseActivityManager {
	private ViewPager viewPager;
	/**
	 * Holds the pages in the order the types arrive; the adapter returns these instances and does
	 * not create new ones.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_information);
		isContainFm = true;
		initActionBarView("职场资讯");
		viewPager = (ViewPager) findViewById(R.id.work_information_vp);
		dialog = UIHelper.progressDialog(mContext);
		UserBus.getUserInfoBus(mContext).getJobNewsType(mContext, handler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || isFinishing()) {
				return;
			}
			// The dialog is closed for every reply, so a failed request leaves an empty pager
			// without a spinner.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			// Only what 0 with arg1 1 carries the type list.
			if (msg.what == 0 && msg.arg1 == 1) {
				initViewPager((List<JobNewsType>) msg.obj);
			}
		}
	};

	/**
	 * 每种类型一页，参数typeId和text(类型名)
	 */
	private void initViewPager(List<JobNewsType> types) {
		for (JobNewsType type : types) {
			JobNewsFragment fragment = new JobNewsFragment();
			Bundle bundle = new Bundle();
			bundle.putLong("typeId", type.getId());
			bundle.putString("text", type.getTypeName());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// The adapter is set only after the list arrives, so the pager has no pages before then;
		// an empty list also gives no pages.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
	}
}
