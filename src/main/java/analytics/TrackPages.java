package analytics;

/**
 * Tracking codes of the order list pages.
 */
public class TrackPages {
    /**
     * Tracking code of the order list page; shares the "a2a4p." prefix with the order search code.
     */
    public static final String orderList = "a2a4p.order_list";
}
