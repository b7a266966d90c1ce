// Stand-in for the maker's offline-resource cache (outside code): its log.
package zcache.core.log;

import android.util.Log;

public class ZLog {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
