package common.module.res.order;

/**
 * Tracking code of the return order detail page.
 */
public class PageConst {
    /**
     * The exact page code that tracking expects; only the constant's name may change freely.
     */
    public static final String EXIT_PAGE_NAME = "a2a4p.return_order_detail";
}
