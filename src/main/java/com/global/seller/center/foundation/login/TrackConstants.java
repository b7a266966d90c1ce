package com.global.seller.center.foundation.login;

/**
 * Tracking keys of the sign-up pages.
 */
public class TrackConstants {
    /**
     * This is the tracking page name of the sign-up info page.
     */
    public static final String SPM_REGISTER_INFO = "Page_register_info";
}
