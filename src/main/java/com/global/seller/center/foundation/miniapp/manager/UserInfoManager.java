/*
 * Keeps one shared list of login listeners and, on the first registration made while an app
 * context exists, registers one local-broadcast receiver for session changes. Each session-changed
 * broadcast calls onLoggedIn on every listener, but only when LoginModule then holds a non-empty
 * session id, so a change to an empty session notifies no one.
 */
package com.global.seller.center.foundation.miniapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.app.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.lib.app.base.module.event.SessionChangeNotifier;

/**
 * Tells the mini-app helpers when a sign-in has given the app a session (the session-changed
 * broadcast with a session id in LoginModule).
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    /**
     * Copy-on-write, so the receiver can loop over the listeners while another thread registers
     * one.
     */
    private final List<OnLoginStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean listening;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerLoginStatusListener(OnLoginStatusChangeListener listener) {
        listeners.add(listener);
        // With no context yet, the listener is still kept and a later registration tries to attach
        // the receiver again; the flag keeps it to a single receiver.
        if (!listening && AppContextHolder.getContext() != null) {
            listening = true;
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!TextUtils.isEmpty(LoginModule.getInstance().getSessionId())) {
                        for (OnLoginStatusChangeListener l : listeners) {
                            l.onLoggedIn();
                        }
                    }
                }
            }, new IntentFilter(SessionChangeNotifier.ACTION_SESSION_CHANGED));
        }
    }

    public interface OnLoginStatusChangeListener {
        void onLoggedIn();

        void onLoginCancel();
    }
}
