/*
 * Passes info messages to the plugin SDK's ErrorLog under the caller's tag.
 */
package common.qap.runtime.base.util;

import qap.sdk.plugin.core.log.ErrorLog;

public class LogUtils {

    public static void info(String tag, String msg) {
        ErrorLog.info(tag, msg);
    }
}
