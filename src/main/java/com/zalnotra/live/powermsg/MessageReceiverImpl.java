/*
 * Passes each dispatched message and each error to the listeners registered at that moment. The
 * listeners sit in a copy-on-write list, so registering or removing one during a dispatch does not
 * disturb the loop already running.
 */
package com.zalnotra.live.powermsg;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the live room's power messages and hands each one to every registered listener.
 */
public class MessageReceiverImpl implements IPowerMsgDispatcher {

    public interface OnPowerMessageListener {
        void onReceivePowerMessage(PowerMessage powerMessage);

        void onMsgError(int code, Object msg);
    }

    private final List<OnPowerMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(OnPowerMessageListener listener) {
        // Null and already-registered listeners are ignored, so a listener gets each message once
        // however often it registers.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(OnPowerMessageListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDispatch(PowerMessage message) {
        // Listeners run on the calling thread in registration order; an exception from one stops
        // delivery to the ones after it.
        for (OnPowerMessageListener listener : listeners) {
            listener.onReceivePowerMessage(message);
        }
    }

    @Override
    public void onError(int code, Object obj) {
        for (OnPowerMessageListener listener : listeners) {
            listener.onMsgError(code, obj);
        }
    }
}
