package event;

import java.util.HashMap;
import java.util.Map;

/**
 * A message the container sends to a mini app's JS: an event name and its parameters.
 */
public class EventMessage {
    public String eventName;
    public final Map<String, Object> params = new HashMap<>();

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
