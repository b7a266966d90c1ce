/*
 * Handles a tap on an order row: it reads the order from arg[0] and opens that order's detail page
 * through Dragon.
 */
package com.global.seller.center.order.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.order.OrderData;
import com.seller.base.core.dynamic.event.handler.EventHandler;

import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

/**
 * A tap on an order row (arg[0], the order): opens its detail page.
 */
public class DXOrderClickEventHandler extends EventHandler {

    public static final long EVENT_ID = 6654931470742000867L;

    @Override
    public void handleEvent(b_2 event, Object[] arg, x context) {
        Context currentContext = context.d();
        // Returns without navigating when there is no context or arg holds no element.
        if (currentContext == null || arg == null || arg.length == 0) {
            return;
        }
        // A JSONObject is turned back into text and any other value goes through String.valueOf,
        // so both a JSON object and its text parse into OrderData.
        OrderData orderData = JSON.parseObject(arg[0] instanceof JSONObject ? ((JSONObject) arg[0]).toJSONString() : String.valueOf(arg[0]), OrderData.class);
        // An orderId of 0 counts as no order, and nothing is opened.
        if (orderData == null || orderData.orderId == 0) {
            return;
        }
        Dragon.navigation(currentContext, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/order/new_detail?orderId="
                + orderData.orderId).start();
    }
}
