/*
 * Fetches news categories and pages of news summaries through NetUtil's mtop requests and reports
 * every outcome to the single Callback given to the constructor. loadNewsTable passes the raw
 * category array on. loadNewsContent turns each element of a reply's "model" array into a
 * NewsItemContentBean and reports the list with the paging fields from the same reply. Cached and
 * network replies both go through the same callback methods. Category failures lead to
 * showErrorPage, while content failures lead to showErrorToast.
 */
package com.sc.lazada.news.model;

import com.global.seller.center.middleware.log.LocalLog;
import com.global.seller.center.middleware.log.ModuleLog;
import com.global.seller.center.middleware.thread.TaskExecutor;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsModel {
    /**
     * This field is public and is read each time a reply arrives, not when the request is made, so
     * replacing it or setting it to null redirects or drops later replies; every handler checks it
     * for null.
     */
    public Callback mCallback;

    public interface Callback {
        void loadNewsTableResult(JSONArray model);

        void loadNewsContentResult(ArrayList<NewsItemContentBean> modelList, boolean ifRefresh, boolean pageEnd, int nextPageNo, String totalPage);

        void showErrorToast();

        void showErrorPage();
    }

    public NewsModel(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public void loadNewsTable() {
        // Sends no parameters and always passes true as the third argument, the slot where
        // loadNewsContent passes its ifRefresh flag.
        NetUtil.request("mtop.lazada.lsms.content.news.category.get", (Map<String, String>) null, true, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {

                LocalLog.log("NewsModel", "onCache:" + dataJson.toString());
                // A cached or fresh reply without a "model" array is treated like a failed request
                // and shows the error page.
                JSONArray model = dataJson.optJSONArray("model");
                if (model != null) {
                    if (mCallback != null) {
                        mCallback.loadNewsTableResult(model);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.showErrorPage();
                    }
                }

            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, JSONObject dataJson) {
                ModuleLog.log(
                        LZDLogBase.Module.HOME,
                        "NEWS",
                        dataJson.toString());
                JSONArray model = dataJson.optJSONArray("model");
                if (model != null) {
                    if (mCallback != null) {
                        mCallback.loadNewsTableResult(model);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.showErrorPage();
                    }

                }

            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                // The error message is logged under the HOME module with the "NEWS" tag before the
                // error page is requested.
                ModuleLog.logError(LZDLogBase.Module.HOME,
                        "NEWS",
                        "retMsg" + retMsg);
                if (mCallback != null) {
                    mCallback.showErrorPage();
                }
            }
        });
    }

    public void loadNewsContent(final long categoryId, final int pageNo, final int pageSize, final boolean ifRefresh) {
        String apiName = "mtop.lazada.lsms.content.news.brief.get";
        // Numbers become decimal strings by concatenation: categoryId 7, pageNo 2 and pageSize 20
        // are sent as "7", "2" and "20".
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("categoryId", categoryId + "");
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        // ifRefresh is handed to the request and also passed unchanged to loadNewsContentResult,
        // so the receiver learns which kind of load produced the page.
        NetUtil.request(apiName, params, ifRefresh, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {

                LocalLog.log("NewsModel", "onCache:" + dataJson.toString());
                // listJson is null when "model" is missing, and that cache entry is skipped. optInt
                // and optBoolean default to 0 and false, so a missing "pageEnd" reads as "more
                // pages".
                JSONArray listJson = dataJson.optJSONArray("model");
                String totalPage = dataJson.optString("totalPage");
                int nextPageNo = dataJson.optInt("nextPageNo");
                boolean pageEnd = dataJson.optBoolean("pageEnd");
                // Elements are parsed one by one in array order, so the list keeps the reply's
                // order, and totalPage stays a string and is passed on as read.
                if (mCallback != null && listJson != null) {
                    ArrayList<NewsItemContentBean> list = new ArrayList<>();
                    for (int i = 0; i < listJson.length(); i++) {
                        list.add(JSON.parseObject(listJson.optString(i), NewsItemContentBean.class));
                    }
                    mCallback.loadNewsContentResult(list, ifRefresh, pageEnd, nextPageNo, totalPage);
                }


            }

            @Override
            public void onResponseSuccess(String apiName, String resultStr, final JSONObject dataJson) {
                ModuleLog.log(
                        LZDLogBase.Module.HOME,
                        "NEWS",
                        "loadNewsContent" + dataJson.toString());

                // Parsing and the success callback run inside this task rather than in
                // onResponseSuccess itself, so loadNewsContentResult is called from wherever
                // TaskExecutor runs it. dataJson is declared final so the task can read it.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        JSONArray listJson = dataJson.optJSONArray("model");
                        String totalPage = dataJson.optString("totalPage");
                        int nextPageNo = dataJson.optInt("nextPageNo");
                        boolean pageEnd = dataJson.optBoolean("pageEnd");
                        if (dataJson != null) {
                            if (mCallback != null) {
                                // A reply without "model" gives an empty list.
                                ArrayList<NewsItemContentBean> list = new ArrayList<>();
                                for (int i = 0; listJson != null && i < listJson.length(); i++) {
                                    list.add(JSON.parseObject(listJson.optString(i), NewsItemContentBean.class));
                                }
                                mCallback.loadNewsContentResult(list, ifRefresh, pageEnd, nextPageNo, totalPage);
                            }
                        } else {
                            ModuleLog.log(LZDLogBase.Module.HOME, "NEWS", "null == dataJson");
                            if (mCallback != null) {
                                mCallback.showErrorToast();
                            }
                        }
                    }
                };
                TaskExecutor.execute(runnable, "loadNewsContent");
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                ModuleLog.log(
                        LZDLogBase.Module.HOME,
                        "NEWS",
                        "loadNewsContent retMsg:" + retMsg);
                // A failed page request reports showErrorToast, never showErrorPage, unlike a
                // failed category request.
                if (mCallback != null) {
                    mCallback.showErrorToast();
                }

            }
        });

    }

}
