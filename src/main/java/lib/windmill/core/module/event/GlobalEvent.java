package lib.windmill.core.module.event;

import event.EventMessage;

/**
 * An event for every page of a mini app (for example "beforePageCreate").
 */
public class GlobalEvent extends EventMessage {

    public static GlobalEvent create() {
        return new GlobalEvent();
    }
}
