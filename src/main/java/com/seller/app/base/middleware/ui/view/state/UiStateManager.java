package com.seller.app.base.middleware.ui.view.state;

import java.util.HashMap;
import java.util.Map;

/**
 * Page states kept in memory across screens (by key); cleared when the signed-in user goes away.
 */
public class UiStateManager {

    private static final UiStateManager sInstance = new UiStateManager();
    /**
     * Guarded by this instance's lock; every access method is synchronized.
     */
    private final Map<String, Object> states = new HashMap<>();

    public static UiStateManager getInstance() {
        return sInstance;
    }

    public synchronized void put(String key, Object state) {
        states.put(key, state);
    }

    /**
     * Null both for a missing key and for a state stored as null.
     */
    public synchronized Object get(String key) {
        return states.get(key);
    }

    public synchronized void clear() {
        states.clear();
    }
}
