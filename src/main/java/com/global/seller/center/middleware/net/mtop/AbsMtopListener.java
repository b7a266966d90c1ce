package com.global.seller.center.middleware.net.mtop;

import com.global.seller.center.middleware.net.TimeUtils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Turns a gateway answer into onResponseSuccess / onResponseError with the ret code, ret message and the
 * answer's "data" object (an empty object when the answer has none). System errors are reported as errors.
 */
public abstract class AbsMtopListener implements IRemoteBaseListener {
    public OnLazadaMtopCallback mLazadaCallback;

    public abstract void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson);

    public abstract void onResponseError(String retCode, String retMsg, JSONObject dataJson);

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
        // Success and error answers update the server time offset; system errors do not.
        TimeUtils.onResponse(response);
        onResponseSuccess(response.getRetCode(), response.getRetMsg(), data(response));
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        TimeUtils.onResponse(response);
        onResponseError(response.getRetCode(), response.getRetMsg(), data(response));
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        // Reported like an ordinary error, so subclasses cannot tell the two apart.
        onResponseError(response.getRetCode(), response.getRetMsg(), data(response));
    }

    /** Called when the listener's owner goes away; subclasses drop what they hold. */
    public void onDestroy() {
    }

    /**
     * Never null, so handlers can read fields without a null check.
     */
    public static JSONObject data(MtopResponse response) {
        JSONObject data = response.getDataJsonObject();
        return data != null ? data : new JSONObject();
    }
}
