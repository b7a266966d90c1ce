/*
 * Opens a chat page through the app's router, using the url that a bridge page gives.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "openConversation" event: opens the chat page {"url"} through the app's router.
 */
public class OpenConversationHandler {

    public void open(Context context, CallbackContext callbackContext, JSONObject biz) {
        String url = biz == null ? null : biz.getString("url");
        if (TextUtils.isEmpty(url)) {
            HandlerResults.fail(callbackContext, "url is empty");
            return;
        }
        // The new-task flag lets the start work from a non-activity context. Success is answered
        // once the start is issued, not when the page appears.
        Dragon.navigation(context, NavUri.get().url(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        HandlerResults.success(callbackContext, null);
    }
}
