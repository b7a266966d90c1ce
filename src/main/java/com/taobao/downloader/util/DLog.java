/*
 * Builds one line per call from a bracketed caller tag, the message, an optional seq and key=value
 * pairs, and writes it to Android's log under the fixed tag Downloader at the method's level.
 */
package com.taobao.downloader.util;

import android.util.Log;

/** Download logging: a message, the request sequence and key/value pairs. Levels 0 (v) to 4 (e). */
public class DLog {
    private static final String TAG = "Downloader";
    /**
     * Threshold for isPrintLog, default 2 (i); the v to e methods don't read it, so they log
     * whatever it holds.
     */
    public static volatile int sLevel = 2;

    /**
     * True at or above the threshold: at the default 2, d (1) gives false and w (3) gives true.
     */
    public static boolean isPrintLog(int level) {
        return level >= sLevel;
    }

    private static String format(String tag, String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(tag).append("] ").append(msg);
        if (seq != null) {
            sb.append(" seq=").append(seq);
        }
        // Pairs up the varargs: ("url", "u", "size", 3) adds " url=u size=3"; an odd last item is
        // added bare, and null kvs adds nothing.
        if (kvs != null) {
            for (int i = 0; i + 1 < kvs.length; i += 2) {
                sb.append(' ').append(kvs[i]).append('=').append(kvs[i + 1]);
            }
            if (kvs.length % 2 == 1) {
                sb.append(' ').append(kvs[kvs.length - 1]);
            }
        }
        return sb.toString();
    }

    public static void v(String tag, String msg, String seq, Object... kvs) {
        Log.v(TAG, format(tag, msg, seq, kvs));
    }

    public static void d(String tag, String msg, String seq, Object... kvs) {
        Log.d(TAG, format(tag, msg, seq, kvs));
    }

    public static void i(String tag, String msg, String seq, Object... kvs) {
        Log.i(TAG, format(tag, msg, seq, kvs));
    }

    public static void w(String tag, String msg, String seq, Object... kvs) {
        Log.w(TAG, format(tag, msg, seq, kvs));
    }

    public static void w(String tag, String msg, String seq, Throwable e, Object... kvs) {
        Log.w(TAG, format(tag, msg, seq, kvs), e);
    }

    public static void e(String tag, String msg, String seq, Object... kvs) {
        Log.e(TAG, format(tag, msg, seq, kvs));
    }
}
