/*
 * Fetches mini-app metadata over the mtop.global.platform.miniapp.appinfo.get API as the
 * platform's app-info client. requestAppInfo wraps the incoming parameters in AppInfoRequestParams
 * and runs them through the inherited execute. configSuccessResponse and configFailureResponse
 * override the base class to turn response bytes into a model list or an error JSON object. When
 * no usable list comes back, a single failed model for the main app is built instead.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import android.text.TextUtils;
import android.util.Pair;

import c.c.i.r.d.f.b_2;
import c.c.i.r.d.f.c_2;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.request.appinfo.TriverAppModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LazAppInfoRequestClient
        extends c_2<LazAppInfoRequestClient.AppInfoRequestParams, List<TriverAppModel>, JSONObject>
        implements AppInfoClient {


    @Override
    public List<TriverAppModel> requestAppInfo(AppRequestParams requestParams) {

        // Stored in the inherited mParams field before execute runs.
        mParams = new AppInfoRequestParams(requestParams);
        b_2<List<TriverAppModel>, JSONObject> mtopResponse = execute(mParams);
        // The list is returned only when the result's flag is set and the list is non-empty.
        if (mtopResponse.a_6 && mtopResponse.a != null && !mtopResponse.a.isEmpty()) {
            return mtopResponse.a;
        } else if (requestParams.mainRequest != null) {

            // The fallback needs the main request's app id. Without it the method returns null.
            if (!TextUtils.isEmpty(requestParams.mainRequest.first)) {
                List<TriverAppModel> retList = new ArrayList<>();
                // The placeholder copies the result's code, message and extra fields, and carries
                // an AppInfoModel holding only the app id, so callers can tell which app failed.
                TriverAppModel defaultAppModel = new TriverAppModel();
                defaultAppModel.success = false;
                defaultAppModel.errorCode = mtopResponse.a_5;
                defaultAppModel.errorMsg = mtopResponse.b_5;
                defaultAppModel.extInfo = mtopResponse.b;

                AppInfoModel mainApp = new AppInfoModel();
                mainApp.setAppId(requestParams.mainRequest.first);
                defaultAppModel.setAppInfoModel(mainApp);

                retList.add(defaultAppModel);
                return retList;
            }
        }
        return null;
    }

    @Override
    public JSONObject configFailureResponse(byte[] bytes) {
        // The whole body is decoded with the platform default charset, and only its "data" object
        // is returned.
        JSONObject rootJson = JSON.parseObject(new String(bytes));
        if (rootJson != null) {
            return rootJson.getJSONObject("data");
        }
        return null;
    }

    @Override
    public List<TriverAppModel> configSuccessResponse(byte[] bytes) {
        // Expects a body shaped like {"data":{"result":[...]}}. A missing level yields null.
        DataDO data = JSON.parseObject(bytes, DataDO.class);
        if (data != null && data.data != null) {
            return data.data.result;
        }
        return null;
    }

    public static class DataDO implements Serializable {
        public ResultDO data;
    }

    public static class ResultDO implements Serializable {
        public List<TriverAppModel> result;
    }

    public class AppInfoRequestParams extends RequestParams {
        public AppRequestParams requestParams;

        public AppInfoRequestParams(AppRequestParams requestParams) {
            this.requestParams = requestParams;
            this.api = "mtop.global.platform.miniapp.appinfo.get";
            this.version = "1.0";

            // needEncode follows needLogin, so both are on or off together.
            this.needEncode = requestParams.needLogin;
            this.needLogin = requestParams.needLogin;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> params = new HashMap<>();
            // The app requests are sent as one JSON string under "apps", together with a fixed
            // sdk_version.
            params.put("apps", JSON.toJSONString(this.requestParams.getRequests()));
            params.put("sdk_version", "1.0.5");

            return params;
        }
    }
}
