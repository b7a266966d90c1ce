package event;

import java.util.HashMap;
import java.util.Map;

/**
 * A message the container sends to a mini app's JS: an event name and its parameters.
 */
public class EventMessage {
    public String eventName;
    /**
     * getParams returns this live map, so changes made through it land in the message.
     */
    public final Map<String, Object> params = new HashMap<>();

    public EventMessage setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public void putParam(String key, Object value) {
        // A repeated key replaces the earlier value.
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
