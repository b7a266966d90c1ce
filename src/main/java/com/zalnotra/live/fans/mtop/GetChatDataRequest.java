/*
 * Asks, session-bound, for the latest chat messages of one live session, with the size fixed at
 * 100.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.fans.model.ChatDetail;

public class GetChatDataRequest extends BaseMtopDataRequest<ChatDetail> {

    public static final String TAG = "GetChatDataRequest";
    public String liveUuid;

    public GetChatDataRequest(String liveUuid, ResponseListener<ChatDetail> responseListener) {
        super(responseListener);
        this.liveUuid = liveUuid;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
        params.put("size", 100);
    }

    @Override
    public ChatDetail parseResponse(JSONObject dataJsonObject) {
        // Returns null regardless of the payload, so the ChatDetail handed to listeners on success
        // is null.
        return null;
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.chatmsg.lastest.query";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    @Override
    public boolean isSessionSensitive() {
        return true;
    }
}
