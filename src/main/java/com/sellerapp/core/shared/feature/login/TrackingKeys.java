package com.sellerapp.core.shared.feature.login;

/**
 * Tracking page keys of the login pages.
 */
public class TrackingKeys {
    /**
     * Page keys that the login, sign-up and password pages are tracked under.
     */
    public static final String SPM_LOGIN = "Page_login_new";
    public static final String SPM_REGISTER = "Page_register";
    public static final String SPM_FORGOT = "Page_forgot_password";
}
