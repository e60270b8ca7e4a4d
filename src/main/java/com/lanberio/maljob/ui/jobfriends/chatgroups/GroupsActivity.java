package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.DialogHelper;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.DialogItemClickListener;
import com.lanberio.maljob.adapter.circle.ChatGroupAdapter;
import com.lanberio.maljob.bean.circle.ChatGroup;
import com.lanberio.maljob.bean.circle.ChatGroups;
import com.lanberio.maljob.bean.findjob.City;
import com.lanberio.maljob.bean.findjob.Region;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.ApplyPeopleManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.CustomDialog;
import com.lanberio.maljob.widget.sectionlist.PinnedHeaderListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupsActivity extends BaseActivityManager{

   private ChatGroupAdapter groupAdapter;
   private Long userId;
   private PinnedHeaderListView pinnedHeaderListView;
   private JobFriendsBus friendsBus;
   private ProgressDialog progressDialog;
   private TextView tv_address,tv_number;
   private CustomDialog dialog;
   private DialogHelper dialogHelper;
   private String city;
   private Long cityId;
   private LinearLayout search,choose_addr_ll;
   private boolean isVisible;
   private GroupSearchFragment fragment;
   private FragmentManager fragmentManager;
   private ApplyPeopleManager applyPeopleManager;
   private ImageView img_add_msg,img_left,img_add_group;
   private List<ChatGroup> sugchatGroups;
   private ActionBarViewClick actionBarViewClick = new ActionBarViewClick();
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         switch(v.getId()) {
            case R.id.choose_addr_ll:
               chooseCity();
            break;
            case R.id.chat_group_head_layout:
               setFragmentType(true);
               break;
      }
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.chat_groups);
      applyPeopleManager=ApplyPeopleManager.getInstance(mContext);
      dialogHelper = DialogHelper.getDialogHelper(mContext);
      initActionBarView();
      dialogClick();
      initView();
      getUserInfor();
      getRoomList();
      setActionBarViewlisenter();
      //注册广播，用于接收通知
      IntentFilter intentFilter=new IntentFilter("data.applygroup.action");
      registerReceiver(broadcastReceiver,intentFilter);

      getNotReadMsg();
   }
   @Override
   protected void onDestroy() {
      unregisterReceiver(broadcastReceiver);
      super.onDestroy();
   }
   private DataHandler dataHandler = new DataHandler(this);
   private static class DataHandler extends Handler {
      private final WeakReference<Activity> mActivity;
      public DataHandler(Activity activity) {
         mActivity = new WeakReference<Activity>(activity);
      }
      @Override
      public void handleMessage(Message msg) {
         if (mActivity.get()==null || msg==null) {
            return;
         }
         if(((GroupsActivity)mActivity.get()).isFinishing()){
            return;
         }
         ((GroupsActivity)mActivity.get()).disposeMsg(msg);
         super.handleMessage(msg);
      }
   }
   private void initActionBarView(){
      img_left=(ImageView) findViewById(R.id.left_img);
      img_add_msg=(ImageView) findViewById(R.id.center_img);
      img_add_group=(ImageView) findViewById(R.id.right_img);
      tv_number=(TextView) findViewById(R.id.center_text);

   }

   private void setActionBarViewlisenter(){
      img_left.setOnClickListener(actionBarViewClick);
      img_add_msg.setOnClickListener(actionBarViewClick);
      img_add_group.setOnClickListener(actionBarViewClick);
   }

   public Long getCityId(){
      return cityId;
   }
   private void initView() {
      friendsBus = JobFriendsBus.getJobFriendsBus(mContext);
      pinnedHeaderListView=(PinnedHeaderListView) findViewById(R.id.chat_group_list);
      groupAdapter = new ChatGroupAdapter(mContext);
      initHeadView();
      pinnedHeaderListView.setAdapter(groupAdapter);
      pinnedHeaderListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
         @Override
         public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

         }

         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i,int j, long l) {
            if(sugchatGroups!=null && sugchatGroups.size()>0){
               if(i==0){
                  UIHelper.openGroupProduct(mContext,sugchatGroups.get(j));
               }else {
                  UIHelper.openGroupChat(mContext,getChatGroup(view));
               }
            }else {
               UIHelper.openGroupChat(mContext,getChatGroup(view));
            }

         }
      });
      initFragment();
   }

   private ChatGroup getChatGroup(View v){
      ChatGroup chatGroup;
      if(v instanceof  TextView){
         chatGroup= (ChatGroup) v.getTag();
      }else {
         TextView tv= (TextView) v.findViewById(R.id.chat_group_name);
         chatGroup = (ChatGroup) tv.getTag();
      }
      return chatGroup;
   }

   private void getUserInfor(){
      User user = appContext.getLoginUserInfo();
      userId=user.getUserId();
   }
   private void getRoomList(){
      progressDialog=UIHelper.progressDialog(mContext, "加载中....");
      friendsBus.getRoomList(dataHandler, mContext,userId);
   }
   @Override
   protected void onNewIntent(Intent intent) {
      getRoomList();
      super.onNewIntent(intent);
   }


   private void initHeadView() {
      LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View headView = layoutInflater.inflate(R.layout.chat_group_head,null);
      search = (LinearLayout) headView.findViewById(R.id.chat_group_head_layout);
      choose_addr_ll = (LinearLayout) headView.findViewById(R.id.choose_addr_ll);
      tv_address=(TextView) headView.findViewById(R.id.choose_addr_tv);
      pinnedHeaderListView.addHeaderView(headView);
      search.setOnClickListener(clickListener);
      choose_addr_ll.setOnClickListener(clickListener);


   }

   private void initFragment() {
      fragmentManager =getSupportFragmentManager();
      fragment=(GroupSearchFragment) fragmentManager.findFragmentById(R.id.serch_fragment);
      setFragmentType(false);
      fragment.setHidefragmentLisenter(new GroupSearchFragment.HidefragmentLisenter() {
         @Override
         public void onHide() {
            setFragmentType(false);
         }
      });

   }
    private void chooseCity(){
     dialog = dialogHelper.createAddrDialog(mContext);
    }

   private void dialogClick(){
      dialogHelper.setOnDialogItemClickListener(new DialogItemClickListener() {
         @Override
         public void onItemClick(Object object, int type) {
            updateLiveSpace(object);
            if(dialog!=null){
               dialog.cancel();
            }
         }
      });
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
   private void updateLiveSpace(Object selectItem) {
      if (selectItem == null) {
         tv_address.setText("上海");
      } else {
         if (selectItem instanceof City) {
            City city = (City) selectItem;
            tv_address.setText(city.getCityName());
            cityId=Long.parseLong(city.getId()+"");
         } else if (selectItem instanceof Region) {
            Region region = (Region) selectItem;
            tv_address.setText(region.getRegionName());
            cityId=region.getId();
         }
      }
       city=tv_address.getText().toString();
   }

   private void disposeMsg( Message msg){
      if(progressDialog!=null  && progressDialog.isShowing()){
         progressDialog.cancel();
      }
      if(msg.what==0 && msg.arg1==1){
         ChatGroups  chatGroups=(ChatGroups) msg.obj;
         sugchatGroups=chatGroups.getSuggesRooms();
         groupAdapter.setData(chatGroups);
      }
   }
   private class ActionBarViewClick implements View.OnClickListener{

      @Override
      public void onClick(View v) {
         if(!isVisible) {
            switch(v.getId()) {
               case R.id.left_img:
                  onFinish();
                  break;
               case R.id.center_img:
                  applyPeopleManager.setReadAll();
                  tv_number.setVisibility(View.GONE);
                  UIHelper.openGroupAllApplay(mContext);
                  break;
               case R.id.right_img:
                  UIHelper.openGroupCreate(mContext);
                  break;
            }
         }
      }
   }
   private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         getNotReadMsg();
      }
   };
   private void getNotReadMsg(){

      int count=applyPeopleManager.getNotReadAll();
      if(count>0){
         tv_number.setVisibility(View.VISIBLE);
         tv_number.setText(""+count);
      }else {
         tv_number.setVisibility(View.GONE);
      }
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean re=false;
      if(keyCode==KeyEvent.KEYCODE_BACK &&fragment.isVisible()){
         setFragmentType(false);
         re=true;
      }else {
         re=super.onKeyDown(keyCode,event);
      }

      return re;
   }
}
