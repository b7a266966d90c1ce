package shared.windmill.runtime.impl.base;

import android.content.Context;

import internal.wml.core.rt.instance.AppInstanceImpl;
import lib.windmill.core.bridge.PerformanceTracker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A running mini app's runtime with the extra values its pages' trackers read (e.g. "traceId").
 */
public abstract class AbsAppContext extends AppInstanceImpl {
    /**
     * A concurrent map, so several threads may read and write it; it rejects null keys and values.
     */
    public final Map<String, Object> extraParams = new ConcurrentHashMap<>();

    protected AbsAppContext(Context context, WeakReference<PerformanceTracker> performanceCallback) {
        super(context, performanceCallback);
    }
}
