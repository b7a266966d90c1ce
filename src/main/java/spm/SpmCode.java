package spm;

/**
 * Tracking codes of the shipment and return history pages.
 */
public class SpmCode {
    /**
     * Same a2a4p prefix as the codes in SpmConstants.
     */
    public static final String RTS_SHIPMENT = "a2a4p.order_rts_shipment";
    public static final String PAGE_SPM = "a2a4p.return_order_history";
}
