/*
 * Lets the logged-in user forward a news item with their own comment. onCreate reads the type,
 * newsId, original text and picture URL from the intent extras, and closes the screen when the
 * type is neither 0 nor 1. Otherwise it shows the original text as HTML with its picture and
 * toggles the soft keyboard shortly afterwards. Tapping send shows a progress dialog and passes
 * the typed text to JobFriendsBus together with myHandler. The reply comes back through MyHandler
 * to Handlemsg, which dismisses the dialog and then either opens tab 2 and closes, or shows a
 * failure toast.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.ImageOptions;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.service.jobfriends.JobFriendsBus;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 写转发，分享
 */
public class NewsShare extends BaseActivityManager implements View.OnClickListener{
	/**
	 * 圈子对象信息
	 */
	private JobFriendsBus friendsBus;
	/**
	 * Stays 0 unless the intent type is 0 or 1, which is when getIntentData overwrites it.
	 */
	private Long newsId=(long) 0;
	private int type;
	private Button btn_send;
	private ImageView pic;
	private TextView tv_content;
	private EditText news_content;
	private String content;
	private String shareContent;
	private String pic_url;
	private List<Map<String, String>> pics;
	private MyHandler myHandler = new MyHandler(this);
	private  ProgressDialog pd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_share);
		setUmeng();
		initOptions();
		getIntentData();
		// getIntentData may already have called finish() for an unsupported type, so the view
		// setup and keyboard toggle are skipped for that case.
		if(isFinishing()){
			return;
		}
		initView();
		updateView();
		setClickListener();
		showSoftInput();
	}
	
	/**
	 * 统计
	 */
	private void setUmeng(){
		mPageName="好友分享页";
	}

	/**
	 * 设置按钮点击
	 */
	private void setClickListener(){
		btn_send.setOnClickListener(this);
	}
	/**
	 * 获取intent数据
	 */
	private void getIntentData(){
		Bundle bundle = this.getIntent().getExtras();
		type=bundle.getInt("type");
		
		if(type==0 || type==1){
			newsId=bundle.getLong("newsId");
			shareContent=bundle.getString("shareContent");
			pic_url=bundle.getString("pic");
			// The view renders content, the value returned by StringUtils.isEmptyString for
			// shareContent, and not the raw extra.
			content = StringUtils.isEmptyString(shareContent);
			
		}else{
			finish();
		}
	}
	/**
	 * 异步加载图片配置
	 */
	private void initOptions(){
		options=ImageOptions.getDisplayImageOptions();
	}
	/**
	 *打开软键盘 
	 */
	private void showSoftInput() {
		// The TimerTask runs on the timer's own thread 500 ms after onCreate. toggleSoftInput
		// flips the keyboard's current state instead of forcing it open.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	
	/**
	 * 将分享传到服务器
	 */
	private void putServerShare(){
		pd=UIHelper.progressDialog(mContext, "分享中....");
		// Sends the comment typed so far, the newsId and type read from the intent, and the
		// original picture URL. The reply arrives as a Message on myHandler.
		friendsBus.putNewsShare(myHandler, mContext, String.valueOf(appContext.getLoginUserInfo().getUserId()), news_content.getText().toString(), newsId, type, "",pic_url);
	 }
	
	private void initView(){
		initActionBarView("好友分享");
		friendsBus = JobFriendsBus.getJobFriendsBus(mContext);
		pic=(ImageView)findViewById(R.id.ns_pic);
		btn_send=(Button)findViewById(R.id.ns_btn_send);
		tv_content=(TextView)findViewById(R.id.ns_oldcontent);
		news_content=(EditText)findViewById(R.id.ns_content);
	}
	private void updateView(){
		tv_content.setText(Html.fromHtml(content));
		imageLoader.displayImage(pic_url, pic, options);
	}
	@Override
	public void onClick(View v) {
		putServerShare();
		
	}
	/**
	 * A reply with what 0 and arg1 1 counts as success. A reply with what 0 and any other arg1
	 * only dismisses the dialog, and any other what shows the failure toast.
	 */
	private  void Handlemsg(Message msg){
		if(msg == null || isFinishing()){
			return;
		}
		if(pd!=null  && pd.isShowing()){
			pd.dismiss();
		}
	  	if (msg.what == 0) {
			if(msg.arg1 == 1) {
				UIHelper.showToast(mContext, "分享成功");
				UIHelper.openTabs(mContext, 2);
				onFinish();
			}
		} else  {
			UIHelper.showToast(mContext, "分享失败!");
		}
	  }
	
	/**
	 * Declared static and holding the activity through a WeakReference, so a reply still pending
	 * does not keep a closed activity alive. When the activity has been collected, the message is
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		       private final WeakReference<Activity> weakReference;
		       public MyHandler(Activity activity){
		    	   weakReference = new WeakReference<Activity>(activity);
		       }
		       @Override
		       public void handleMessage(Message msg) {
		    	   super.handleMessage(msg);
		    	   if(weakReference.get() == null){
		    		   return;
		    	   }
		    	   ((NewsShare)weakReference.get()).Handlemsg(msg);  
		      }
	 }
	    
	    @Override
	    public void onDestroy() {
	    	// Only queued messages with what 0 are removed here, so a success reply cannot act on
	    	// a destroyed screen. Replies with other codes are not removed by this call.
	    	myHandler.removeMessages(0);
	    	super.onDestroy();
	    }


}
