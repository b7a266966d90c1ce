package core.kit.app.base.foundation.login;

/**
 * Tracking keys of the login pages.
 */
public class LoginTrackConstants {
    /**
     * The page name the forgot-password screen is tracked under.
     */
    public static final String FORGET_PASSWORD_SPM = "Page_forgotpassword";
}
