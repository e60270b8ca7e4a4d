/*
 * Shake-to-find screen. A shake plays a sound and a split-panel animation; after one second it
 * sends the user's id, stored latitude and longitude and saved search filters to FoundBus. The
 * reply reaches a Handler that hides the searching hint and shows the first match's avatar, name,
 * sex icon and distance, or a toast when there is no match. The ShakeListener is created in
 * initView and gets its callback in setLisenter, which must run after initView. It is started in
 * onResume and stopped in onPause and onDestroy. mResumed tells the delayed restart whether the
 * screen is still in front.
 */
package com.lanberio.maljob.ui.found;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.listener.ShakeListener;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.bean.circle.ThePeopleNearby;
import com.lanberio.maljob.bean.found.ShakeSet;
import com.lanberio.maljob.service.found.FoundBus;
import com.lanberio.maljob.ui.BaseActivityManager;
import com.lanberio.maljob.widget.ActionBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * <p>Description:查找好友</p>
 *
 */
public class ShakeActivity extends BaseActivityManager implements View.OnClickListener  {
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private TextView hint;
	private ImageView icon;
	private ImageView sex_icon;

	private LinearLayout layout;
	private TextView name;
	private TextView distance;
	
	/**
	 * Created in initView; the lifecycle methods still check it for null before starting or
	 * stopping it.
	 */
	private ShakeListener  mShakeListener = null;
	/**
	 * True between onResume and onPause; the delayed search restarts shake detection only while it
	 * is true.
	 */
	private boolean mResumed = false;
	/**
	 * Latitude and longitude strings, read once in onCreate from the "Locition_Infor" preferences
	 * and sent with every search.
	 */
	private String local_X = "";
	private String local_Y = "";
	
	private ImageView shake_icon;
	/**
	 * Search filters sent with each search; they keep these defaults (sex 0, empty age, address
	 * and duty 0) when no shake settings are saved.
	 */
	private int sex=0;
	private String age="";
	private Long address=0l;
	private Long dutyId=0l;
	private Long userId;
	private ShakeSet shakeSet;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		setUmeng();
		initView();
		setLisenter();
		getUserId_2();
		getLocalLocition();
	}
	@Override
	protected void onResume() {
		// Filters are reloaded on every resume, so changes made in the settings screen opened from
		// the action bar apply on return.
		mResumed = true;
		if (mShakeListener != null) {
			mShakeListener.start();

		}
		getShakeSet();
		super.onResume();
	}
	private void setUmeng(){
		mPageName="摇一摇页";
	}
	/*
	 * 获取Shake的搜索条件
	 */
	private void getShakeSet(){
		shakeSet=SharedPrefenceOperat.getShakeSet(mContext);
		// Each null age, address or duty value from the saved settings becomes "" or 0, so the
		// request never gets a null filter.
		if (shakeSet != null) {
			sex = shakeSet.getSexType();
			age=shakeSet.getAgeKey()==null?"":shakeSet.getAgeKey();
			address=shakeSet.getAddressId()==null?0l:shakeSet.getAddressId();
			dutyId=shakeSet.getDutyId()==null?0l:shakeSet.getDutyId();
		}
	}
	public void getUserId_2(){
		userId = appContext.getLoginUserInfo().getUserId();
	}
	
	/*
	 * ActionBar设置设定搜索条件
	 */
	private void initView(){
		initActionBarView("摇一摇");
		mActionBarView.setRightImageButton(R.drawable.shake_set_selector, new ActionBarView.OnRightImageButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				UIHelper.openShakeSetting(mContext);
			}
		});
		hint=(TextView) findViewById(R.id.shake_search_hint);
		icon=(ImageView) findViewById(R.id.shake_icon);
		sex_icon=(ImageView) findViewById(R.id.shake_sex_icon);
		layout=(LinearLayout) findViewById(R.id.shake_layout);
		name=(TextView) findViewById(R.id.shake_name);
		distance=(TextView) findViewById(R.id.shake_distance);
		mImgUp =  (RelativeLayout)findViewById(R.id.shakeImgUp);
		mImgDn =  (RelativeLayout)findViewById(R.id.shakeImgDown);
		mShakeListener = new ShakeListener(mContext);
		
	}

	/*
	 * 从SharePreference获取经纬度
	 */
	private void getLocalLocition() {
		local_X = SharedPrefenceOperat.getLocitionInfor(mContext,
				"Locition_Infor", "lat");
		local_Y = SharedPrefenceOperat.getLocitionInfor(mContext,
				"Locition_Infor", "long");

	}

	/*
	 * 将userId、经纬度和搜索条件传递到服务器，得到匹配的好友
	 */
	private void macthFriend() {
		hint.setVisibility(View.VISIBLE);
	// Each search gets a new Handler; the request carries the current filter values at the moment
	// of the call.
	FoundBus.getfoundBus(mContext).getShare(initHandler(), userId, local_X, local_Y,sex,age,dutyId,address);
		
	}
	@SuppressLint("HandlerLeak") public Handler initHandler() {
		return new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg != null){
					// The hint is hidden for any reply, failures included; only what 0 with arg1 1
					// is read as a result list.
					hint.setVisibility(View.GONE);
					if(msg.what==0){
						if(msg.arg1==1){
							@SuppressWarnings("unchecked")
							List<ThePeopleNearby> list = (List<ThePeopleNearby>)msg.obj;
							// An empty result list gives a toast; otherwise the first match is shown.
							if (list.size() == 0) {
								Toast toast=Toast.makeText(getApplicationContext(), "抱歉，暂时没有找到\n在同一时刻摇一摇的人。\n再试一次吧！", Toast.LENGTH_SHORT);
								toast.show();
							} else {
								ThePeopleNearby people = list.get(0);
								ImageLoader.getInstance().displayImage(people.getAvatar(), icon);
								name.setText(people.getName());
								sex_icon.setImageResource(people.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
								distance.setText(StringUtils.getDistance(people.getKm()));
							}
						}
					}
				}
			}
		
		}; 
	}
	/*
	 * 设置监听
	 */
	private void setLisenter(){
		layout.setOnClickListener(this);
		mShakeListener.setOnShakeListener(onShakeListener);
		
	}

	@Override
	public void onClick(View view) {
	
		switch (view.getId()) {
		
		default:
			break;
		}
	}

	/*
	 * 震动时调用
	 */
	private void startAnim()  {
		// The upper panel first slides up by half its own height over 500 ms. A second
		// translation, offset by 500 ms, adds half a height back down, so at 1000 ms the net
		// offset is -0.5 + 0.5 = 0 and it ends where it started.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(500);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(500);
		mytranslateanimup1.setStartOffset(500);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);
		// The lower panel mirrors the upper one: down half a height, then back up, so the two
		// halves part and close.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(500);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(500);
		mytranslateanimdn1.setStartOffset(500);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
		
	}

	/*
	 * 播放摇一摇音乐
	 */
	private void startVibrato() {
		// A new player is created on every shake and released when playback completes.
		MediaPlayer mp = MediaPlayer.create(ShakeActivity.this, R.raw.shake);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		// Plays once at full volume on both channels.
		mp.setLooping(false);
		mp.setVolume(1.0f, 1.0f);
		mp.start();
	}

	/*
	 * 摇一摇监听
	 */
	private ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {
		@Override
		public void onShake() {
			startAnim(); // 开始 “摇一摇手掌动画”

			startVibrato(); // 播放摇一摇音效
			// Shaking is paused so repeated motion cannot pile up searches. It resumes after the
			// 1000 ms delay, once the search is issued, if the screen is still in the foreground.
			mShakeListener.stop();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					macthFriend();
					if (mResumed) {
						mShakeListener.start();
					}
				}
			}, 1000);
				
		}
	};

	/*
	 * 摇一摇点击返回
	 */
	public void shake_activity_back(View v){
		finish();
	}
	public void linshi(View v){
		startAnim();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing mResumed here keeps a pending delayed search from restarting shake detection
		// while the screen is in the background.
		mResumed = false;
		if (mShakeListener != null) {
			mShakeListener.stop();
		}	
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}	
	}
}
