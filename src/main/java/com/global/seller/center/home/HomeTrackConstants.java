package com.global.seller.center.home;

/**
 * Tracking names of the home page.
 */
public class HomeTrackConstants {

    /**
     * Also prefixes the click names sent by HomeWidgetContext.
     */
    public static final String HOME_PAGE_NAME = "Page_homepagev2";

    public static final String HOME_PAGE_SPM = "a2a4p.homepagev2";
}
