package analytics;

/**
 * Tracking code of the order search page.
 */
public class TrackingConfig {
    /**
     * Tracking code of the order search page; same prefix as the order list code.
     */
    public static final String ORDER_SEARCH = "a2a4p.order_search";
}
