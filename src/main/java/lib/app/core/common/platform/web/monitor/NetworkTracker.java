/*
 * Keeps each URL's start time, in elapsed real time so wall-clock changes don't skew it, until
 * that URL's failure is logged. A URL started twice keeps only its later start.
 */
package lib.app.core.common.platform.web.monitor;

import android.os.SystemClock;

import com.global.seller.center.middleware.log.DebugLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs web resource fetches that fail, with the time since they started.
 */
public class NetworkTracker {
    private static final String TAG = "NetworkTracker";
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    public static void trackStart(String url) {
        if (url != null) {
            STARTS.put(url, SystemClock.elapsedRealtime());
        }
    }

    public static void trackError(String url, Throwable e) {
        // The start is removed when it is read, so a second failure of the same URL logs a cost of
        // -1, as does a null URL or one never started.
        Long start = url == null ? null : STARTS.remove(url);
        long cost = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        DebugLogger.logWarn(TAG, "fetch failed after " + cost + " ms: " + url, e);
    }
}
