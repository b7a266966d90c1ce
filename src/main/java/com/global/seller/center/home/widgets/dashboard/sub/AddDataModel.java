/*
 * Loads the metric groups that a seller can switch on or off and hands them to an AddDataCallback.
 * loadData issues one cached request to the metrics status API. A cached result and a network
 * result both go through the same parsing path, so the callback can receive onDataLoaded more than
 * once for one call. Parsed results become a list of DataGroup, each holding DataItem entries with
 * name, text and on flag.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import com.global.seller.center.home.dynamic.dashboard.callback.AddDataCallback;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.log.Logger;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDataModel implements IAddDataModel {

    public static final String TAG = AddDataModel.class.getSimpleName();

    /**
     * May be null; every callback below checks it first, so a model without a callback still runs
     * the request and simply drops the result.
     */
    public AddDataCallback view;

    public AddDataModel(AddDataCallback view) {
        this.view = view;
    }

    @Override
    public void setMtopApi(String mtopApi) {

    }

    @Override
    public void setMtopParams(String mtopParams) {

    }

    @Override
    public void loadData(boolean showLoading) {
        Logger.log("dynamic_fw", TAG,"loadData()");
        NetUtil.requestWithCache("mtop.lazada.lsms.metrics.getStatus", (Map) null,true, (IRemoteBaseListener) new AbsMtopCacheResultListener() {
            @Override
            public void onResponseError(String mtopApi, String errorMessage, JSONObject result) {
                // Only the failure notice is passed on; the error message and body are not
                // forwarded.
                if (view != null) view.onLoadFailed();
            }

            @Override
            public void onResponseSuccess(String mtopApi, String successMessage, JSONObject result) {
                // Starts empty, so a null result or one without a "model" array still reaches the
                // callback as an empty list rather than as a failure.
                List<DataGroup> groups = new ArrayList<>();
                if (result != null) {
                    JSONArray array = result.optJSONArray("model");
                    if (array != null) {
                        int modelSize = array.length();
                        for (int i = 0; i < modelSize; i++) {
                            JSONObject modelGroup = array.optJSONObject(i);
                            if (modelGroup != null) {
                                JSONArray groupArray = modelGroup.optJSONArray("array");
                                // optString yields an empty string when a key is missing, so name
                                // and text are never null.
                                DataGroup group = new DataGroup();
                                group.name = modelGroup.optString("name");
                                group.text = modelGroup.optString("text");
                                if (groupArray != null) {
                                    int groupSize = groupArray.length();
                                    for (int j = 0; j < groupSize; j++) {
                                        JSONObject groupItemJson = groupArray.optJSONObject(j);
                                        if (groupItemJson != null) {
                                            DataGroup.DataItem dataItem = new DataGroup.DataItem();
                                            dataItem.name = groupItemJson.optString("name");
                                            dataItem.text = groupItemJson.optString("text");
                                            // A missing "on" key reads as false, so such a metric
                                            // shows as switched off.
                                            dataItem.on = groupItemJson.optBoolean("on");
                                            group.array.add(dataItem);
                                        }
                                    }
                                    // Only groups that carry an "array" field are kept. A group
                                    // whose array is present but empty is added with no items,
                                    // while a group without the field is dropped.
                                    groups.add(group);
                                }
                            }
                        }
                    }
                }
                if (view != null) {
                    view.onDataLoaded(groups);
                }
            }

            @Override
            public void onCache(JSONObject cacheData) {
                // Cached data is treated exactly like a live success, so stale data is shown first
                // and then replaced when the network reply arrives.
                onResponseSuccess("cache", "cache result", cacheData);
            }
        });
    }
}
