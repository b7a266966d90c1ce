// Stand-in for the maker's native template engine (outside code; obfuscated name of its event class): one
// event sent from a template to the handler registered for it.
package c.w.i.g0.o0.j;

public class b_2 {
    private final long eventId;
    private final String eventName;

    public b_2(long eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    public long getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }
}
