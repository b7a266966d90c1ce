// Stand-in for the mini-app engine (outside code): its logger. Lines go to the host's log proxy (RVProxy,
// RVLogger.Proxy) when one is set, else to the Android log.
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.RVProxy;

public class RVLogger {

    /** The host's log writer. */
    public interface Proxy extends Proxiable {
        void debug(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg, Throwable t);

        void e(String tag, String msg, Throwable t);
    }

    public static void d(String tag, String msg) {
        Proxy proxy = RVProxy.get(Proxy.class);
        if (proxy != null) {
            proxy.d(tag, msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** A warning of the engine's own tag. */
    public static void w(String msg) {
        w("AriverKernel", msg, null);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        Proxy proxy = RVProxy.get(Proxy.class);
        if (proxy != null) {
            proxy.w(tag, msg, t);
        } else {
            Log.w(tag, String.valueOf(msg), t);
        }
    }

    /** An error of the engine's own tag. */
    public static void e(String msg) {
        e("AriverKernel", msg, null);
    }

    /** The engine's tag for a part of it (e.g. "TriverRes"). */
    public static String makeLogTag(String part) {
        return "Ariver:" + part;
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        e(tag, t == null ? null : t.getMessage(), t);
    }

    /** A timing line of a step (its name, what happened). */
    public static void printPerformanceLog(String step, String msg) {
        d("AriverPerf." + step, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Proxy proxy = RVProxy.get(Proxy.class);
        if (proxy != null) {
            proxy.e(tag, msg, t);
        } else {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
