package spm;

/**
 * Tracking codes of the order list and cancel reason pages.
 */
public class SpmConstants {
    /**
     * The cancel reason page's code; ORDER_LIST is the order list's.
     */
    public static final String DEFAULT_SPM = "a2a4p.order_cancel_reason";
    public static final String ORDER_LIST = "a2a4p.order_list";
}
