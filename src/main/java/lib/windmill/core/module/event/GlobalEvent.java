package lib.windmill.core.module.event;

import event.EventMessage;

/**
 * An event for every page of a mini app (for example "beforePageCreate", a back event).
 */
public class GlobalEvent extends EventMessage {
    /**
     * Used only as a factory: create(name) never changes it, and each call makes a new event.
     */
    private static final GlobalEvent FACTORY = new GlobalEvent();

    public static GlobalEvent create() {
        return new GlobalEvent();
    }

    /** The factory of events: getInstance().create(name). */
    public static GlobalEvent getInstance() {
        return FACTORY;
    }

    public GlobalEvent create(String eventName) {
        return create().withName(eventName);
    }

    /**
     * Sets the name on this event and returns it, for chaining.
     */
    public GlobalEvent withName(String eventName) {
        setEventName(eventName);
        return this;
    }

    /**
     * Returns this event so that params can be chained after create(name).
     */
    public GlobalEvent put(String key, Object value) {
        putParam(key, value);
        return this;
    }
}
