/*
 * Forwards log calls to ErrorLog at debug, warn or error level. The WithCause variants and
 * exception() pass their parts unchanged to the same level as warn or error.
 */
package sdk.qap.engine.core.util;

import qap.sdk.plugin.core.log.ErrorLog;

/** Package-deploy logging; goes to the runtime's log. */
public class QAPLogger {

    public static void debug(Object... parts) {
        ErrorLog.debug(parts);
    }

    public static void warn(Object... parts) {
        ErrorLog.warn(parts);
    }

    public static void warnWithCause(Object... parts) {
        ErrorLog.warn(parts);
    }

    public static void error(Object... parts) {
        ErrorLog.error(parts);
    }

    public static void errorWithCause(Object... parts) {
        ErrorLog.error(parts);
    }

    public static void exception(Object... parts) {
        ErrorLog.error(parts);
    }
}
