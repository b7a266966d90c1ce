package constants;

/**
 * Tracking code of the order detail page.
 */
public class SpmCode {
    /**
     * Tracked events of the order detail page are filed under this code.
     */
    public static final String ORDER_DETAIL_SPM = "a2a4p.order_detail";
}
