/*
 * Writes to Android's log at debug, error or info level; a null message is logged as the text
 * "null".
 */
package lib.live.sdk.base.utils;

import android.util.Log;

/**
 * The live SDK's leveled log.
 */
public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
