package lib.windmill.core.bridge;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Marks the stages of a mini app's launch or a page's load, as milliseconds since the tracker was made.
 */
public class PerformanceTracker {
    public final long createTime = SystemClock.elapsedRealtime();
    public final Map<String, Long> stages = new LinkedHashMap<>();

    public synchronized void mark(String stage) {
        stages.put(stage, elapsedTime());
    }

    public long elapsedTime() {
        return SystemClock.elapsedRealtime() - createTime;
    }

    public synchronized Map<String, Long> getStages() {
        return new LinkedHashMap<>(stages);
    }
}
