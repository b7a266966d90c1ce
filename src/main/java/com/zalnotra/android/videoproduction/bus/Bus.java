package com.zalnotra.android.videoproduction.bus;

import de.greenrobot.event.EventBus;

/**
 * The video screens' event bus: the app's default bus, so events that other screens post (an
 * upload being over) reach them too.
 */
public class Bus {
    /**
     * Returns the default bus, so registrations here meet every other user of that bus.
     */
    public static EventBus get() {
        return EventBus.getDefault();
    }
}
