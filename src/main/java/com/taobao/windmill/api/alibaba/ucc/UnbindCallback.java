/*
 * Final step of the unbind flow. On success it resolves the JavaScript call with an empty map. On
 * failure it reports the SDK's code and message through the bridge, using a fixed unbind-failed
 * text when the message is empty.
 */
package com.taobao.windmill.api.alibaba.ucc;

import android.text.TextUtils;

import com.ali.user.open.ucc.UccCallback;

import java.util.HashMap;
import java.util.Map;

public class UnbindCallback implements UccCallback {

    public final UnbindInitCallback outer;

    public UnbindCallback(UnbindInitCallback outer) {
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
        outer.bridge.onFailCallback(outer.context, errorCode, TextUtils.isEmpty(errorMsg) ? "解绑失败" : errorMsg);
    }
}
