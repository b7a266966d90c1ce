package com.sellerapp.core.shared.feature.login;

/**
 * What the login page keeps while it is away: the typed email and whether the captcha row was open.
 */
public class LoginState {
    /**
     * Static, so the state lasts as long as the process, not the page.
     */
    public static String email = "";
    public static boolean rememberFlag;
}
