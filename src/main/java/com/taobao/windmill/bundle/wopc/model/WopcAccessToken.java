/*
 * Holds an access token and its expiry time. The token counts as unusable when it is empty or when
 * it has expired.
 */
package com.taobao.windmill.bundle.wopc.model;

import android.text.TextUtils;

import java.io.Serializable;

import lib.env.time.TimeProvider;

public class WopcAccessToken implements Serializable {

    /**
     * 授权后返回授权码
     */
    public String accessToken;
    /**
     * accessToken过期时间
     */
    public long expirationTime;

    /**
     * An expiry equal to the current time already counts as failed, because the test uses <=.
     */
    public boolean isFailure() {
        return TextUtils.isEmpty(accessToken) || expirationTime <= TimeProvider.currentTime();
    }
}
