/*
 * Holds one event bus, built on first use, that every caller of obtain shares. It delivers an
 * event to subscribers of its supertypes as well as its own type.
 */
package com.zalnotra.live.anchor.event;

import de.greenrobot.event.EventBus;

public class LazadaEventBus {
    public static final int PRIORITY_HIGHEST = 100;
    public static EventBus EVENT_BUS;

    public static EventBus obtain() {
        if (EVENT_BUS == null) {
            // The lock is taken only while the bus is still null, and the second check inside
            // keeps two threads from both building one.
            synchronized (LazadaEventBus.class) {
                if (EVENT_BUS == null) {
                    // With both no-subscriber options off, posting an event nobody listens to
                    // neither logs a message nor posts a NoSubscriberEvent.
                    EVENT_BUS = EventBus.builder().eventInheritance(true).logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
                }
            }
        }
        return EVENT_BUS;
    }
}
