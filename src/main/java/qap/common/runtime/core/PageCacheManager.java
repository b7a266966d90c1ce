package qap.common.runtime.core;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages a plugin saved for offline use ("saveHtml"): content by URL, each until its expiry time
 * (0 = kept while the process lives).
 */
public class PageCacheManager {
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    public void putCache(String url, String content, long expireMs) {
        // A null url or null content is ignored without notice.
        if (url == null || content == null) {
            return;
        }
        // Elapsed realtime ignores wall-clock changes and keeps counting through sleep. An
        // expireMs of 0 or below never expires.
        long until = expireMs > 0 ? SystemClock.elapsedRealtime() + expireMs : Long.MAX_VALUE;
        entries.put(url, new Object[]{content, until});
    }

    public String getCache(String url) {
        Object[] entry = url == null ? null : entries.get(url);
        if (entry == null) {
            return null;
        }
        // An expired entry is removed on read. A read at exactly its expiry time still returns it.
        if ((Long) entry[1] < SystemClock.elapsedRealtime()) {
            entries.remove(url);
            return null;
        }
        return (String) entry[0];
    }
}
