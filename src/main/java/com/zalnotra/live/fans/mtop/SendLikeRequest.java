/*
 * Sends a like count (digCount) for a live session under the user's nickname, session-bound. The
 * response's data field is returned as a String.
 */
package com.zalnotra.live.fans.mtop;

import com.alibaba.fastjson.JSONObject;

public class SendLikeRequest extends BaseMtopDataRequest<String> {
    public static final String TAG = GetChatDataRequest.class.getSimpleName();
    /**
     * Only the uuid key has a constant; the other keys are inline literals.
     */
    public static final String PARAM_LIVE_UUID = "liveUuid";
    public String liveUuid;
    public long digCount;
    public String nickName;

    public SendLikeRequest(String liveUuid, long digCount, String nickName, ResponseListener responseListener) {
        super(responseListener);

        this.liveUuid = liveUuid;
        this.digCount = digCount;
        this.nickName = nickName;
    }

    @Override
    public void addApiParams(JSONObject params) {
        params.put(PARAM_LIVE_UUID, liveUuid);
        params.put("digCount", digCount);
        // The nickname goes out as userNickname, the same key SendChatRequest uses.
        params.put("userNickname", nickName);
    }

    @Override
    public String parseResponse(JSONObject dataJsonObject) {
        // Same conversion as SendChatRequest: data is read back as a String whatever its JSON
        // type.
        return dataJsonObject.getObject("data", String.class);
    }

    @Override
    public String getApiName() {
        return "mtop.lazada.live.interactive.digmsg.send";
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
