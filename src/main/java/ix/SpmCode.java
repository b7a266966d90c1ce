package ix;

/**
 * Tracking code of the ready-to-ship page.
 */
public class SpmCode {
    /**
     * The tracking code sent with events from the ready-to-ship page.
     */
    public static final String ORDER_RTS = "a2a4p.order_rts";
}
