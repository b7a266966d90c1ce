// Stand-in for the maker's native template engine (outside code; the event class under the name the newer
// handlers use).
package d.x.h.h0.x0.k;

public class b_2 extends c.w.i.g0.o0.j.b_2 {

    public b_2(long eventId, String eventName) {
        super(eventId, eventName);
    }
}
