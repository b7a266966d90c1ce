/*
 * Posts one chat message into a live session with the sender's nickname and the host's user id. It
 * is session-bound and uses the inherited GET method. The response's data field is returned as a
 * String.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

public class SendChatRequest extends BaseMtopDataRequest<String> {
    public static final String TAG = GetChatDataRequest.class.getSimpleName();
    public String liveUuid;
    public String msg;
    public String nickName;
    public long hostUserId;

    public SendChatRequest(String liveUuid, String msg, String nickName, long hostUserId, ResponseListener responseListener) {
        super(responseListener);

        this.liveUuid = liveUuid;
        this.msg = msg;
        this.nickName = nickName;
        this.hostUserId = hostUserId;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put("liveUuid", liveUuid);
        // Wire names differ from the fields: msg goes out as msgBody and nickName as userNickname.
        params.put("msgBody", msg);
        params.put("userNickname", nickName);
        params.put("hostUserId", hostUserId);
    }

    @Override
    public String parseResponse(JSONObject dataJsonObject) {
        // getObject converts whatever JSON value data holds into a String for the listener.
        return dataJsonObject.getObject("data", String.class);
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.chatmsg.send";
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
