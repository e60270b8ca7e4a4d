/*
 * Shows the locally stored requests to join a group and lets the user approve or delete each one.
 * onCreate loads the list once from ApplyPeopleManager, and the adapter draws one row per record.
 * Tapping a pending row's button sends an add-member request through JobFriendsBus and remembers
 * that row's position and user id. The reply arrives on DataHandler, whose disposeMsg marks the
 * record agreed in the database and in the list. A long press opens a popup whose button deletes
 * the record from the database and, only if that succeeds, from the list.
 */
package com.lanberio.maljob.ui.jobfriends.chatgroups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.PopupwindowHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.maljob.bean.circle.Applypeoples;
import com.lanberio.maljob.db.ApplyPeopleManager;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.PromptPopupwindow;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupAllApplay extends BaseActivityManager implements AdapterView.OnItemLongClickListener {
	private ListView listView;
	private List<Applypeoples> allapplypeoples;
	private ApplyAdpater applyAdpater;
	private ApplyPeopleManager applyPeopleManager;
	private JobFriendsBus friendsBus;
	/**
	 * The handler holds this activity only through a weak reference, so a late reply from the bus
	 * does not keep a closed screen in memory.
	 */
	private DataHandler dataHandler = new DataHandler(this);
	/**
	 * clickposition and clickId are set when the agree button is tapped and read when the reply
	 * arrives. Only the most recent tap is kept, so the reply applies to whichever row was tapped
	 * last.
	 */
	private int clickposition;
	private Long clickId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_all_applay);
		applyPeopleManager=ApplyPeopleManager.getInstance(mContext);
		// The list must be loaded before initView, because the adapter reads allapplypeoples as
		// soon as it is attached.
		getSqliteData();	
		initView();
	}

	private void getSqliteData() {
		allapplypeoples=applyPeopleManager.getApplypeoples();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};


	/**
	 * A sex of 1 picks the boy placeholder and any other value picks the girl one. The result goes
	 * into the shared options field, which the next displayImage call reads.
	 */
	private void initOption(final int sex){
		int res;
		if(sex==1){//男
			res=R.drawable.boy_round;
		}else {
			res=R.drawable.girl_round;
		}
		options=ImageOptions.getDisplayImageOptions(res, 10);
	}
	private void initView() {
		  initActionBarView("申请入群");
          friendsBus=JobFriendsBus.getJobFriendsBus(mContext);
		  listView=(ListView) findViewById(R.id.gaa_list);
		  applyAdpater=new ApplyAdpater();
		  listView.setAdapter(applyAdpater);
		  listView.setOnItemLongClickListener(this);
	}

	
	private void disposeMsg(Message msg) {
		// Only what 0 with arg1 1 counts as success. Any other message leaves the database and the
		// list untouched.
		if (msg.what == 0&&msg.arg1 == 1) {
			applyPeopleManager.setArgee(clickId);
			// The same object is removed and put back at the same index, so row order is kept. For
			// example, the record at position 2 stays at 2 with isAgree now 1.
			Applypeoples applypeoples=allapplypeoples.get(clickposition);
			applypeoples.setIsAgree(1);
			allapplypeoples.remove(clickposition);
			allapplypeoples.add(clickposition, applypeoples);
			applyAdpater.notifyDataSetChanged();
		}
	}
	//消息提示Handler
	private static class DataHandler extends Handler {
		private final WeakReference<Activity> mActivity;
		public DataHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference returns null once the activity has been collected, so the message
			// is dropped.
			if (mActivity.get() == null || msg == null) {return;}
			if ((GroupAllApplay) mActivity.get() == null
					|| ((GroupAllApplay) mActivity.get()).isFinishing()) {
				return;
			}
			((GroupAllApplay) mActivity.get()).disposeMsg(msg);
			super.handleMessage(msg);
		}
	}
	
	private class ApplyAdpater extends BaseAdapter{
		private ListItemView listItemView = null;
		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return allapplypeoples==null?0:allapplypeoples.size();
		}
		/**
		 * This removes by index, so later rows shift up by one. The caller deletes the database
		 * record first.
		 */
		public void delete(int position){
			allapplypeoples.remove(position);
			notifyDataSetChanged();
			
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row already carries its ListItemView in its tag, so its child views are
			// found only once.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.group_apply_item, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.imageView=(ImageView) convertView.findViewById(R.id.group_applay_ico);
				listItemView.name=(TextView) convertView.findViewById(R.id.group_applay_name);
				listItemView.signature=(TextView) convertView.findViewById(R.id.group_applay_signature);
				listItemView.group=(TextView) convertView.findViewById(R.id.group_applay_group);
				listItemView.agree=(TextView) convertView.findViewById(R.id.group_applay_agree);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			final Applypeoples applypeoples=allapplypeoples.get(position);
            listItemView.name.setTag(applypeoples);
            listItemView.name.setText(applypeoples.getUserName());
            listItemView.group.setText("申请加入"+applypeoples.getGroupName());
            listItemView.signature.setText(applypeoples.getMessage());
            // isAgree 0 means pending, so the button is live. Any other value greys the row and
            // shows it as agreed.
            if(applypeoples.getIsAgree()==0){
            	listItemView.name.setTextColor(getResources().getColor(R.color.black));
            	listItemView.group.setTextColor(getResources().getColor(R.color.black));
            	listItemView.signature.setTextColor(getResources().getColor(R.color.black));
            	listItemView.agree.setBackgroundResource(R.drawable.line_mapbuscolor_selector);
            	listItemView.agree.setText("同意");
            	listItemView.agree.setTextColor(getResources().getColor(R.color.white));
            	listItemView.agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and applypeoples are captured when the row is bound, so the
						// listener acts on the record shown at that time.
						clickposition=position;
						clickId=applypeoples.getUserId();
						// The user id is turned into a string by concatenation. The bus posts its
						// reply to dataHandler.
						friendsBus.AddMembers(dataHandler, mContext, applypeoples.getGroupId(), applypeoples.getUserId()+"");
						
					}
				});
            }else {
            	listItemView.name.setTextColor(getResources().getColor(R.color.text_gray));
            	listItemView.group.setTextColor(getResources().getColor(R.color.text_gray));
            	listItemView.signature.setTextColor(getResources().getColor(R.color.text_gray));
            	listItemView.agree.setBackgroundResource(R.drawable.line_color_selector);
            	listItemView.agree.setText("已同意");
            	// Clearing the listener matters because a recycled view may still carry the
            	// listener it got as a pending row.
            	listItemView.agree.setOnClickListener(null);
            	listItemView.agree.setTextColor(getResources().getColor(R.color.text_gray));
			}
            
            // This must run before displayImage, because displayImage reads the options this call
            // builds.
            initOption(applypeoples.getSex());
            imageLoader.displayImage(applypeoples.getAvatar(), listItemView.imageView, options);
			return convertView;
		}

		
	}
	static class ListItemView { // 自定义控件集合
		public ImageView imageView;
		public TextView name;
		public TextView signature;
		public TextView group;
		public TextView agree;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		PopupwindowHelper popupwindowHelper=PopupwindowHelper.getPopupwindowHelper(mContext);
		popupwindowHelper.creatRemoveApplyPopupwindow(mContext,findViewById(R.id.group_all_applay),new PromptPopupwindow.ButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				Applypeoples applypeoples=allapplypeoples.get(position);
				// The row is removed from the list only when the database delete reports true, so
				// the list and the database stay in step.
				boolean result=applyPeopleManager.delete(applypeoples.getUserId(), applypeoples.getGroupId());
				if(result){
					applyAdpater.delete(position);
				}
			}
		});
		return false;
	}
}
