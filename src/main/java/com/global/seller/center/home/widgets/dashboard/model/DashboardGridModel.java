/*
 * Fetches grid metrics through an mtop request and turns the response's model array into
 * DataGroup.DataItem objects. loadData starts a trace event under pullMetricCode, sends the
 * request, and ends that event on success or error with a matching message. Cached data takes the
 * same success path. The API name and the parameters are built lazily into the inherited mMtopApi
 * and mMtopParams fields, so later loads reuse them.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import android.text.TextUtils;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;
import com.global.seller.center.common.request.RequestParamsBuilder;

import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.monitor.trace.TraceLog;

import java.util.ArrayList;
import java.util.List;

import mtop.util.json.JsonConverter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardGridModel extends BaseMtopModel {
    public static final String TAG = DashboardGridModel.class.getSimpleName();
    public DashboardContract.Presenter mPresenter;
    /**
     * Both startEvent and endEvent use this code so that the start and end pair up; it stays 0
     * unless a caller changes it.
     */
    public int pullMetricCode = 0;

    public DashboardGridModel(DashboardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadData(boolean hasCache) {
        TraceLog.log("dynamic_fw", TAG, "loadData()");
        TraceLog.startEvent(pullMetricCode, TAG);
        // The third argument here is true, whatever hasCache holds.
        NetUtil.sendMtopRequest(getMtopApi(), getMtopParams(), true, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onCache(), dataJson = " + dataJson.toString());
                // cached data is handled like a fresh response
                onResponseSuccess("cache", "cache result", dataJson);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.endEvent(pullMetricCode, LZDLogBase.Module.HOME, TAG, "Pull Metrics Success");
                TraceLog.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg + ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                // A new list is built on each call, so a cache result and a network result give
                // separate lists; a missing or non-array model key leaves it empty.
                List<DataGroup.DataItem> dataItems = new ArrayList<>();
                if (dataJson != null) {
                    JSONArray jsonArray = dataJson.optJSONArray("model");
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            // optJSONObject returns null for entries that are not objects, so
                            // those are skipped; e.g. a model of [{...}, 5, {...}] yields two
                            // items.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                DataGroup.DataItem item = new DataGroup.DataItem();
                                // optString gives an empty string for a missing key, so each
                                // item's four string fields are non-null.
                                item.name = jsonObject.optString("name");
                                item.text = jsonObject.optString("text");
                                item.value = jsonObject.optString("value");
                                item.url = jsonObject.optString("url");
                                dataItems.add(item);
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.endEvent(pullMetricCode, LZDLogBase.Module.HOME, TAG, "Pull Metrics Fail");
                TraceLog.log("dynamic_fw", TAG, "onResponseError(), retCode = " + retCode + ", retMsg = " + retMsg);
            }
        });
    }

    @Override
    public String getMtopApi() {
        // On the first call an empty or null field is filled with the fixed API name, which is
        // then reused.
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = "mtop.lazada.lsms.index.metrics";
        }
        return mMtopApi;
    }

    @Override
    public String getMtopParams() {
        if (TextUtils.isEmpty(mMtopParams)) {
            // Parameters come from RequestParamsBuilder given null, and are serialised once and
            // reused on later loads.
            JSONObject jsonObject = RequestParamsBuilder.build(null);
            mMtopParams = JsonConverter.toJsonString(jsonObject);
        }
        return mMtopParams;
    }


}
