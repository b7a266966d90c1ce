// Stand-in for the maker's remote log SDK (outside code): lines go to the device log.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
