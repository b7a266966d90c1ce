// Stand-in for the mini-app runtime (outside code): a mini app's open-API access token as stored (JSON text
// {accessToken, expireTime: ms since 1970, 0 = none}).
package com.alibaba.triver.permission;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TBAccessToken {
    public String accessToken;
    public long expireTime;

    public TBAccessToken(String json) {
        JSONObject object = JSON.parseObject(json);
        if (object != null) {
            accessToken = object.getString("accessToken");
            expireTime = object.getLongValue("expireTime");
        }
    }

    /** No token, or its time is up. */
    public boolean isFailure() {
        return accessToken == null || accessToken.isEmpty() || (expireTime > 0 && System.currentTimeMillis() >= expireTime);
    }
}
