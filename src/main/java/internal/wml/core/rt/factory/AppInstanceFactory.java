/*
 * Builds a runtime for a given app type and starts it through one shared factory. The tracker is
 * wrapped in a weak reference, and the new runtime gets its page-performance recorder before
 * onAppInstanceCreate runs, so the recorder is in place during creation.
 */
package internal.wml.core.rt.factory;

import android.content.Context;

import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.web.app.WVAppInstance;

import internal.wml.core.rt.instance.AppInstanceImpl;
import lib.windmill.core.bridge.PerformanceTracker;
import shared.windmill.runtime.impl.weex.app.WeexAppContext;

import java.lang.ref.WeakReference;

/**
 * Makes the runtime of a mini app by its type: a page-engine app gets the page-engine runtime, any
 * other type the web runtime.
 */
public class AppInstanceFactory {
    private static final AppInstanceFactory INSTANCE = new AppInstanceFactory();

    public static AppInstanceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Same as the four-argument form with no recorder; pagePerformance then stays null and
     * commitBridgeInvokeUT records nothing.
     */
    public AppInstance createAppInstance(Context context, WMLAppType type, PerformanceTracker tracker) {
        return createAppInstance(context, type, tracker, null);
    }

    public AppInstance createAppInstance(Context context, WMLAppType type, PerformanceTracker tracker,
                                         PerformanceAnalysis analysis) {
        // Held weakly so the runtime does not keep the tracker alive; the tracker may be gone when
        // the runtime reads it.
        WeakReference<PerformanceTracker> callback = new WeakReference<>(tracker);
        // Only WMLAppType.WEEX picks the page-engine runtime; every other type, null included,
        // gets the web runtime.
        AppInstanceImpl instance = type == WMLAppType.WEEX ? new WeexAppContext(context, callback)
                : new WVAppInstance(context, callback);
        instance.registerPagePerformanceUT(analysis);
        instance.onAppInstanceCreate(context);
        return instance;
    }
}
