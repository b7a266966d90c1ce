/*
 * Loads campaign widget data through the cached mtop request and passes the parsed result to the
 * presenter. getMtopApi fills the inherited mMtopApi field with a default API name only when it is
 * empty. loadData sends the widget type and first-load flag to NetUtil.requestWithCache. A success
 * parses the "result" string of the data object into a CampaignEntity list, and an error goes to
 * onResponseError. Cached data is routed through the same success path, labelled "cache", so
 * onResponseSuccess on the presenter can be called for cached data as well as for the network
 * response. The presenter must be set at construction, because every callback dereferences it.
 */
package com.global.seller.center.home.widgets.campaign;

import android.text.TextUtils;

import com.global.seller.center.business.dynamic.framework.model.BaseMtopModel;
import com.global.seller.center.middleware.log.Logger;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import java.util.List;

import org.json.JSONObject;

public class CampaignModel extends BaseMtopModel {
    public static final String TAG = CampaignModel.class.getSimpleName();

    public CampaignContract.Presenter presenter;

    public CampaignModel(CampaignContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getMtopApi() {
        // Only an empty value is replaced, so an API name already assigned to mMtopApi is kept.
        if (TextUtils.isEmpty(mMtopApi)) {
            mMtopApi = "mtop.lazada.lsms.index.widgets.get";
        }
        return mMtopApi;
    }

    @Override
    public void loadData(boolean isFirstLoad, String widgetsType) {
        Logger.log("dynamic_fw", TAG, "loadData()");
        NetUtil.requestWithCache(getMtopApi(), widgetsType, isFirstLoad, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String retType, String retMsg, JSONObject dataJsonObject) {
                // The data object is logged as "null" instead of calling toString on a null
                // reference.
                Logger.log("dynamic_fw", TAG, "onResponseSuccess(), retCode = " + retType
                        + ", retMsg = " + retMsg + ", dataJson = " + ((dataJsonObject == null) ? "null" : dataJsonObject.toString()));
                // A null dataJsonObject, or a null result string that makes parseArray return
                // null, gives a null list, and the presenter must handle that.
                List<CampaignEntity> bannerEntities = (dataJsonObject == null) ? null
                        : JSON.parseArray(dataJsonObject.optString("result"), CampaignEntity.class);
                presenter.onResponseSuccess(bannerEntities);
            }

            @Override
            public void onResponseError(String retType, String retMsg, JSONObject dataJsonObject) {
                // Only the return type and message are logged; the data object of an error
                // response is ignored.
                Logger.log("dynamic_fw", TAG, "onResponseError(), retCode = " + retType + ", retMsg = " + retMsg);
                presenter.onResponseError();
            }

            @Override
            public void onCache(JSONObject dataJsonObject) {
                Logger.log("dynamic_fw", TAG, "onCache()");
                // Cached data reuses the success parsing, so the presenter cannot tell cached
                // lists from fresh ones except by timing.
                onResponseSuccess("cache", "result from cache", dataJsonObject);
            }
        });
    }
}
