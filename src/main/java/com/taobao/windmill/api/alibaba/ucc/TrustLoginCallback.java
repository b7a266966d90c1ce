/*
 * Final step of the trust-login flow. On success it resolves the JavaScript call with an empty
 * map. On failure it reports the SDK's code and message through the bridge, using a fixed
 * trust-login-failed text when the message is empty.
 */
package com.taobao.windmill.api.alibaba.ucc;

import android.text.TextUtils;

import com.ali.user.open.ucc.UccCallback;

import java.util.HashMap;
import java.util.Map;

public class TrustLoginCallback implements UccCallback {

    public final TrustLoginInitCallback outer;

    public TrustLoginCallback(TrustLoginInitCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String site, Map map) {
        if (outer.context != null) {
            Map<String, String> resultMap = new HashMap<>();
            outer.context.success((Object) resultMap);
        }
    }

    @Override
    public void onFail(String site, int errorCode, String errorMsg) {
        outer.bridge.onFailCallback(outer.context, errorCode, TextUtils.isEmpty(errorMsg) ? "免登失败" : errorMsg);
    }
}
