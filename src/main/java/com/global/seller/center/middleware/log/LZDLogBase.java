/*
 * Builds one log line from a loose argument list and hands it to android.util.Log after a per-tag
 * minimum-level check. Each public level method only fixes the priority and forwards to write.
 * setLevel fills the shared level table that write consults, and traceStart and traceEnd share a
 * timing table keyed by any object.
 */
package com.global.seller.center.middleware.log;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's log writer. Every logger name of the app (Logger, DebugLogger, DebugLog, LogUtil,
 * LogUtils, LogPrinter) extends it. A call takes, in any order the callers use, an optional level,
 * an optional Module, a tag, message parts and a Throwable; they go to android.util.Log.
 */
public class LZDLogBase {

    public enum Module {
        HOME, QAP
    }

    public static final String DEFAULT_TAG = "LZD";

    /**
     * Minimum priority per tag; a tag with no entry logs at every level. As a ConcurrentHashMap,
     * it takes no null tag.
     */
    private static final Map<String, Integer> sLevels = new ConcurrentHashMap<>();
    /**
     * Start times in elapsed milliseconds, keyed by trace code; a plain HashMap, so every access
     * locks on it.
     */
    private static final Map<Object, Long> sTraces = new HashMap<>();

    protected static void write(int priority, Object... args) {
        String module = null;
        Throwable throwable = null;
        StringBuilder text = new StringBuilder();
        String tag = null;
        // Counted first, because a leading text becomes the tag only when at least two texts are
        // present.
        int strings = 0;
        for (Object arg : args) {
            if (arg instanceof String || arg instanceof CharSequence) {
                strings++;
            }
        }
        for (Object arg : args) {
            if (arg instanceof Module) {
                module = ((Module) arg).name();
            } else if (arg instanceof Throwable) {
                throwable = (Throwable) arg;
            } else if (tag == null && strings > 1 && arg instanceof CharSequence) {
                tag = arg.toString();
            } else {
                if (text.length() > 0) {
                    text.append(' ');
                }
                // Anything else, including numbers and null, is appended through String.valueOf,
                // with one space between parts.
                text.append(arg);
            }
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (module != null) {
            // The module prefix is inserted after the loop so it always leads, e.g. "[HOME]
            // loaded".
            text.insert(0, "[" + module + "] ");
        }
        if (throwable != null) {
            text.append('\n').append(Log.getStackTraceString(throwable));
        }
        Integer minLevel = sLevels.get(tag);
        // After setLevel(Log.WARN, "Net"), a d() under the tag Net is dropped, while w() and e()
        // still print.
        if (minLevel == null || priority >= minLevel) {
            Log.println(priority, tag, text.toString());
        }
    }

    public static void setLevel(int priority, String tag) {
        sLevels.put(tag, priority);
    }

    public static void v(Object... args) { write(Log.VERBOSE, args); }
    public static void logVerbose(Object... args) { write(Log.VERBOSE, args); }
    public static void trace(Object... args) { write(Log.VERBOSE, args); }

    public static void d(Object... args) { write(Log.DEBUG, args); }
    public static void debug(Object... args) { write(Log.DEBUG, args); }
    public static void logDebug(Object... args) { write(Log.DEBUG, args); }
    public static void log(Object... args) { write(Log.DEBUG, args); }
    public static void logModule(Object... args) { write(Log.DEBUG, args); }
    public static void print(Object... args) { write(Log.DEBUG, args); }
    public static void printLog(Object... args) { write(Log.DEBUG, args); }
    public static void printModuleLog(Object... args) { write(Log.DEBUG, args); }

    public static void i(Object... args) { write(Log.INFO, args); }
    public static void info(Object... args) { write(Log.INFO, args); }
    public static void logInfo(Object... args) { write(Log.INFO, args); }
    public static void logStat(Object... args) { write(Log.INFO, args); }

    public static void w(Object... args) { write(Log.WARN, args); }
    public static void warn(Object... args) { write(Log.WARN, args); }
    public static void logWarn(Object... args) { write(Log.WARN, args); }

    public static void e(Object... args) { write(Log.ERROR, args); }
    public static void error(Object... args) { write(Log.ERROR, args); }
    public static void logError(Object... args) { write(Log.ERROR, args); }
    public static void logModuleError(Object... args) { write(Log.ERROR, args); }
    public static void logException(Object... args) { write(Log.ERROR, args); }
    public static void logThrowable(Object... args) { write(Log.ERROR, args); }
    public static void exception(Object... args) { write(Log.ERROR, args); }
    public static void printException(Object... args) { write(Log.ERROR, args); }

    /**
     * Starts a timing trace under the given code.
     */
    public static void traceStart(Object code, Object... args) {
        synchronized (sTraces) {
            sTraces.put(code, SystemClock.elapsedRealtime());
        }
        // Only args are logged; the code itself is not.
        write(Log.DEBUG, args);
    }

    /**
     * Ends the trace of the code and logs the time since traceStart.
     */
    public static void traceEnd(Object code, Object... args) {
        Long start;
        synchronized (sTraces) {
            // Removing the entry means a second traceEnd for the same code reports "(no start)".
            start = sTraces.remove(code);
        }
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        // The result is one more text argument, so traceEnd(code, "load") has two texts: the tag
        // becomes "load" and the message e.g. "cost 12ms".
        all[args.length] = start == null ? "(no start)" : ("cost " + (SystemClock.elapsedRealtime() - start) + "ms");
        write(Log.DEBUG, all);
    }
}
