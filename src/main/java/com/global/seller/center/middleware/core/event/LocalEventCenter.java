/*
 * Singleton event bus that keeps its callbacks in a copy-on-write list. post dispatches at once
 * when called on the main thread and otherwise queues the dispatch on a main-looper Handler, so
 * callbacks always run on the main thread in registration order. getInstance is static, so calling
 * it through any subclass name returns this same instance.
 */
package com.global.seller.center.middleware.core.event;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus: posted LocalMessages reach every registered callback on the
 * main thread. Its other names (LocalEventBus, LocalEventManager, MessageCenter, EventBusCenter)
 * extend it.
 */
public class LocalEventCenter {

    private static final LocalEventCenter sInstance = new LocalEventCenter();

    /**
     * Copy-on-write lets a callback register or unregister during dispatch without errors. The
     * loop walks the snapshot taken when it starts, so a newly added callback first receives the
     * next message.
     */
    private final CopyOnWriteArrayList<ILocalEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LocalEventCenter getInstance() {
        return sInstance;
    }

    public void register(ILocalEventCallback callback) {
        // Registering the same callback twice, judged by equals, still delivers each message once.
        callbacks.addIfAbsent(callback);
    }

    public void unregister(ILocalEventCallback callback) {
        callbacks.remove(callback);
    }

    public void post(final LocalMessage message) {
        // On the main thread, callbacks have all run before post returns; from any other thread
        // they run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }

    public void post(int type, Object value) {
        // The value is converted with String.valueOf, so post(3, 42) sends "42", while null stays
        // null rather than becoming "null".
        post(new LocalMessage(type, value == null ? null : String.valueOf(value)));
    }

    public void sendMessage(int type, String value) {
        post(new LocalMessage(type, value));
    }

    private void dispatch(LocalMessage message) {
        for (ILocalEventCallback callback : callbacks) {
            callback.onEvent(message);
        }
    }
}
