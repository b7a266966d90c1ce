/*
 * Sends the session-changed action as a local broadcast through a shared singleton, so only
 * receivers registered with LocalBroadcastManager in this process hear it.
 */
package sdk.lib.app.base.module.event;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Tells the app (a local broadcast) that the logged-in session changed.
 */
public class SessionChangeNotifier {

    public static final String ACTION_SESSION_CHANGED = "com.global.seller.center.SESSION_CHANGED";

    private static final SessionChangeNotifier sInstance = new SessionChangeNotifier();

    public static SessionChangeNotifier getInstance() {
        return sInstance;
    }

    public void notifyChanged() {
        // Before the application context is set, the call does nothing and the change goes
        // unannounced.
        if (AppContextHolder.getContext() != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .sendBroadcast(new Intent(ACTION_SESSION_CHANGED));
        }
    }
}
