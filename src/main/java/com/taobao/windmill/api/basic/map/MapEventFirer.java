package com.taobao.windmill.api.basic.map;

/**
 * Hands an event of the embedded map (a JSON text) to its page.
 */
public interface MapEventFirer {
    void fire(String data);
}
