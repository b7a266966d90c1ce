package app.main.module.res;

/**
 * Tracking names of the Me page.
 */
public class TrackConstants {
    /**
     * Tracking code of the Me page, with the same "a2a4p." prefix as the order pages.
     */
    public static final String PAGE_ME_SPM = "a2a4p.me";
    public static final String EVENT_SELLER_LOGO = "me_seller_logo";
    public static final String LOGOUT_PAGE = "Page_logout";
}
