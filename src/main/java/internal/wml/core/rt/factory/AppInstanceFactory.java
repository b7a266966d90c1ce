package internal.wml.core.rt.factory;

import android.content.Context;

import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.web.app.WVAppInstance;

import lib.windmill.core.bridge.PerformanceTracker;

import java.lang.ref.WeakReference;

/**
 * Makes the runtime of a mini app by its type. Pages of every type render in web views here (the
 * page engine is a stand-in), so each type gets the web runtime.
 */
public class AppInstanceFactory {
    private static final AppInstanceFactory INSTANCE = new AppInstanceFactory();

    public static AppInstanceFactory getInstance() {
        return INSTANCE;
    }

    public AppInstance createAppInstance(Context context, WMLAppType type, PerformanceTracker tracker) {
        return createAppInstance(context, type, tracker, null);
    }

    public AppInstance createAppInstance(Context context, WMLAppType type, PerformanceTracker tracker,
                                         PerformanceAnalysis analysis) {
        WVAppInstance instance = new WVAppInstance(context, new WeakReference<>(tracker));
        instance.registerPagePerformanceUT(analysis);
        instance.onAppInstanceCreate(context);
        return instance;
    }
}
