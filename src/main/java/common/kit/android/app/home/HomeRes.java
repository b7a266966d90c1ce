package common.kit.android.app.home;

import com.sc.lazada.R;

/**
 * The home resources that the first campaign card reads under this name (values of the app's R).
 */
public final class HomeRes {

    /**
     * The nested classes mirror R's layout, id and drawable groups, so callers write
     * HomeRes.id.title just as with R.
     */
    public static final class layout {
        public static final int campaigns_item = R.layout.campaigns_item;
    }

    public static final class id {
        /**
         * Each name must match its R entry exactly, spelling included.
         */
        public static final int campagins_image = R.id.campagins_image;
        public static final int title = R.id.title;
        public static final int valid_time = R.id.valid_time;
        public static final int countdown_time = R.id.countdown_time;
        public static final int campaign_badge = R.id.campaign_badge;
    }

    public static final class drawable {
        public static final int home_campaigns_bg = R.drawable.home_campaigns_bg;
    }
}
