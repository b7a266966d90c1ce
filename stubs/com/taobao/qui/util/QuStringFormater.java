// Stand-in for the maker's UI kit (outside code, obfuscated member name kept as callers use it):
// b(time) is the time of day of a millisecond time, "HH:mm".
package com.taobao.qui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QuStringFormater {
    public static String b(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
