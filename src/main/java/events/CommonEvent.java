package events;

/**
 * App-wide EventBus event; the type says what happened (6: feedback sent).
 */
public class CommonEvent {

    /**
     * Only 6 is described here; any int is accepted.
     */
    public final int type;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
