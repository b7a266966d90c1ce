// Stand-in for the maker's offline-resource cache (outside code). There are no offline packages to serve: prefetch
// keeps the requested package names, the update queue has nothing to update, and developer
// actions answer that no engine is present.
package zcache.core;

import com.taobao.zcache.core.IZCacheCore;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZCacheManager implements IZCacheCore {
    private static final ZCacheManager sInstance = new ZCacheManager();
    private final Set<String> prefetched = new CopyOnWriteArraySet<>();
    private volatile boolean queueStarted;

    private static volatile ZCacheConfig sConfig;

    /** Sets the host's settings up; there are no offline packages to load with them. */
    public static void setup(ZCacheConfig config) {
        sConfig = config;
    }

    public static ZCacheManager getInstance() {
        return sInstance;
    }

    public void startUpdateQueue() {
        queueStarted = true;
    }

    @Override
    public void prefetch(List<String> packageNames) {
        if (packageNames != null) {
            prefetched.addAll(packageNames);
        }
    }

    @Override
    public void invokeDev(String action, String params, DevCallback callback) {
        if (callback != null) {
            callback.finish(false, "{\"error\":\"no offline package engine\",\"action\":\"" + action + "\"}");
        }
    }
}
