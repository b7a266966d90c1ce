// Stand-in for the maker's JS page engine (outside code): runnables that must not crash the app: a failure is logged.
package com.taobao.weex.common;

import com.taobao.weex.utils.WXLogUtils;

public class WXThread {

    public static Runnable secure(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    WXLogUtils.e("WXThread", e.toString());
                }
            }
        };
    }
}
