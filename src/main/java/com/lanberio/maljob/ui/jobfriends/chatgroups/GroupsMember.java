package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.maljob.adapter.circle.GroupMemberAdapter;
import com.lanberio.maljob.bean.circle.Member;
import com.lanberio.maljob.bean.circle.Members;
import com.lanberio.maljob.db.GroupMemberManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.sectionlist.PinnedHeaderListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupsMember extends BaseActivityManager{

    protected String roomId;
    private PinnedHeaderListView pinnedHeaderListView;
    private ProgressDialog pd;
    private JobFriendsBus jobFriendsBus;
    private Members members;
    private GroupMemberAdapter groupAdapter;
    private LinearLayout search;
    private boolean isVisible;
    private FragmentManager fragmentManager;
    private MemberSearchFragment fragment;
    private GroupMemberManager memberManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_groups_member);
		jobFriendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		memberManager=GroupMemberManager.getInstance(mContext);
		getIntentData();
		initView();
		openprogressDialog();
		getData();
	}
	private void initView(){
		initActionBarView("群成员列表");
		pinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.cg_member_list);
		groupAdapter = new GroupMemberAdapter(mContext);
		initHeadView();
		pinnedHeaderListView.setAdapter(groupAdapter);
		pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {
                
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, int j, long l) {
                Member member=getMember(view);
                UIHelper.openPeopleNearbyDetails(mContext, member.getIcoPath(), member.getUserId(), -1F);
            }
        });
		initFragment();
	}


    private Member getMember(View v){
        Member member;
        if(v instanceof TextView){
            member = (Member) v.getTag();
        }else {
            TextView tv = (TextView) v.findViewById(R.id.cg_member_name);
            member = (Member) tv.getTag();
        }
        return member;
    }
	private void initHeadView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = layoutInflater.inflate(R.layout.chat_group_member_head,null);
       search = (LinearLayout) headView.findViewById(R.id.member_head_layout);
       pinnedHeaderListView.addHeaderView(headView);
       search.setOnClickListener(clickListener);
    }

    private void initFragment() {
        fragmentManager =getSupportFragmentManager();
        fragment=(MemberSearchFragment) fragmentManager.findFragmentById(R.id.serch_member_fragment);
        setFragmentType(false);
        fragment.setHidefragmentLisenter(new MemberSearchFragment.HidefragmentLisenter() {
            @Override
            public void onHide() {
                setFragmentType(false);
            }
        });

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.member_head_layout:
                    setFragmentType(true);
                    break;
            }
        }
    };
	
	private DataHandler dataHandler = new DataHandler(this);
    private static class DataHandler extends Handler {
        private final WeakReference<Activity> mActivity;

        public DataHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mActivity.get() == null || msg == null) {
                return;
            }
            if (((GroupsMember) mActivity.get()).isFinishing()) {
                return;
            }
            ((GroupsMember) mActivity.get()).disposeMsg(msg);
            super.handleMessage(msg);
        }
    }
	
	private void getIntentData(){
		roomId=getIntent().getExtras().getString("roomId");
	}
	private void getData(){
		jobFriendsBus.getMembers(dataHandler, mContext,roomId);
	}
	private void openprogressDialog(){
		pd = UIHelper.progressDialog(mContext, "加载中……");
	}

    private void setFragmentType(boolean b){
        isVisible=b;
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setTransitionStyle(R.style.promtpop_center_anim_style);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(b){
            fragmentTransaction.show(fragment);
            if(getCurrentFocus()!=null) {
                fragment.search_et.requestFocus();
                inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }else{
            if(getCurrentFocus()!=null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean re=false;
        if(keyCode==KeyEvent.KEYCODE_BACK &&fragment.isVisible()){
            fragment.search_et.setText("");
            setFragmentType(false);
            re=true;
        }else {
            re=super.onKeyDown(keyCode,event);
        }

        return re;
    }
	private void disposeMsg(Message msg){

        if (pd.isShowing()) {
            pd.cancel();
        }
        if(msg.what==0 && msg.arg1==1){
			members=(Members) msg.obj;
			groupAdapter.setData(members);
            List<Member> allmember=new ArrayList<Member>(members.getMemberList());
            allmember.add(members.getRoom());
            memberManager.delete(members.getRoom().getRoomId());
            memberManager.saveAllMember(allmember);
		 }
	}

}
