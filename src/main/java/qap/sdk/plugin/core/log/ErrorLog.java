/*
 * Joins any number of parts into one space-separated entry and writes it to the Android log under
 * the fixed tag "qap-app". The public methods differ only in priority (info, debug, warn or
 * error), and all of them pass their parts to write unchanged.
 */
package qap.sdk.plugin.core.log;

import android.util.Log;

/**
 * The QAP runtime's log facade. Callers pass a tag (a plugin id, an app id or a page record) and
 * message parts; throwables among the parts are logged with their stack trace.
 */
public class ErrorLog {
    public static final String TAG = "qap-app";

    /**
     * Only the first Throwable is taken out of the line, and its stack trace is added after a
     * newline. Later throwables are printed inline through toString, and null parts print as
     * "null". Example: ("p", e, 3) gives "p 3" followed by e's trace.
     */
    private static void write(int priority, Object... parts) {
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        for (Object part : parts) {
            if (part instanceof Throwable && throwable == null) {
                throwable = (Throwable) part;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        // The whole message, trace included, goes out as one entry at the given priority.
        Log.println(priority, TAG, sb.toString());
    }

    public static void log(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void warn(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void error(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void errorWithCause(Object... parts) {
        // The cause and exception variants need no special handling, since write finds a Throwable
        // at any position in the parts.
        write(Log.ERROR, parts);
    }

    public static void errorWithException(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logDebug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logInfo(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logAppInfo(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logMessage(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void logWarning(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void logError(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logAppError(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logErrorMessage(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logException(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logPageException(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logThrowable(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logCause(Object... parts) {
        write(Log.ERROR, parts);
    }
}
