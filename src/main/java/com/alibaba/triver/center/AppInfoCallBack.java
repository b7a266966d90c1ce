/*
 * Receives either an AppModel list or an error code, message and extra JSON object.
 */
package com.alibaba.triver.center;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface AppInfoCallBack {
    void onSuccess(List<AppModel> appInfoList);

    void onError(String errorCode, String errorMsg, JSONObject extra);
}
