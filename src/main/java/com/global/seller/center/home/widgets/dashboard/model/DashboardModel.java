/*
 * Loads the whole dashboard with one mtop request and hands the result to the presenter as a
 * DashboardEntity parsed by fastjson from the response's model field. Cached data and fresh
 * responses share the success path, and an error reports null. The presenter's onGetDashboardData
 * therefore receives either an entity or null.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import android.text.TextUtils;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;
import com.global.seller.center.common.request.RequestParamsBuilder;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.monitor.trace.TraceLog;

import mtop.util.json.JsonConverter;

import org.json.JSONObject;

public class DashboardModel extends BaseMtopModel {
    public static final String TAG = DashboardModel.class.getSimpleName();
    public DashboardContract.Presenter mPresenter;

    public DashboardModel(DashboardContract.Presenter presenter) {
        mPresenter = presenter;
        // Set here and again lazily in getMtopApi, so the name is there even if the field is
        // cleared later.
        mMtopApi = "mtop.global.merchant.mobile.homepage.dashboard";
    }

    @Override
    public void loadData(boolean hasCache) {
        TraceLog.log("dynamic_fw", TAG, "loadData()");
        // The caller's hasCache is passed through unchanged, unlike in the other dashboard models.
        NetUtil.sendMtopRequest(getMtopApi(), getMtopParams(), hasCache, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onCache()");
                onResponseSuccess("cache", "cache result", dataJson);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg + ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                // A null dataJson gives a null entity; a missing "model" key gives "" to fastjson.
                DashboardEntity dashboardDataItem = dataJson == null ? null : JSON.parseObject(dataJson.optString("model"), DashboardEntity.class);
                // Runs for both the cache and the network path and may pass null, so the presenter
                // has to accept null.
                mPresenter.onGetDashboardData(dashboardDataItem);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseError(), retCode = " + retCode + ", retMsg = " + retMsg);
                // The error payload is dropped, and the presenter sees null just as it does for an
                // absent body.
                mPresenter.onGetDashboardData(null);
            }
        });
    }

    @Override
    public String getMtopApi() {
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = "mtop.global.merchant.mobile.homepage.dashboard";
        }
        return mMtopApi;
    }

    @Override
    public String getMtopParams() {
        // Request parameters are built once and reused by later loads.
        if (TextUtils.isEmpty(mMtopParams)) {
            JSONObject jsonObject = RequestParamsBuilder.build(null);
            mMtopParams = JsonConverter.toJsonString(jsonObject);
        }
        return mMtopParams;
    }

}
