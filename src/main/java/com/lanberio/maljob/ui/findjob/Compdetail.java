/*
 * Shows one company on two pages of a MyViewPager: the company detail page and its job list,
 * chosen through a radio group. onCreate runs its steps in a set order. It loads the layout, sets
 * the inherited isContainFm flag, reads compId from the intent, wires the radio group, and builds
 * the pager. Both page fragments receive the same argument Bundle carrying compId.
 */
package com.lanberio.maljob.ui.findjob;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanberio.R;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.MyViewPager;

import java.util.ArrayList;

/**
 * 企业信息详情
 * 
 */
public class Compdetail extends BaseActivityManager {
	/**
	 * Overwritten from the intent extra before the pager is built, so the fragments never see the
	 * initial 0 unless the extra itself is 0.
	 */
	private Long compId = 0L;//企业Id

	private MyViewPager viewPager;
	private ArrayList<Fragment> fragments;

	private RadioGroup chose_rg;
	private RadioButton comdetail_rb;
	private RadioButton poslist_rb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compdetail);
		setUmeng();
		// Must precede InitViewPager, because the argument Bundle is filled from compId at that
		// point.
		getcompId();
		initView();
		// The radio listener registered in initView uses viewPager, which is assigned only here;
		// it runs only on later check changes, after this call.
		InitViewPager();
	}
	
	private void setUmeng(){
		isContainFm = true;
	}

	private void getcompId() {
		// The starting intent must carry an extras Bundle; a missing "compId" key yields 0 from
		// getLong.
		compId = getIntent().getExtras().getLong("compId");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		initActionBarView("企业详细");
		chose_rg = (RadioGroup) findViewById(R.id.com_chose_rg);
		comdetail_rb = (RadioButton) findViewById(R.id.com_detail_rb);
		poslist_rb = (RadioButton) findViewById(R.id.com_poslist_rb);
		chose_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The detail button maps to page 0, any other checked button to page 1, matching
				// the order of the fragments list.
				if (comdetail_rb.isChecked()) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}
		});

	}

	/**
	 * 初始化viewPager
	 */
	public void InitViewPager() {

		viewPager = (MyViewPager) findViewById(R.id.com_detail_mViewPager);
		fragments = new ArrayList<Fragment>();
		CompdetailFragment compdetailFragment = new CompdetailFragment();
		PoslistFragment poslistFragment = new PoslistFragment();
		// One Bundle is shared as the arguments of both fragments; each reads "compId" from it.
		Bundle bundle=new Bundle();
		bundle.putLong("compId", compId);
		compdetailFragment.setArguments(bundle);
		poslistFragment.setArguments(bundle);
		// The insertion order fixes the page indexes: 0 is the detail page, 1 is the job list.
		fragments.add(compdetailFragment);
		fragments.add(poslistFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
	}

	/**
	 * Serves the fragments by position from the given list; the page count is the list size.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

}
