package dxevent;

/**
 * The action a template event names (for example "openPage"), as the growth handlers receive it.
 */
public class EventAction {

    public final String action;

    public EventAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Meant for logs, for example EventAction{openPage}.
        return "EventAction{" + action + "}";
    }
}
