package trackcode;

/**
 * Tracking code of the ready-to-ship steps page.
 */
public class PageTrackCodes {
    /**
     * Used as written. Changing it changes what the page's reports are filed under.
     */
    public static final String ACTION = "a2a4p.order_rts_steps";
}
