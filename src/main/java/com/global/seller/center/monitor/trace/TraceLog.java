package com.global.seller.center.monitor.trace;

import com.global.seller.center.middleware.log.LZDLogBase;

/**
 * Logging with timed events under this name (see LZDLogBase).
 */
public class TraceLog extends LZDLogBase {

    /**
     * Thin names over LZDLogBase's traceStart and traceEnd; the arguments pass through as given.
     */
    public static void startEvent(Object code, Object... args) {
        traceStart(code, args);
    }

    public static void endEvent(Object code, Object... args) {
        traceEnd(code, args);
    }
}
