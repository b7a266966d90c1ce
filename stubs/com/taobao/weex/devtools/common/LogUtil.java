// Stand-in for the maker's JS page engine's devtools (outside code): formatted debug logging.
package com.taobao.weex.devtools.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "weex-devtools";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
