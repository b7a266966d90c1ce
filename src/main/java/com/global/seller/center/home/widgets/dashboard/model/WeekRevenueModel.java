/*
 * Requests the weekly revenue series through mtop and turns the values array inside the response's
 * model object into DayDataItem points, kept in the server's order. The constructor puts the API
 * name into the inherited mMtopApi, and the parameters come from the inherited getMtopParams.
 * Cached data goes to the same success handler as a network response.
 */
package com.global.seller.center.home.widgets.dashboard.model;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;

import com.global.seller.center.home.widgets.dashboard.DashboardContract;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.monitor.trace.TraceLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekRevenueModel extends BaseMtopModel {
    public static final String TAG = WeekRevenueModel.class.getSimpleName();
    public DashboardContract.Presenter mPresenter;

    public WeekRevenueModel(DashboardContract.Presenter presenter) {
        mPresenter = presenter;
        // This class has no getMtopApi override, so this assignment is the only place it sets the
        // name.
        mMtopApi = "mtop.lazada.lsms.index.dashboard2";
    }

    @Override
    public void loadData(boolean hasCache) {
        TraceLog.log("dynamic_fw", TAG, "loadData()");
        // The third argument here is true, whatever hasCache holds.
        NetUtil.sendMtopRequest(getMtopApi(), getMtopParams(), true, new AbsMtopCacheResultListener() {
            @Override
            public void onCache(JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onCache(), dataJson = " + dataJson.toString());
                onResponseSuccess("cache", "cache result", dataJson);
            }

            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retCode + ", retMsg = " + retMsg + ", dataJson = " + (dataJson == null ? "null" : dataJson.toString()));
                // A new list is made per call, and it stays empty when the body, model or values
                // is missing.
                List<DayDataItem> revenueData = new ArrayList<>();
                if (dataJson != null) {
                    JSONObject jsonObject = dataJson.optJSONObject("model");
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.optJSONArray("values");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Entries that are not objects are skipped, so the list can be
                                // shorter than the array.
                                JSONObject itemObj = jsonArray.optJSONObject(i);
                                if (itemObj != null) {
                                    DayDataItem dayDataItem = new DayDataItem();
                                    // optInt gives 0 for a missing or unparseable value and
                                    // truncates decimals, e.g. 12.7 becomes 12, while the string
                                    // "15" parses to 15.
                                    dayDataItem.value = itemObj.optInt("value");
                                    dayDataItem.time = itemObj.optString("time");
                                    revenueData.add(dayDataItem);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                TraceLog.log("dynamic_fw", TAG, "onResponseError(), retCode = " + retCode + ", retMsg = " + retMsg);
            }
        });
    }


}
