/*
 * Reads the campaign window and the target switch from OrangeConfig on every call, with no
 * caching. It also wraps NumberFormatUtils for parsing and showing dashboard numbers.
 */
package shared.seller.center.core.biz.dashboard.home.util.common;

import com.taobao.orange.OrangeConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.seller.center.lib.business.dynamic.framework.util.number.NumberFormatUtils;

/**
 * Helpers of the campaign dashboard: number formats, and the campaign window, which remote config
 * (namespace "lazada_dashboard": campaign_start_time and campaign_end_time in ms, target_enabled)
 * can set; by default it is the campaign day the dashboard requests, 2020-03-27 (GMT+8).
 */
public class DashboardUtil {

    public static final String NAMESPACE = "lazada_dashboard";
    /**
     * The two defaults are 86,400,000 ms apart, a 24-hour window.
     */
    public static final long DEFAULT_START = 1585238400000L;
    public static final long DEFAULT_END = 1585324800000L;

    private static long configTime(String key, long defValue) {
        try {
            // The default is passed as text, so a missing key parses back to it. Non-numeric or
            // null text throws NumberFormatException and also falls back; for example, "soon"
            // gives DEFAULT_START.
            return Long.parseLong(OrangeConfig.getInstance().getConfig(NAMESPACE, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getCampaignStartTime() {
        return configTime("campaign_start_time", DEFAULT_START);
    }

    public static long getCampaignEndTime() {
        return configTime("campaign_end_time", DEFAULT_END);
    }

    public static boolean isCampaignStarted() {
        // Both checks are inclusive: at exactly the start time the campaign counts as started, and
        // at exactly the end time as ended.
        return System.currentTimeMillis() >= getCampaignStartTime();
    }

    public static boolean isCampaignEnded() {
        return System.currentTimeMillis() >= getCampaignEndTime();
    }

    public static boolean isTargetEnabled() {
        // parseBoolean is true only for "true" in any case, so any other configured text, such as
        // "yes", turns targets off.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "target_enabled", "true"));
    }

    /** Today as yyyyMMdd. */
    public static String getTodayDate() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. The date uses the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
    }

    public static double parseNumber(String value) {
        return NumberFormatUtils.parseDouble(value);
    }

    public static String formatNumber(String value) {
        return NumberFormatUtils.normalize(value);
    }

    public static String formatDisplay(String value) {
        return NumberFormatUtils.format(value);
    }
}
