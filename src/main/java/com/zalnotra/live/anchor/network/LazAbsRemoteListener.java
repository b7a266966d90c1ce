/*
 * Adapts the three callbacks of IRemoteBaseListener into two abstract results. On success, the raw
 * response bytes are decoded as UTF-8 JSON and only the "data" object is handed to
 * onResultSuccess. A parse failure, a missing data node and both error callbacks all end in
 * onResultError with a string code, so subclasses implement just those two methods.
 */
package com.zalnotra.live.anchor.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.nio.charset.StandardCharsets;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class LazAbsRemoteListener implements IRemoteBaseListener {
    public static final String LAZ_MTOP_RESPONSE_JSON_PARSE_EXCEPTION = "RESPONSE_JSON_PARSE_EXCEPTION";
    public static final String LAZ_MTOP_RESPONSE_JSON_LACK_DATA_NODE = "RESPONSE_JSON_LACK_DATA_NODE";
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        JSONObject jsonObject = null;
        // The parsed BaseOutDo is ignored and the raw bytes are the only source. Null bytes make
        // the String constructor throw, which the catch turns into the parse-exception code.
        byte[] bytes = mtopResponse.getBytedata();
        try {
            jsonObject = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_PARSE_EXCEPTION);
            return;
        }
        if (jsonObject == null) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_PARSE_EXCEPTION);
            return;
        }
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject == null) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_LACK_DATA_NODE);
            return;
        }
        onResultSuccess(dataObject);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Both error paths pass the response's own return code, so a subclass can tell them apart
        // only by that code.
        onResultError(mtopResponse, mtopResponse.getRetCode());
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onResultError(mtopResponse, mtopResponse.getRetCode());
    }

    public abstract void onResultSuccess(JSONObject data);

    public abstract void onResultError(MtopResponse response, String errorCode);
}
