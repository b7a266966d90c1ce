// Stand-in for the maker's hybrid web container (outside code): logging with a replaceable sink.
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

public class TaoLog {
    private static ILog sImpl;

    public static void setImpl(ILog impl) {
        sImpl = impl;
    }

    public static void d(String tag, String msg) {
        if (sImpl != null) sImpl.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sImpl != null) sImpl.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sImpl != null) sImpl.w(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sImpl != null) sImpl.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        e(tag, msg + " " + Log.getStackTraceString(t));
    }
}
