// Stand-in for the maker's page-data prefetch SDK (outside code): its log, written to the Android log.
package core;

import android.util.Log;

public class PrefetchXLog {
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
