/*
 * Turns the Mtop callbacks into two outcomes. onSuccess decodes the raw response bytes as UTF-8
 * JSON and passes on only the "data" object. Every failure goes to onResultError with a code
 * string: an error or system-error callback, a body that cannot be parsed, or a body with no data
 * node. Subclasses implement just the two abstract methods.
 */
package com.zalnotra.live.common.network;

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
    public void onError(int i, MtopResponse mtopResponse, Object object) {
        // The response's own return code is passed through unchanged as the error string, the same
        // as in onSystemError.
        onResultError(mtopResponse, mtopResponse.getRetCode());
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object object) {
        byte[] bytedata = mtopResponse.getBytedata();
        JSONObject jsonObject = null;
        // Any throwable raised while decoding or parsing, such as from malformed JSON or null
        // bytes, is reported as a parse exception and is not thrown on.
        try {
            String jsonString = new String(bytedata, StandardCharsets.UTF_8);
            jsonObject = JSON.parseObject(jsonString);
        } catch (Throwable e) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_PARSE_EXCEPTION);
            return;
        }

        // A null parse result is treated the same as a parse failure.
        if(jsonObject == null) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_PARSE_EXCEPTION);
            return;
        }

        // Only the "data" child reaches onResultSuccess; a body without it is reported as
        // RESPONSE_JSON_LACK_DATA_NODE.
        JSONObject jsonData = jsonObject.getJSONObject("data");

        // data 节点不存在
        if (null == jsonData) {
            onResultError(mtopResponse, LAZ_MTOP_RESPONSE_JSON_LACK_DATA_NODE);
            return;
        }

        onResultSuccess(jsonData);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object object) {
        onResultError(mtopResponse, mtopResponse.getRetCode());
    }

    public abstract void onResultError(MtopResponse response, String resError);

    public abstract void onResultSuccess(JSONObject resObj);
}
