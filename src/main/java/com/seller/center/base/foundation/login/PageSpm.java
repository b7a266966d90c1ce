package com.seller.center.base.foundation.login;

/**
 * Tracking keys of the sign-up pages.
 */
public class PageSpm {
    /**
     * Tracking page key of the mobile number step of sign-up.
     */
    public static final String REGISTER_MOBILE = "Page_register_mobile";
}
