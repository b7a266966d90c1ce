package com.global.seller.center.livestream;

/**
 * Tracking page names of the livestream screens.
 */
public class PageEvent {
    /**
     * Page name reported by tracking; keep it stable so reports keep matching.
     */
    public static final String PAGE_LIVESTREAM = "Page_livestream";
}
