/*
 * Base for the app's screens. On create it takes the application object and the vibrator, and
 * builds a network receiver. The title bar is wired through initActionBarView. The network
 * receiver is registered in onResume and unregistered in onPause, and a network coming back marks
 * the chat session offline in AppContext. A touch outside the focused text field hides the
 * keyboard. Analytics page tracking follows each resume and pause unless isContainFm is set.
 */
package com.lanberio.maljob.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lanberio.R;
import com.lanberio.maljob.broadcast.NetworkBroadcastReceiver;
import com.lanberio.maljob.broadcast.XmppBroadcastReceiver;
import com.lanberio.maljob.widget.ActionBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类
 * 
 */
public abstract class BaseActivity extends SherlockFragmentActivity {
	public AppContext appContext;
	protected ActionBarView mActionBarView;

	protected Context mContext = this;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected DisplayImageOptions options,rightOptions;
	
	private NetworkBroadcastReceiver networkBroadcast;
	
	public Vibrator vibrator;
	
	/**
	 * setNetwork, registerNetworkReceiver and unRegisterNetworkReceiver all read this. Changing it
	 * between onResume and onPause leaves registration unbalanced, and it must be false before
	 * onCreate to skip the receiver entirely.
	 */
	private boolean isRegisterReceiver = true;

	protected boolean isloginXmppOnline = true;

	/**
	 * Page name reported to analytics on resume and pause. It stays empty unless a subclass sets
	 * it.
	 */
	protected String mPageName = "";

	/**
	 * When true, the page start and end calls in onResume and onPause are skipped.
	 */
	protected boolean isContainFm = false;
	public String mImagePath = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Runs after appContext is assigned, because the listener writes to it.
		setNetwork();
		// Keeps the keyboard hidden when the screen opens, even if a text field has focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** 初始化actionbar */
	protected void initActionBarView(String title) {
		initActionBarView(title, true);
	}
	
	private void setNetwork() {
		if (isRegisterReceiver) {
			networkBroadcast = new NetworkBroadcastReceiver();
			networkBroadcast
					.setNetworkLisenter(new NetworkBroadcastReceiver.NetworkLisenter() {

						@Override
						public void onNetwork(boolean isNetwork) {
							if (isNetwork) {
								Log.i("test", "onNetwork");
								// Only a network coming up clears the flag, forcing a new chat
								// login. Losing the network leaves the flag as it is.
								appContext.xmppOnline = false;// 刚刚打开网络，需要重新登录xmpp
							}
						}
					});
		}
	}

	/** 初始化actionbar */
	protected void initActionBarView(int id) {
		initActionBarView(getResources().getString(id), true);
	}	

	/** 初始化actionbar */
	protected void initActionBarView(String title, boolean isBackBt) {
		// The layout needs an ActionBarView with id title, so this must run after setContentView
		// or the lookup returns null.
		mActionBarView = (ActionBarView) findViewById(R.id.title);
		mActionBarView.setTitle(title);
		if (isBackBt) {
			mActionBarView
					.setLeftImg(new ActionBarView.OnLeftButtonClickListener() {
						@Override
						public void onClick(View button) {
							onFinish();
						}
					});
		}
	}

	public void onFinish() {
		finish();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	
        // Checked only on ACTION_DOWN, and before the event is dispatched, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());

            }

        }

        return super.dispatchTouchEvent(ev);
	}

	protected boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can trigger hiding. Focus on any other view returns false.
		if (v != null && (v instanceof EditText)) {
			return isTouchOutsideView(v, event);
		}
		return false;
	}

	/** 触摸点在控件之外时返回true */
	protected boolean isTouchOutsideView(View v, MotionEvent event) {
		boolean isInView = false;
		if (v != null) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			// Example: a field at window position (20, 100) sized 200×50 spans x 20–220 and y
			// 100–150. A touch at (220, 120) lies on the edge and counts as outside, because the
			// bounds are strict.
			int left = location[0], top = location[1], bottom = top
					+ v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return isInView;
			}
			return !isInView;
		}
		return isInView;
	}

	protected void hideSoftInput(IBinder windowToken) {
		if (windowToken != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing.
			im.hideSoftInputFromWindow(windowToken,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    @Override  
    protected void onPause() {  
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws.
        unRegisterNetworkReceiver();
        MobclickAgent.onPause(mContext);
        if (!isContainFm) {
        	MobclickAgent.onPageEnd(mPageName);
		}
    }
    
    @Override  
    protected void onResume() {  
        super.onResume();  
		registerNetworkReceiver();
		MobclickAgent.onResume(mContext);
		if(!isContainFm){
			MobclickAgent.onPageStart(mPageName);
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
	protected void loginXmppOnline() {
		Log.i("SMACK1", "loginXmppOnline()");
		// Sends type 1, which the XmppLoginService receiver turns into login(). Nothing is sent
		// when no user is stored.
		if(appContext.getLoginUserInfo()!=null)
				XmppBroadcastReceiver.sendBroadcast(mContext,
						1);
		
	}

	public void setRegisterReceiver(boolean isRegisterReceiver) {
		this.isRegisterReceiver = isRegisterReceiver;
	}

	private void registerNetworkReceiver() {
		if (isRegisterReceiver) {
			IntentFilter networkfilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// Registered on every resume, so the receiver hears connectivity changes only while
			// the screen is in front.
			registerReceiver(networkBroadcast, networkfilter);
		}
	}

	private void unRegisterNetworkReceiver() {
		if (isRegisterReceiver) {
			unregisterReceiver(networkBroadcast);
		}
	}
    
}
