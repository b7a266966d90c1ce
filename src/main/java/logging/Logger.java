/*
 * Thin wrappers over android.util.Log at the info, warn, error and verbose levels. They share the
 * package-level format helper with the Log class.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * The video engine's log.
 */
public class Logger {
    static String format(String format, Object... args) {
        // With no arguments the string is returned unchanged, so "100%" logs as written. With
        // arguments, Locale.US is used, so "%.1f" with 2.5 gives "2.5" on every device, never
        // "2,5".
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logf(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void errorFormat(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }
}
