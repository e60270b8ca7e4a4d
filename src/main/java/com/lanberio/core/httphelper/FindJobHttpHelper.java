/*
 * Issues the job-search requests: region, position, job-type and company-type lists, job search,
 * job detail, applying, saving favourites, company map and detail, a company's open positions,
 * subscriptions and advertisement images. Every method reads its endpoint from Config by a fixed
 * key, calls ApiHttpUtil with the stored Context and returns the reply string unparsed. Three call
 * styles are used: an instance getMethod with one string argument, a static getMethod with an
 * ordered list of strings, and postMethod with a HashMap of form fields. Any exception is rethrown
 * as the AppException built by AppException.json.
 */
package com.lanberio.core.httphelper;

import android.content.Context;
import android.util.Log;

import com.lanberio.core.tools.AppException;
import com.lanberio.core.utils.Config;
import com.lanberio.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找工作的业务层 网络请求
 *
 */

public class FindJobHttpHelper {

    /**
     * Context from the constructor, handed to every ApiHttpUtil call.
     */
    private Context mContext;

    public FindJobHttpHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 获取城市
     *
     * @return
     * @throws AppException
     */
    public String getCity() throws AppException {
        String result = "";

        try {
            // Regions need no input, so the single-string getMethod variant is given an empty
            // argument.
            result = new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("GET_REGIONS", ""), "");

        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 获取职位
     *
     * @param num
     * @return
     * @throws AppException
     */
    public String getPostions(String num) throws AppException {

        String result = "";

        try {
            // num is passed through unchanged as the one argument of the GET request.
            result = new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("GET_POSITIONS", ""), num);

        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 职位详情
     *
     * @param userId
     * @param jobId
     * @return
     * @throws AppException
     */
    public String getPostionDetails(Long userId, String jobId) throws AppException {

        String result = "";
        // The list goes to the static getMethod in order, userId first and jobId second;
        // concatenation turns a null userId into the text null.
        List<String> objs = new ArrayList<String>();
        objs.add(userId + "");
        objs.add(jobId);
        try {
            result = ApiHttpUtil.getMethod(mContext, Config
                    .getProperty("JOB_DETAIL", ""), objs);

        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 搜索职位
     *
     * @param adress     地址
     * @param jobName    职位名称
     * @param posiType   职位类别
     * @param compType   公司类别
     * @param workType   福利待遇
     * @param salar      薪水
     * @param pageSize   每页大小
     * @param pageNo     当前页
     * @return
     * @exception AppException
     */
    public String searchJobs(Long adress, String jobName, Long posiType,
                             int compType, int workType, String salar, int pageNo,
                             int pageSize) throws AppException {

        String result = "";
        Log.i("jobFindBus.class", "code:find");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("transactionId", "" + System.currentTimeMillis());
        // Every search field is always sent. A null or empty filter becomes an empty string, so
        // the form never lacks a key or holds a null value; for example, adress null and jobName
        // "java" send address "" and jobName "java".
        if (adress != null) {
            map.put("address", adress + "");
        } else {
            map.put("address", "");
        }
        if (!StringUtils.isEmpty(jobName)) {
            map.put("jobName", jobName);
        } else {
            map.put("jobName", "");
        }
        if (posiType != null) {
            map.put("posiType", posiType + "");
        } else {
            map.put("posiType", "");
        }
        // compType and workType are primitive ints, so they have no empty case and are always sent
        // as decimal text, for example 0 as "0".
        map.put("compType", String.valueOf(compType));
        map.put("workType", String.valueOf(workType));
        if (!StringUtils.isEmpty(salar)) {
            map.put("salar", salar);
        } else {
            map.put("salar", "");
        }
        // The signature takes pageNo before pageSize, so a call ending in (…, 1, 20) asks for page
        // 1 with 20 items.
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        try {
            result = new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("SEARCH_JOB", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 申请职位
     *
     * @param jobId
     * @param userId
     * @return
     * @exception AppException
     */
    public String applyJobs(Long jobId, Long userId) throws AppException {

        String result = "";
        try {
            List<String> map = new ArrayList<String>();
            // The list order here is jobId then userId, the reverse of getPostionDetails; the
            // endpoint receives the values in exactly this order.
            map.add(jobId + "");
            map.add(userId + "");
            result = ApiHttpUtil.getMethod(mContext, Config
                    .getProperty("APPLY_JOB", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 收藏职位
     *
     * @param jobId
     * @param userId
     * @return
     * @exception AppException
     */
    public String saveFavourite(Long jobId, Long userId) throws AppException {

        String result = "";
        try {
            // Same ordered-list form as applyJobs, with jobId first and userId second, sent to the
            // SAVE_FAVOURITE endpoint.
            List<String> map = new ArrayList<String>();
            map.add(jobId + "");
            map.add(userId + "");
            result = ApiHttpUtil.getMethod(mContext, Config
                    .getProperty("SAVE_FAVOURITE", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 获取职位类别
     *
     * @return
     * @exception AppException
     */
    public String getPositionType() throws AppException {

        String result = "";
        try {
            // Like getCity, job types need no input and pass an empty argument to the
            // single-string getMethod.
            result = new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("GET_JOBTYPE", ""), "");
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 获取所有公司类型
     *
     * @return
     * @exception AppException
     */
    public String getCompTypes() throws AppException {

        String result = "";
        try {
            result = new ApiHttpUtil().getMethod(mContext, Config
                    .getProperty("GET_COMPTYPES", ""), "");
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 公司地图
     *
     * @param local_X
     *            纵坐标
     * @param local_Y
     *            横坐标
     * @param compType
     *            公司类别
     * @param compName
     *            公司名称
     *@return
     * @exception AppException
     */
    public String getCompanyMaps(String local_X, String local_Y, int compType,
                                 String compName) throws AppException {

        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("transactionId", "" + System.currentTimeMillis());
        // local_X and local_Y are stored as given, so a null coordinate goes into the map as a
        // null value, while compName passes through String.valueOf and becomes the text null.
        map.put("local_Y", local_Y);
        map.put("local_X", local_X);
        map.put("compType", String.valueOf(compType));
        map.put("companyName", String.valueOf(compName));
        try {
            result = new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("COMPANY_MAPS", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 在招职位换页列表
     *
     * @param compId
     *            公司ID
     * @param pageSize
     *            每页大小
     * @param pageNo
     *            当前页
     * @return
     * @exception AppException
     */
    public String positionList(Long compId, int pageNo, int pageSize)
            throws AppException {

        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("transactionId", "" + System.currentTimeMillis());
        map.put("compId", compId + "");
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        // The status field is fixed at "0" for every call; callers cannot ask for another status.
        map.put("status", "0");
        try {
            result = new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("POSITION_LIST", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 公司详情
     *
     * @param compId
     *            公司ID
     * @return
     * @exception AppException
     */
    public String compDatail(Long compId) throws AppException {

        String result = "";
        List<String> objs = new ArrayList<String>();
        // A single-element list carries the company id to the static getMethod.
        objs.add(compId + "");
        try {
            result = ApiHttpUtil.getMethod(mContext, Config
                    .getProperty("COMP_DETAIL", ""), objs);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * 增加订阅
     *
     * @param userId
     * @param address  地址
     * @param posiType 职位类别
     * @param compType 公司类别
     * @param workType 福利待遇
     * @param salar
     * @param timeType 时间频率
     * @param email    发送邮箱
     * @return
     */
    public String putSubscribe(String userId, String address,
                               Long posiType, int compType, int workType, String salar,
                               int timeType, String email) throws AppException {
        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("transactionId", "" + System.currentTimeMillis());
        // Every field passes through String.valueOf or concatenation, so a null argument, such as
        // a null email, is sent as the text null rather than being left out.
        map.put("userId", String.valueOf(userId));
        map.put("address", String.valueOf(address));
        map.put("posiType", posiType + "");
        map.put("compType", String.valueOf(compType));
        map.put("workType", String.valueOf(workType));
        map.put("salar", String.valueOf(salar));
        map.put("timeType", String.valueOf(timeType));
        map.put("email", String.valueOf(email));
        try {
            result = new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("PUT_SUBSCRIBE", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

    /**
     * Posts a fixed type "1" and busType "0" with no transactionId, unlike the other POST methods
     * of this class.
     */
    public String getAdvImg() throws AppException {
        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        map.put("busType", "0");
        try {
            result = new ApiHttpUtil().postMethod(mContext, Config
                    .getProperty("GET_ADVIMG", ""), map);
        } catch (Exception e) {
            throw AppException.json(e);
        }
        return result;
    }

}
