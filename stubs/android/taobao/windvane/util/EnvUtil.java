// Stand-in for the maker's hybrid web container (outside code): the container's environment checks.
package android.taobao.windvane.util;

import android.content.pm.ApplicationInfo;
import android.taobao.windvane.config.GlobalConfig;

public class EnvUtil {

    private static boolean sSpdyForDebug;

    /** Whether the host app is a debug build. */
    public static boolean isDebug() {
        return GlobalConfig.context != null
                && (GlobalConfig.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the container runs its China edition; this app is the international one. */
    public static boolean isCN() {
        return false;
    }

    public static void setOpenSpdyforDebug(boolean open) {
        sSpdyForDebug = open;
    }
}
