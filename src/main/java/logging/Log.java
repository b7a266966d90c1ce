/*
 * Maps each level name onto android.util.Log: trace and verbose go to v, debug to d, info, format,
 * print and printf to i, warn to w, and error to e. Formatting goes through Logger.format, so a
 * message with no arguments is printed as-is and its percent signs are not interpreted.
 */
package logging;

/**
 * The video engine's leveled log; messages are format strings when arguments follow.
 */
public class Log {
    public static void trace(String tag, String format, Object... args) {
        android.util.Log.v(tag, Logger.format(format, args));
    }

    public static void verbose(String tag, String format, Object... args) {
        android.util.Log.v(tag, Logger.format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        android.util.Log.d(tag, Logger.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        android.util.Log.i(tag, Logger.format(format, args));
    }

    public static void format(String tag, String format, Object... args) {
        android.util.Log.i(tag, Logger.format(format, args));
    }

    /**
     * Unlike printf, this takes no arguments and never formats the message.
     */
    public static void print(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void printf(String tag, String format, Object... args) {
        android.util.Log.i(tag, Logger.format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        android.util.Log.w(tag, Logger.format(format, args));
    }

    public static void error(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }

    /**
     * The Throwable comes before the format so that the arguments can follow as varargs. Log.e
     * appends its stack trace to the message.
     */
    public static void error(String tag, Throwable e, String format, Object... args) {
        android.util.Log.e(tag, Logger.format(format, args), e);
    }
}
