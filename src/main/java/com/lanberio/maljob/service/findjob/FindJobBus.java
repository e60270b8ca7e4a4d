/*
 * Runs the job-search requests on background threads and hands each outcome to the caller's
 * Handler as a Message. Most methods start a thread that calls the shared FindJobHttpHelper and
 * passes the raw string through CheckHttpResult.checkResult. The result is parsed with Gson and
 * sent in a message whose what is 0 on success and -1 on failure, whose arg1 tags the kind of
 * reply, and whose obj carries the parsed data. getPay reads a bundled asset file instead, while
 * getJobType and getPutType build fixed lists and send them on the calling thread. One instance is
 * shared through getjobFindBus.
 */
package com.lanberio.maljob.service.findjob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.FindJobHttpHelper;
import com.lanberio.core.tools.MyLog;
import com.lanberio.core.utils.FileAccetsUtils;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.findjob.Advert;
import com.lanberio.maljob.bean.findjob.CompDetail;
import com.lanberio.maljob.bean.findjob.CompPosition;
import com.lanberio.maljob.bean.findjob.CompTypes;
import com.lanberio.maljob.bean.findjob.CompanyMaps;
import com.lanberio.maljob.bean.findjob.JobCity;
import com.lanberio.maljob.bean.findjob.JobType;
import com.lanberio.maljob.bean.findjob.Pay;
import com.lanberio.maljob.bean.findjob.Position;
import com.lanberio.maljob.bean.findjob.PositionDetail;
import com.lanberio.maljob.bean.findjob.PutType;
import com.lanberio.maljob.bean.im.JsonMessage;
import com.lanberio.maljob.service.BaseBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FindJobBus extends BaseBus{

	/**
	 * Shared instance, created lazily by getjobFindBus; it keeps the Context from the first call.
	 */
	private static FindJobBus findJobBus;
	/**
	 * Field initializers run after the BaseBus constructor returns, so mContext already holds the
	 * constructor argument when the helper is built.
	 */
	private FindJobHttpHelper findJobHttpHelper=new FindJobHttpHelper(mContext);
	private static final String TAG="jobFindBus.class";
	public FindJobBus(Context mContext) {
		super(mContext);
		
	}
	/**
	 * Creates the instance only when none exists; later calls return that same object and ignore
	 * their context argument.
	 */
	public static FindJobBus getjobFindBus(Context context){
		if(findJobBus==null){
			findJobBus=new FindJobBus(context);
		}
		return findJobBus;
	}
	/**获取城市数据
	 * @param handler
	 * @param context
	 */
	public void getCity(final Handler handler,final Context context){
		
		// On success arg1 is 1 and obj is a JobCity; the finally block sends the message on every
		// path, including after an exception.
		new Thread(new Runnable() {
			// The message is obtained when the Runnable is built, on the calling thread. If
			// checkResult returns null, it is sent with what -1, arg1 0 and no obj.
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getCity();
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						Log.i("TAG", mResult.getResult());
						message.arg1=1;
						JobCity jobcity=mGson.fromJson(mResult.getResult(), JobCity.class);
						message.what=0;
						message.obj=jobcity;
					}else {
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * 获取职位类别
	 * @param handler
	 * @param context
	 * @param posiId
	 */
	public void getPositions(final Handler handler,final Context context,final String posiId){
		new Thread(new Runnable() {
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getPostions(posiId);
					mResult=CheckHttpResult.checkResult(conString, context);
					// There is no else branch, so a null checkResult leaves the obtained message
					// at what 0, arg1 0 and no obj, and it is still sent.
					if (mResult!=null) {
						List<CompPosition> compPositions=mGson.fromJson(mResult.getResult(),
								new TypeToken<List<CompPosition>>(){}.getType());
						message.arg1=3;
						message.what=0;
						message.obj=compPositions;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}
				// The send comes after the try rather than in a finally block; caught exceptions
				// still reach it with what -1, but an Error thrown in the try skips it.
				handler.sendMessage(message);
			}
		}).start();
	}
	/**获取职位详细信息
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 * @param posiId
	 */
	public void getPositionDetails(final Handler handler,final Context context,final Long userId,final String posiId){
		new Thread(new Runnable() {
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getPostionDetails(userId,posiId);
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						PositionDetail positionDetail=mGson.fromJson(mResult.getResult(),
								PositionDetail.class);
						message.arg1=1;
						message.what=0;
						message.obj=positionDetail;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}
				// The cast requires context to be an Activity. It sits outside the try, so any
				// other Context throws here and no message is sent; replies are also dropped once
				// the Activity is finishing.
				if(!((Activity)context).isFinishing()){
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 查询职位
	 * 
	 * @param handler
	 * @param context
	 * @param cityId
	 * @param jobName
	 * @param pageNo
	 * @param pageSize
	 */
	public void searchJobs(final Handler handler,final Context context,final  Long cityId,final String jobName,
			final int compType,final int workType,final Long posiType,final String salar,
			final int pageNo,final int pageSize){
		new Thread(new Runnable() {
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			
			public void run() {
				try {
					Gson mGson=new Gson();
					// The helper takes posiType before compType and workType, which is a different
					// order from this method's parameters.
					conString=findJobHttpHelper.searchJobs(cityId, jobName, posiType, compType, workType, salar, pageNo, pageSize);
					mResult=CheckHttpResult.checkResult(conString, context);
					// As in getPositions, a null checkResult sends what 0, arg1 0 and no obj,
					// because there is no else branch.
					if (mResult!=null) {
						message.arg1=3;
						List<CompPosition> positions=mGson.fromJson(mResult.getResult(),
								new TypeToken<List<CompPosition>>(){}.getType());
						message.what=0;
						message.obj=positions;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 申请岗位
	 * 
	 * @param handler
	 * @param context
	 * @param jobId
	 * @param userId
	 */
	public void applyJobs(final Handler handler,final Context context,final Long jobId,final Long userId){
		new Thread(new Runnable() {
			
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					conString=findJobHttpHelper.applyJobs(jobId, userId);
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.what=0;
						message.arg1=2;
						// arg2 carries the code from the checked Result; obj stays empty, so the
						// handler only learns success and that code.
						message.arg2=mResult.getCode();
					}else {
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					MyLog.e(TAG, "register()", e);
				}finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 收藏
	 * 
	 * @param handler
	 * @param context
	 * @param jobId
	 * @param userId
	 */
	public void saveFavourite(final Handler handler,final Context context,final Long jobId,final Long userId){
		new Thread(new Runnable() {
			
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					conString=findJobHttpHelper.saveFavourite(jobId, userId);
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.arg1=3;
						message.what=0;
						// Same shape as applyJobs, but tagged arg1 3; arg2 again holds the Result
						// code.
						message.arg2=mResult.getCode();
					}else{
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 获取职位类别
	 * 
	 * @param handler
	 * @param context
	 */
	public void getPositionType(final Handler handler,final Context context){
		new Thread(new Runnable() {
			
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getPositionType();
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						// The result is parsed as a single Position object, not a list, and tagged
						// arg1 2.
						Position position=mGson.fromJson(mResult.getResult(), Position.class);
						message.arg1=2;
						message.what=0;
						message.obj=position;
					}else {
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 获取公司类别
	 * 
	 * @param handler
	 * @param context
	 */
	public void getCompTypes(final Handler handler,final Context context){
		new Thread(new Runnable() {
			
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getCompTypes();
					mResult=CheckHttpResult.checkResult(conString, context);
					// arg1 is set before the null check, so failure messages from checkResult also
					// carry 2; an exception thrown before this line leaves arg1 at 0.
					message.arg1=2;
					if (mResult!=null) {
				            // The result is a JSON object whose compTypes field is read back as a
				            // string and then parsed into the list; a missing key throws
				            // JSONException, which ends in what -1.
				            JSONObject object = new JSONObject(mResult.getResult());  					        
				            String aa = object.getString("compTypes");  
				        List<CompTypes> compTypes=mGson.fromJson(aa,
								new TypeToken<List<CompTypes>>(){}.getType());
						message.what=0;
						message.obj=compTypes;
					}
					else {
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * @param context
	 * @param handler
	 */
	public void getPay(final Context context,final Handler handler){
		// Uses a Thread subclass and reads the asset file pay.txt instead of calling the server.
		new Thread(){
			public void run() {
			// A new Message with no target; sendMessage attaches the handler. It is sent only on
			// success, so if reading or parsing throws, the handler receives nothing.
			Message message=new Message();
				try {
					message.arg1=3;
					// Reads through mContext, the context held by this instance, not the context
					// parameter.
					String jsonString=FileAccetsUtils.getStrings(mContext, "pay.txt");
					Gson mGson=new Gson();
					List<Pay> pays=mGson.fromJson(jsonString, new TypeToken<List<Pay>>(){}.getType());
					message.what=0;
					message.obj=pays;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			};
		}.start();
	}

	/** 职位类型
	 * 
	 * @param handler
	 */
	public void getJobType(final Handler handler) {
		// Runs synchronously on the caller's thread. The fixed list has codes 1, 2 and 3 and
		// reaches the handler through its queue, tagged arg1 4.
		List<JobType> mJobTypes = new ArrayList<JobType>();
		mJobTypes.add(new JobType("全职", 1));
		mJobTypes.add(new JobType("短期", 2));
		mJobTypes.add(new JobType("兼职", 3));
		
		
		Message message=new Message();
		message.what=0;
		message.arg1=4;
		message.obj=mJobTypes;
		handler.sendMessage(message);
	}
	/** 获取发放类型
	 * 
	 * @param handler
	 */
	public void getPutType(final Handler handler){
		// Same pattern as getJobType, with codes 1 to 3, but tagged arg1 5.
		List<PutType> putType= new ArrayList<PutType>();
		putType.add(new PutType("每天", 1));
		putType.add(new PutType("每周", 2));
		putType.add(new PutType("每月", 3));
		Message message=new Message();
		message.what=0;
		message.arg1=5;
		message.obj=putType;
		handler.sendMessage(message);
	}
	/**获取附近兼职
	 * 
	 * @param local_X
	 * @param local_Y
	 * @param handler
	 * @param context
	 */
	public void getCompanyMaps(final String local_X,final String local_Y,final int compType,final String compName,final Handler handler,final Context context){
		new Thread(new Runnable() {
			
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					Gson mGson=new Gson();
					conString=findJobHttpHelper.getCompanyMaps(local_X, local_Y, compType, compName);
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						message.arg1=1;
						List<CompanyMaps> companyMaps=mGson.fromJson(mResult.getResult(),
								new TypeToken<List<CompanyMaps>>(){}.getType());
						message.what=0;
						message.obj=companyMaps;
					}else{
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 公司职位列表
	 * 
	 * @param handler
	 * @param context
	 * @param compId
	 */
	public void positionList(final Handler handler,final Context context,final Long compId,final int pageNo,final int pageSize){
		new Thread(

		new Runnable() {

			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;

			public void run() {
				try {
					Gson mGson = new Gson();
					conString = findJobHttpHelper.positionList(compId,pageNo,pageSize);
					mResult = CheckHttpResult.checkResult(conString, context);
					// There is no else branch, so a null checkResult sends the message with what
					// 0, arg1 0 and no obj.
					if (mResult != null) {
						message.arg1 = 2;
						List<CompPosition> compPositions = mGson.fromJson(
								mResult.getResult(),
								new TypeToken<List<CompPosition>>() {
								}.getType());
						// If Gson yields null for an empty result, size throws, and the catch
						// turns that into what -1.
						Log.i("CompPosition", "compPositionssize==="+compPositions.size());
						message.what = 0;
						message.obj = compPositions;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/** 公司详情
	 * 
	 * @param handler
	 * @param context
	 * @param compId
	 */
	public void compDatail(final Handler handler,final Context context,final Long compId,final int kind,final JsonMessage jsonMessage){
		new Thread(new Runnable() {
			Message message = handler.obtainMessage();
			String conString = null;
			Result mResult = null;
			public void run() {
				try {
					Gson mGson = new Gson();
					conString = findJobHttpHelper.compDatail(compId);
					mResult = CheckHttpResult.checkResult(conString, context);
					if (mResult != null) {
						message.arg1 = 1;
						CompDetail compDetail= mGson.fromJson(
								mResult.getResult(),
								CompDetail.class);
						message.what = 0;
						// arg2 returns the caller's kind unchanged, and the Bundle carries
						// jsonMessage under the key data; putSerializable requires JsonMessage to
						// be Serializable.
						message.arg2=kind;
						Bundle datas=new Bundle();
			        	datas.putSerializable("data", jsonMessage);
			        	message.setData(datas);
						message.obj = compDetail;
					}
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				} finally {
					handler.sendMessage(message);
				}
		}
		}).start();
	}
	/**职位邮件订阅
	 * 
	 * @param handler
	 * @param context
	 * @param userId
	 * @param addressId
	 * @param jobTitle
	 * @param payLevel
	 * @param frequency
	 * @param email
	 */
	public void putSubscribe(final Handler handler,final Context context,final String userId,final String addressId,final Long jobTitle,
							 final int compType,final int putDate,final String payLevel,final int frequency,final String email){
		new Thread(new Runnable() {
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null;
			public void run() {
				try {
					conString=findJobHttpHelper.putSubscribe(userId, addressId, jobTitle, compType, putDate, payLevel, frequency, email);
					mResult=CheckHttpResult.checkResult(conString, context);
					if (mResult!=null) {
						// Only success or failure is reported; neither obj nor arg2 is set.
						message.what=0;
						message.arg1=1;
					}else {
						message.what=-1;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally{
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	/**
	 * Fetches the advert list and tags a successful reply arg1 4.
	 */
	public void getAdvImg(final Handler handler,final Context context){
		new Thread(new Runnable() {
			Message message=handler.obtainMessage();
			String conString=null;
			Result mResult=null; 
			public void run() {
				try {
					conString=findJobHttpHelper.getAdvImg();
					mResult=CheckHttpResult.checkResult(conString, context);
					// There is no else branch, so a null checkResult leaves what 0 and arg1 0 with
					// no obj.
					if (mResult!=null) {
						message.what=0;
						message.arg1=4;
						// Parses with the inherited mGson field rather than a local Gson, unlike
						// the other methods.
						List<Advert> adverts=mGson.fromJson(mResult.getResult(),
								new TypeToken<List<Advert>>(){}.getType());
						message.obj=adverts;
					}
				} catch (Exception e) {
					message.what=-1;
					e.printStackTrace();
				}finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}
}
