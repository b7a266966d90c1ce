package com.taobao.living.utils;

import android.util.Log;

/**
 * The push SDK's log, under the short names its callers use: h info (its extra arguments are
 * appended to the message), c debug, o warning, e error, d and a errors with a throwable.
 */
public class TBLSLog {
    private static String join(String msg, Object... args) {
        // String.valueOf turns a null msg into "null" instead of throwing.
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            // Args are appended with no separator: ("size ", 3, "x", 4) gives "size 3x4".
            sb.append(arg);
        }
        return sb.toString();
    }

    public static void h(String tag, String msg, Object... args) {
        Log.i(tag, join(msg, args));
    }

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void o(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void a(String tag, String msg, Throwable e, Object... args) {
        Log.e(tag, join(msg, args), e);
    }
}
