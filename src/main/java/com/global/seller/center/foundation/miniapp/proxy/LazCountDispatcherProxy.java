/*
 * Keeps listeners in lists by event type and, on dispatch, calls each listener registered for the
 * event's type in the order added; an event whose type has no listeners is dropped.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mini-app runtime's counting events (ticks, counts, resets) handed to the listeners of their type.
 */
public class LazCountDispatcherProxy implements ITriverCountDispatcherProxy {
    private final Map<Integer, List<Listener>> listeners = new ConcurrentHashMap<>();

    @Override
    public void addListener(int type, Listener listener) {
        // The list for a type is made on its first listener; adding the same listener twice makes
        // it get each event twice.
        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    @Override
    public void dispatch(DispatchEvent event) {
        List<Listener> list = listeners.get(event.getType());
        if (list != null) {
            for (Listener listener : list) {
                listener.onEvent(event);
            }
        }
    }
}
