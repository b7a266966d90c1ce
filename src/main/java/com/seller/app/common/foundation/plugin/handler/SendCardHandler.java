package com.seller.app.common.foundation.plugin.handler;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * Hands cards a plugin page picked (orders, products, vouchers) to the chat screen, which listens
 * for the broadcast of their kind with the page's {"biz"} as JSON.
 */
public class SendCardHandler {
    public final String action;

    public SendCardHandler(String action) {
        this.action = action;
    }

    public void send(CallbackContext callbackContext, JSONObject biz) {
        Intent intent = new Intent(action);
        // Limited to this app's package, so other apps don't receive the cards.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        // A null biz is sent as "{}", so the listener always gets a JSON object string.
        intent.putExtra("biz", biz == null ? "{}" : biz.toJSONString());
        AppContextHolder.getContext().sendBroadcast(intent);
        // Success means the broadcast was sent; the chat screen sends no reply.
        HandlerResults.success(callbackContext, null);
    }
}
