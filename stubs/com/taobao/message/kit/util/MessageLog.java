// Stand-in for the messaging kit (outside code): its log.
package com.taobao.message.kit.util;

import android.util.Log;

public class MessageLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
