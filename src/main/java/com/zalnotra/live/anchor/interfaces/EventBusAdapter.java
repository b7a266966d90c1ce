/*
 * Abstracts event posting and subscriber registration so the bus implementation can be swapped.
 */
package com.zalnotra.live.anchor.interfaces;

public interface EventBusAdapter {

    void post(Object event);

    void register(Object o);

    void unregister(Object o);

}
