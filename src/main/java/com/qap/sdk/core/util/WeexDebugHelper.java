package com.qap.sdk.core.util;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

import qap.sdk.plugin.core.log.ErrorLog;

/** In debuggable builds, tags a rendered JS-page root view with its page token for inspection. */
public class WeexDebugHelper {

    public static void attach(WXSDKInstance instance, View rootView, String token) {
        if (rootView != null) {
            // The description reads "qap:" plus the token and replaces any existing content
            // description of the root view.
            rootView.setContentDescription("qap:" + token);
        }
        // Logged even without a root view; instance must not be null.
        ErrorLog.logDebug("WeexDebugHelper", "attach", instance.getInstanceId(), token);
    }
}
