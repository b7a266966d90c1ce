// Stand-in for the mini-app engine (outside code): loads the native script engine once. There is none to load here; the
// stand-in runtime (com.alipay.mobile.jsengine.v8.V8) is always ready.
package com.alibaba.triver.jsengine;

import android.content.Context;

public class V8Engine {
    private static volatile boolean sInitialized;

    public static boolean isInitialize() {
        return sInitialized;
    }

    public static boolean Initialize(Context context) {
        sInitialized = true;
        return true;
    }
}
