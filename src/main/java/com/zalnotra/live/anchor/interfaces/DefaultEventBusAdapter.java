/*
 * Implements EventBusAdapter by forwarding each post, register and unregister call to the bus
 * returned by a fresh obtain() call.
 */
package com.zalnotra.live.anchor.interfaces;

import com.zalnotra.live.anchor.event.LazadaEventBus;

public class DefaultEventBusAdapter implements EventBusAdapter {
    @Override
    public void post(Object event) {
        LazadaEventBus.obtain().post(event);
    }

    @Override
    public void register(Object o) {
        LazadaEventBus.obtain().register(o);
    }

    @Override
    public void unregister(Object o) {
        LazadaEventBus.obtain().unregister(o);
    }
}
