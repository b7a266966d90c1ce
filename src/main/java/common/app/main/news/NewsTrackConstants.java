package common.app.main.news;

/**
 * Tracking names of the news tab.
 */
public class NewsTrackConstants {
    /**
     * Shares the a2a4p prefix with the return order page code.
     */
    public static final String PAGE_SPM = "a2a4p.news";
}
