/*
 * Fetches the growth-center top challenges through a cached network request and hands the parsed
 * GrowthBean to the presenter given at construction. loadData starts the request. A cached
 * response goes through the same parsing path as a live one. A parse failure is turned into the
 * error path, so the presenter receives null instead of a bean.
 */
package com.global.seller.center.home.widgets.growthcenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;
import com.global.seller.center.home.growthcenter.bean.GrowthBean;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import org.json.JSONObject;

public class GrowthCenterModel extends BaseMtopModel {
    public static final String TAG = "GrowthCenterModel";

    public GrowthCenterContract.Presenter presenter;


    public GrowthCenterModel(GrowthCenterContract.Presenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public String getMtopApi() {
        // A value already held in mMtopApi is kept; only a null or empty value falls back to the
        // fixed API name.
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = "mtop.lazada.lsms.growthcenter.topchallenges.get";
        }
        return mMtopApi;
    }

    @Override
    public void loadData(boolean isRefresh, String versionBlock) {
        LogUtil.log("dynamic_fw", TAG, "loadData()");
        NetUtil.requestWithCache(getMtopApi(), versionBlock, isRefresh, new AbsMtopCacheResultListener() {

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                LogUtil.log("dynamic_fw", TAG, "onResponseError, retCode = " + retCode + ", retMsg = " + retMsg);
                // Null is the failure signal to the presenter; no retCode or message is passed on.
                presenter.onGetChallengeData(null);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                LogUtil.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg +
                        ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                GrowthBean growthBean;
                try {
                    // A null dataJson throws a NullPointerException here, which the catch below
                    // reports as an error rather than crashing.
                    growthBean = JSON.parseObject(dataJson.toString(), GrowthBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Routing through onResponseError logs the exception message and delivers null
                    // to the presenter, so success and failure each end in exactly one presenter
                    // call.
                    onResponseError("exception", e.getMessage(), dataJson);
                    return;
                }
                presenter.onGetChallengeData(growthBean);
            }

            @Override
            public void onCache(JSONObject dataJson) {
                LogUtil.log("dynamic_fw", TAG, "onCache()");
                // Cached data is parsed and delivered exactly like a live response; only the
                // logged retCode "cache" tells them apart.
                onResponseSuccess("cache", "result from cache", dataJson);
            }
        });
    }
}
