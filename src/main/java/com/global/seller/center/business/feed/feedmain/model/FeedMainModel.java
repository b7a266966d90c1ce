/*
 * Sends the feed screen's network requests through NetUtil and passes results back through the one
 * Callback given at construction. Tab lists and feed pages are parsed with fastjson into
 * FeedTabBean and FeedResultBean, from both live replies and cached ones. Deletes report a boolean
 * and the config request reports three limits. generateParams builds the shared venture, language,
 * shop and seller keys that the delete and feed list requests start from.
 */
package com.global.seller.center.business.feed.feedmain.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.feed.feedmain.beans.FeedResultBean;
import com.global.seller.center.business.feed.feedmain.beans.FeedTabBean;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedMainModel {

    /**
     * Set once in the constructor and never replaced; each listener reads it when its reply
     * arrives.
     */
    private Callback mCallback;

    public FeedMainModel(Callback callback) {
        mCallback = callback;
    }

    /**
     * In loadFeedItemResult, isRefresh is true when the request had an empty attachInfo.
     * loadFeedConfig receives either the server's limits or fixed fallbacks.
     */
    public interface Callback {
        void loadFeedConfig(int maxNum, int remainNum, int maxProductNum);
        void deleteFeedResult(boolean isSuccess);
        void loadFeedItemResult(FeedResultBean liveResultBean, boolean isRefresh);
        void showErrorPage();
        void showErrorToast();

        void loadFeedTableResult(ArrayList<FeedTabBean> tabs);
    }

    /**
     * Returns a new mutable HashMap on each call, so callers can add their own keys, as deleteItem
     * and loadFeedItem do. Venture becomes a string by concatenation with an empty string, and
     * shopId is always sent empty.
     */
    public static Map<String, String> generateParams() {
        Map<String, String> param = new HashMap<>();
        param.put("venture", "" + LocaleHelper.getVenture());
        param.put("language",LocaleHelper.getLanguage());
        param.put("shopId", "");
        param.put("sellerId", AppContextHolder.getCurrentAccount().getSellerId());
        return param;
    }

    /**
     * Requests the tab list with no parameters. Live and cached replies are parsed the same way:
     * each element of the "model" array is read as a string and mapped to a FeedTabBean. A missing
     * array yields an empty list rather than null.
     */
    public void loadFeedTab() {
        NetUtil.sendRequest("mtop.lazada.lsms.feeds.listTabs", (Map<String, String>) null, true, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME, "Feed", "feedContent:" + dataJson.toString());
                if (mCallback != null) {
                    JSONArray jsonArray = dataJson.optJSONArray("model");
                    ArrayList<FeedTabBean> tabs = new ArrayList<>();
                    for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                        FeedTabBean tabBean = JSON.parseObject(jsonArray.optString(i), FeedTabBean.class);
                        tabs.add(tabBean);

                    }
                    mCallback.loadFeedTableResult(tabs);
                }
            }

            // Only retMsg is logged, and the failure is shown as a toast; no tab list is
            // delivered.
            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.e(LZDLogBase.Module.HOME, "Feed", "feedContent retMsg:" + retMsg);
                if (mCallback != null)
                    mCallback.showErrorToast();
            }

            // A null cached object is treated like an error and shows the toast instead of an
            // empty tab list.
            @Override
            public void onCache(JSONObject jsonObject) {
                LogPrinter.d(LZDLogBase.Module.HOME, "Feed onCache", "dataJson:" + jsonObject);
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("model");
                    ArrayList<FeedTabBean> tabs = new ArrayList<>();
                    for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
                        FeedTabBean tabBean = JSON.parseObject(jsonArray.optString(i), FeedTabBean.class);
                        tabs.add(tabBean);
                    }
                    mCallback.loadFeedTableResult(tabs);
                }else if (mCallback != null)
                    mCallback.showErrorToast();
            }
        });
    }




    /**
     * Deletes one feed by id, using the common parameters plus feedId. It reports only success or
     * failure through deleteFeedResult; the reply body is only logged.
     */
    public void deleteItem(String feedId) {
        Map<String,String > param=generateParams();
        param.put("feedId",feedId);

        NetUtil.sendRequest("mtop.lazada.lsms.feeds.delete",param,false ,new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME,  "Feed","deleteItem:"+dataJson.toString());
                if(mCallback!=null)
                    mCallback.deleteFeedResult(true);
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.e(LZDLogBase.Module.HOME,  "Feed","deleteItem error:"+dataJson.toString());
                if(mCallback!=null)
                    mCallback.deleteFeedResult(false);
            }
        });

    }


    /**
     * Fetches creation limits with no parameters. On success the three ints come from the reply's
     * model object. On failure the callback gets maxNum 100, remainNum 0 and maxProductNum 0.
     */
    public void loadFeedConfig() {
        NetUtil.sendRequest("mtop.lazada.lsms.feeds.adminConfig", (Map<String, String>) null, false, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME,  "Feed","loadFeedConfig:"+dataJson.toString());
                // optInt gives 0 for any limit that is missing from the model; a reply without a
                // model gives the same fallback limits as a failed one.
                JSONObject modeJson = dataJson.optJSONObject("model");
                if (modeJson == null) {
                    onResponseError(apiName, retMsg, dataJson);
                    return;
                }
                if (mCallback != null)
                    mCallback.loadFeedConfig(modeJson.optInt("maxNewArrivalFeedCreateNum"),
                            modeJson.optInt("remainNewArrivalFeedCreateNum"),
                            modeJson.optInt("maxProductNum")
                    );
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.e(LZDLogBase.Module.HOME,  "Feed","loadFeedConfig error:"+dataJson.toString());
                if (mCallback != null)
                    mCallback.loadFeedConfig(100, 0, 0);
            }
        });
    }



    /**
     * Loads one page of the feed of the given type. An empty or null attachInfo sends true as the
     * request's third argument and is reported as isRefresh true. Any non-empty value, such as
     * "abc", gives false for both.
     */
    public void loadFeedItem(String feedType, String attachInfo) {

        Map<String, String> param = generateParams();

        param.put("feedType", feedType);
        // attachInfo is put as given, so a null value goes into the HashMap as null.
        param.put("attachInfo", attachInfo);
        NetUtil.sendRequest("mtop.lazada.lsms.feeds.list", param, TextUtils.isEmpty(attachInfo), new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME, "Feed", "feedContent:" + dataJson.toString());
                if (mCallback != null) {
                    // The whole reply is turned back into a string and parsed by fastjson into
                    // FeedResultBean, so the reply's field names must match the bean's properties.
                    FeedResultBean feedResultBean = JSON.parseObject(dataJson.toString(), FeedResultBean.class);
                    if (TextUtils.isEmpty(attachInfo)) {
                        mCallback.loadFeedItemResult(feedResultBean, true);
                    } else {
                        mCallback.loadFeedItemResult(feedResultBean, false);
                    }
                }
            }

            @Override
            public void onResponseError(String apiName, String retMsg, JSONObject dataJson) {
                LogPrinter.e(LZDLogBase.Module.HOME, "Feed", "feedContent retMsg:" + retMsg);
                if (mCallback != null)
                    mCallback.showErrorToast();
            }

            // The cached reply is handled exactly like a live one, including the refresh flag
            // taken from attachInfo.
            @Override
            public void onCache(JSONObject dataJson) {
                LogPrinter.d(LZDLogBase.Module.HOME, "Feed", "feedContent cache:" + dataJson.toString());
                if (mCallback != null) {
                    FeedResultBean feedResultBean = JSON.parseObject(dataJson.toString(), FeedResultBean.class);
                    if (TextUtils.isEmpty(attachInfo)) {
                        mCallback.loadFeedItemResult(feedResultBean, true);
                    } else {
                        mCallback.loadFeedItemResult(feedResultBean, false);
                    }
                }
            }
        });
    }

}
