package shared.windmill.runtime.impl.weex.app;

import android.content.Context;

import lib.windmill.core.bridge.PerformanceTracker;
import shared.windmill.runtime.impl.base.AbsAppContext;

import java.lang.ref.WeakReference;

/**
 * The runtime of a mini app whose pages render in the page engine.
 */
public abstract class WeexAppContext extends AbsAppContext {

    protected WeexAppContext(Context context, WeakReference<PerformanceTracker> performanceCallback) {
        super(context, performanceCallback);
    }
}
