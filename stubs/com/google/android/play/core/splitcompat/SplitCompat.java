// Stand-in for Play Core's split compat (outside code, not served here): makes the code and resources of installed
// feature splits reachable from a context. The app here is one piece with no feature splits, so there is nothing to
// add and every install succeeds.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {

    public static boolean install(Context context) {
        return context != null;
    }

    public static boolean installActivity(Context context) {
        return context != null;
    }
}
