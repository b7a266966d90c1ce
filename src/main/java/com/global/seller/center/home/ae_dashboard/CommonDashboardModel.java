/*
 * Loads dashboard data over the mtop network layer and turns the JSON response into a
 * CommonDashboardBean for the presenter. The API name and request parameters are computed lazily
 * and then cached in fields inherited from BaseBlockModel. loadData starts the request. Success,
 * cache and error callbacks all end in one presenter call, so the presenter sees either a bean or
 * null.
 */
package com.global.seller.center.home.ae_dashboard;

import android.text.TextUtils;

import core.kit.app.lib.base.widget.block.model.BaseBlockModel;
import core.kit.app.lib.net.params.RequestParams;

import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import java.util.ArrayList;
import java.util.List;

import m.e.j.c_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDashboardModel extends BaseBlockModel {

    public static String TAG = CommonDashboardModel.class.getSimpleName();
    public static final String MTOP_API = "mtop.ae.seller.lsms.index.order.widgets";
    /**
     * May be null; every callback checks it before delivering a result.
     */
    public AEDashboardContract.Presenter presenter;

    public CommonDashboardModel(AEDashboardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getMtopApi() {
        // A non-empty value already set in the inherited field is kept, so the constant is only a
        // default.
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = MTOP_API;
        }

        return mMtopApi;
    }

    @Override
    public String getMtopParams() {
        // The parameter string is built once from an empty RequestParams and reused on later loads
        // until the field is cleared.
        if (TextUtils.isEmpty(mMtopParams)) {
            mMtopParams = c_2.b(RequestParams.build(null));
        }
        return mMtopParams;
    }

    @Override
    public void loadData(boolean cache) {
        // The cache flag is passed straight to NetUtil, and any cached payload arrives through
        // onCache below.
        NetUtil.request(getMtopApi(), getMtopParams(), cache, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseError(String key, String msg, JSONObject data) {
                if (presenter != null) {
                    // An error gives the presenter null, unlike a success with no "model", which
                    // still gives a non-null bean.
                    presenter.onGetDashboardData(null);
                }
            }

            @Override
            public void onResponseSuccess(String key, String msg, JSONObject data) {

                // The bean is always created, so a success with null data or no "model" object
                // still gives a bean whose fields are all null.
                CommonDashboardBean commonDashboardBean = new CommonDashboardBean();
                List<DataGroup.DataItem> dataItems = new ArrayList<>();
                if (data != null) {
                    JSONObject jsonObjectModel = data.optJSONObject("model");
                    if (jsonObjectModel != null) {
                        // optString returns an empty string for missing keys, so a title or date
                        // that is absent shows up as "" and not null.
                        String title = jsonObjectModel.optString("title");
                        String date = jsonObjectModel.optString("date");
                        commonDashboardBean.setTitle(title);
                        commonDashboardBean.setDate(date);

                        JSONObject jsonObjectRedirect = jsonObjectModel.optJSONObject("redirect");
                        if (jsonObjectRedirect != null) {
                            CommonDashboardBean.MoreRedirect redirect = new CommonDashboardBean.MoreRedirect();
                            redirect.setText(jsonObjectRedirect.optString("text"));
                            redirect.setUrl(jsonObjectRedirect.optString("url"));
                            commonDashboardBean.setRedirect(redirect);
                        }

                        JSONArray jsonArrayItems = jsonObjectModel.optJSONArray("items");
                        if (jsonArrayItems != null) {
                            int size = jsonArrayItems.length();
                            for (int i = 0; i < size; i++) {
                                // Entries that are not JSON objects are skipped, so the list can
                                // be shorter than the array. For example, a 3-entry array holding
                                // one number gives 2 items.
                                JSONObject jsonObjectItem = jsonArrayItems.optJSONObject(i);
                                if (jsonObjectItem != null) {
                                    DataGroup.DataItem item = new DataGroup.DataItem();
                                    item.name = jsonObjectItem.optString("name");
                                    item.text = jsonObjectItem.optString("text");
                                    item.value = jsonObjectItem.optString("value");
                                    item.url = jsonObjectItem.optString("url");
                                    dataItems.add(item);
                                }
                            }
                            commonDashboardBean.setItems(dataItems);
                        }

                    }

                }

                if (presenter != null) {
                    presenter.onGetDashboardData(commonDashboardBean);
                }

            }


            @Override
            public void onCache(JSONObject data) {
                // Cached JSON goes through the same parsing as a live response, so both paths give
                // the presenter the same bean shape.
                onResponseSuccess("cache", "cache result", data);
            }
        });


    }
}
