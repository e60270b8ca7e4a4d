/*
 * Loads the signed-in user's friend list from the server and stores it locally, and fetches single
 * users to save. loadData runs GetFriend, which requests the list with the user name held in
 * shared preferences and parses the JSON, then chains SaveFriend to write it to FriendsManager and
 * UserManager before notifying the listener. SaveUser runs GetOneFriend, which fetches one user's
 * info and saves it through UserManager; when adding a friend it also records the friendship and
 * sends a broadcast. One shared instance holds the context and listener for all these tasks.
 */
package com.lanberio.core.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanberio.core.httphelper.CheckHttpResult;
import com.lanberio.core.httphelper.JobFriendsHttpHelper;
import com.lanberio.core.listener.onPostExecuteLisenter;
import com.lanberio.core.tools.AppException;
import com.lanberio.core.tools.SharedPrefenceOperat;
import com.lanberio.maljob.bean.Result;
import com.lanberio.maljob.bean.circle.PeopleNearbyInfo;
import com.lanberio.maljob.bean.circle.UserFriend;
import com.lanberio.maljob.bean.personcenter.User;
import com.lanberio.maljob.db.FriendsManager;
import com.lanberio.maljob.db.UserManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 好友关系数据加载类
 */
public class FriendsHelper {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 工作圈接口
     */
    private JobFriendsHttpHelper jobFriendsHttpHelper;
    /**
     * 加载完毕监听
     */
    private onPostExecuteLisenter executeLisenter;

    /**
     * 管理类
     */
    private static FriendsHelper friendsHelper;

    /**
     * 单例模式构造方法
     * 
     * @param context
     */
    private FriendsHelper(Context context) {
        this.context = context;
        jobFriendsHttpHelper = new JobFriendsHttpHelper(context);
    }

    /**
     * 获取类
     * 
     * @param context
     * @return
     */
    public static FriendsHelper getFriendsHelper(Context context) {
        // Not synchronized; the context from the first call is kept for the life of the instance
        // and contexts passed later are ignored.
        if (friendsHelper == null) {
            friendsHelper = new FriendsHelper(context);
        }
        return friendsHelper;
    }

    /**
     * 无参的加载方法，供直接加载调用
     */
    public void loadData() {
        // Keeps any listener set by an earlier loadData call, so that listener is notified again
        // when this load ends.
        new GetFriend().execute("");
    }

    /**
     * 有参的加载方法，带加载监听
     * 
     * @param executeLisenter
     */
    public void loadData(onPostExecuteLisenter executeLisenter) {
        this.executeLisenter = executeLisenter;
        new GetFriend().execute("");
    }

    /**
     * 保存单个用户
     * 
     * @param userId
     */
    public void SaveUser(String userId,boolean isAddFriend) {
        // The user id is passed as the task's only parameter and read as userId[0].
        new GetOneFriend(isAddFriend).execute(userId);
    }

    /**
     * 远程加载好友
     */
    private class GetFriend extends AsyncTask<String, String, List<UserFriend>> {

        @Override
        protected List<UserFriend> doInBackground(String... params) {
            String conString = null;
            List<UserFriend> news1 = null;
            try {
                // An AppException leaves conString null, and that null is still passed to
                // checkResult.
                conString = jobFriendsHttpHelper
                        .jobFriendsConnect(SharedPrefenceOperat.getNumPasswd(
                                context, "number", "user_name"));
            } catch (AppException e) {
                e.printStackTrace();
            }
            Result mResult = CheckHttpResult.checkResult(conString, context);
            if (mResult != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<UserFriend>>() {
                }.getType();
                // With no valid result the method returns null, and onPostExecute then saves
                // nothing and reports to the listener at once.
                news1 = gson.fromJson(mResult.getResult(), type);
            }
            return news1;
        }

        @Override
        protected void onPostExecute(List<UserFriend> result) {
            // A fetched list, even an empty one, is saved first; in that case the listener is
            // notified by SaveFriend rather than here.
            if (result != null) {
                new SaveFriend().execute(result);
            } else if (executeLisenter != null) {
                executeLisenter.onPostExecute();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 获取一个用户,通过点击方式的添加好友
     */
    private class GetOneFriend extends AsyncTask<String, String, PeopleNearbyInfo> {
        private boolean isAddFriend;

        public GetOneFriend(boolean isAddFriend) {
            this.isAddFriend = isAddFriend;
        }

        @Override
        protected PeopleNearbyInfo doInBackground(String... userId) {
            PeopleNearbyInfo user = null;
            try {
                JobFriendsHttpHelper friendsHttpHelper = new JobFriendsHttpHelper(
                        context);
                String conString = friendsHttpHelper.getUserInfo(userId[0]);
                Result mResult = CheckHttpResult.checkResult(conString, context);
                // The date pattern lets Gson read date fields sent as text in that form; this task
                // also builds its own HTTP helper instead of using the shared one.
                Gson gson = new GsonBuilder().setDateFormat(
                        "yyyy-MM-dd HH:mm:ss").create();
                if (mResult != null) {
                    Type type = new TypeToken<PeopleNearbyInfo>() {
                    }.getType();
                    user = gson.fromJson(mResult.getResult(), type);
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
            return user;
        }

        @Override
        protected void onPostExecute(PeopleNearbyInfo result) {
            // Copies the nested User's fields into a UserFriend; this save runs in onPostExecute,
            // so it happens on the UI thread, unlike SaveFriend's.
            if (result != null) {
                User user = result.getUser();
                if (user != null) {
                    UserFriend f = new UserFriend();
                    f.setFriendId(user.getUserId());
                    f.setOpenFireId(user.getOpenFireId());
                    f.setName(user.getUsername());
                    f.setAvatar(user.getAvatar());
                    f.setSex(user.getSex());
                    f.setIsDelete(1);
                    f.setSignature(user.getSignature());
                    UserManager.getInstance(context).saveOrUpdateFriend(f);
                    // Only add-friend calls also write the friendship with value 1 and broadcast
                    // the action with type 11; otherwise only UserManager changes.
                    if(isAddFriend){
                        FriendsManager.getInstance(context).saveOrUpdateFriend(String.valueOf(user.getUserId()),String.valueOf(1));
                        Intent mIntent = new Intent("com.lanberio.maljob.broadcast.RLBroadcastReceiver.action");
                        mIntent.putExtra("type", 11);
                        context.sendBroadcast(mIntent);
                    }
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 异步保存好友到数据库中
     */
    private class SaveFriend extends AsyncTask<List<UserFriend>, String, String> {

        @Override
        protected String doInBackground(List<UserFriend>... lists) {
            // Both stores receive the same list on the background thread, FriendsManager first.
            FriendsManager.getInstance(context).saveAllFriend(lists[0]);
            UserManager.getInstance(context).saveAllFriend(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs only after doInBackground returns, so the listener is notified
            // once both saves are done.
            if (executeLisenter != null) {
                executeLisenter.onPostExecute();
            }
            super.onPostExecute(result);
        }
    }

}
