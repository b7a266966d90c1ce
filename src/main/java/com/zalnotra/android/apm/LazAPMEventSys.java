/*
 * One shared instance counts started screens in LazApmState.sStarted and turns that count's edges
 * into events for its listeners. It attaches to the application's lifecycle callbacks once, on the
 * first registration made while LazGlobal.sApplication is set. Listeners registered before then
 * hear nothing until that happens.
 */
package com.zalnotra.android.apm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalnotra.android.common.LazGlobal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-state events from the screens' lifecycle: the first started screen brings the app to the foreground (2), the
 * last stopped one sends it to the background (50).
 */
public class LazAPMEventSys implements Application.ActivityLifecycleCallbacks {

    public static final int EVENT_FOREGROUND = 2;
    public static final int EVENT_BACKGROUND = 50;

    private static final LazAPMEventSys INSTANCE = new LazAPMEventSys();

    /**
     * The list is copy-on-write, so fire can walk it while another thread adds a listener.
     */
    private final List<OtherApmEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the synchronized registration so the callbacks are attached only once. Attaching
     * them twice would count each start and stop twice.
     */
    private boolean registered;

    public static LazAPMEventSys getInstance() {
        return INSTANCE;
    }

    public synchronized void registerOtherEventListener(OtherApmEventListener listener) {
        listeners.add(listener);
        if (!registered && LazGlobal.sApplication != null) {
            LazGlobal.sApplication.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    private void fire(int event) {
        for (OtherApmEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count, so only the step from 0 to 1 fires foreground.
        if (LazApmState.sStarted++ == 0) {
            fire(EVENT_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new count, so only the step from 1 to 0 fires background.
        if (--LazApmState.sStarted == 0) {
            fire(EVENT_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
