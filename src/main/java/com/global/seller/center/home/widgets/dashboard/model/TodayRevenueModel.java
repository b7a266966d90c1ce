/*
 * Requests today's revenue through mtop and copies the response's model object into a
 * TodayRevenueData. The API name is set lazily in getMtopApi, while the request parameters come
 * from the inherited getMtopParams. Cached data goes through the same success path as a network
 * response.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import android.text.TextUtils;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;

import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.monitor.trace.TraceLog;

import org.json.JSONObject;

public class TodayRevenueModel extends BaseMtopModel {
    public static final String TAG = TodayRevenueModel.class.getSimpleName();
    public DashboardContract.Presenter mPresenter;

    public TodayRevenueModel(DashboardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadData(boolean hasCache) {
        TraceLog.log("dynamic_fw", TAG, "loadData()");
        // The third argument here is false, whatever hasCache holds.
        NetUtil.sendMtopRequest(getMtopApi(), getMtopParams(), false, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onCache(), dataJson = " + dataJson.toString());
                onResponseSuccess("cache", "cache result", dataJson);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg + ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                // It is created before the checks, so a null body or a missing model still yields
                // an object with null strings and increase false.
                TodayRevenueData revenueData = new TodayRevenueData();
                if (dataJson != null) {
                    JSONObject jsonObject = dataJson.optJSONObject("model");
                    if (jsonObject != null) {
                        // Once model is present, a missing key gives an empty string from
                        // optString and false from optBoolean; e.g. {"value":"12"} yields value
                        // "12", cycleCrc "" and increase false.
                        revenueData.cycleCrc = jsonObject.optString("cycleCrc");
                        revenueData.increase = jsonObject.optBoolean("increase");
                        revenueData.value = jsonObject.optString("value");
                    }
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseError(), retCode = " + retCode + ", retMsg = " + retMsg);
            }
        });
    }

    @Override
    public String getMtopApi() {
        // An empty field is replaced once by the fixed API name and then reused.
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = "mtop.lazada.lsms.index.revenue";
        }
        return mMtopApi;
    }


}
