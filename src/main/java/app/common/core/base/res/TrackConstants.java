package app.common.core.base.res;

/**
 * Page names used in tracking.
 */
public class TrackConstants {

    /**
     * Page name of the real-time dashboard share screen in tracking.
     */
    public static final String DASHBOARD_SHARE_PAGE = "Page_RealTime_Dashboard_Share";
}
