package lib.live.sdk.base.utils;

import android.util.Log;

/**
 * The live SDK's log.
 */
public class LiveLogger {
    public static void log(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.i(tag, String.valueOf(msg));
    }
}
