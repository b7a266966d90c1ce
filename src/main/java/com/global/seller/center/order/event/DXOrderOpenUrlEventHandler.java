/*
 * Handles a link tap in an order row by passing arg[0], as text, to the registered
 * INavigatorService.
 */
package com.global.seller.center.order.event;

import android.content.Context;
import android.text.TextUtils;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.router.api.INavigatorService;
import com.seller.base.core.dynamic.event.handler.EventHandler;

import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

/**
 * A link in an order row (arg[0], a url): opens it through the app's navigator.
 */
public class DXOrderOpenUrlEventHandler extends EventHandler {

    public static final long EVENT_ID = -3043232225948954658L;

    @Override
    public void handleEvent(b_2 event, Object[] arg, x context) {
        Context currentContext = context.d();
        // Returns without navigating when there is no context, no argument, or the first
        // argument's text is empty.
        if (currentContext == null || arg == null || arg.length == 0 || TextUtils.isEmpty(String.valueOf(arg[0]))) {
            return;
        }
        ServiceManager.getInstance().getService(INavigatorService.class).navigate(currentContext, String.valueOf(arg[0]));
    }
}
