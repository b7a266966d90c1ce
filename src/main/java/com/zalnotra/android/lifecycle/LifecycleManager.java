package com.zalnotra.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalnotra.android.common.LazGlobal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (its last started screen stops), comes
 * back to the foreground, and exits (its last screen is destroyed). It watches the screens from
 * the first listener on.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily under the class lock, so the callbacks are registered once.
     */
    private static LifecycleManager instance;

    /**
     * Copy-on-write, so a listener may remove itself while being notified.
     */
    private final List<ILifecycleCallback> listeners = new CopyOnWriteArrayList<>();
    private int started;
    private int created;

    public static synchronized LifecycleManager getInstance() {
        if (instance == null) {
            instance = new LifecycleManager();
            // Screens created or started before this point are not counted; the zero guards below
            // keep the counters from going negative.
            LazGlobal.sApplication.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The two flags say whether the listener hears the current state at once; neither is used here. */
    public void addLifecycleListener(ILifecycleCallback listener, boolean notifyForeground, boolean notifyBackground) {
        // Adding a listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifecycleListener(ILifecycleCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        created++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 started screens means the app came to the foreground.
        if (started++ == 0) {
            for (ILifecycleCallback listener : listeners) {
                listener.onSwitchToForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard ignores stops of screens that started before counting began.
        if (started > 0 && --started == 0) {
            for (ILifecycleCallback listener : listeners) {
                listener.onSwitchToBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A configuration change still lowers the count without reporting an exit; the recreated
        // screen's create raises it again.
        if (created > 0 && --created == 0 && !activity.isChangingConfigurations()) {
            for (ILifecycleCallback listener : listeners) {
                listener.onAppExit();
            }
        }
    }
}
