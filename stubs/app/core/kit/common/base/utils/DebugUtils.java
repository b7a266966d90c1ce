// Stand-in for the mini-app engine (outside code): whether the host is a debuggable build.
package app.core.kit.common.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
