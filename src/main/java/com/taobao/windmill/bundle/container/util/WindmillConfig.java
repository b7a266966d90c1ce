package com.taobao.windmill.bundle.container.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import app.wml.runtime.module.config.ConfigManager;
import lib.windmill.core.env.WindmillEnv;

/**
 * The container's settings and small helpers: the debug switch and feature switches (from the
 * host's config), colours, sizes and page urls.
 */
public class WindmillConfig {
    /** The package file that lists the page names and their windows, beside "app.config.json". */
    public static final String PAGE_CONFIG_FILE = "app.page.json";

    public static boolean isDebug() {
        Context context = WindmillEnv.getInstance().getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean isOn(String key, boolean fallback) {
        Object value = ConfigManager.getConfig().get(key);
        return value == null ? fallback : Boolean.parseBoolean(String.valueOf(value));
    }

    public static boolean isNewMode() {
        return isOn("newMode", true);
    }

    public static boolean isExposureEnabled() {
        return isOn("exposureEnabled", false);
    }

    public static boolean isThirdNetworkEnabled() {
        return isOn("thirdNetworkEnabled", false);
    }

    /** The colour of a page's colour text ("#rgb", "#rrggbb", "#aarrggbb", a name); transparent when unreadable. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String text = color.trim();
        if (text.length() == 4 && text.startsWith("#")) {
            text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The name a downloaded package is kept under on the device. */
    public static String fileIndex(String key) {
        return key == null ? null : key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static String getConfigFileName() {
        return PAGE_CONFIG_FILE;
    }

    /** The url with the query added to its own ("a=1&b=2" form, or "?a=1"). */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        String q = query.startsWith("?") ? query.substring(1) : query;
        if (TextUtils.isEmpty(url)) {
            return "?" + q;
        }
        return url + (url.contains("?") ? "&" : "?") + q;
    }

    /** A page url marked as the downgraded (web) copy of the page. */
    public static String toDowngradeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("wml_downgrade", "true").build().toString();
    }

    public static String buildPageUrl(String pageName, String query) {
        return appendQuery(pageName, query);
    }

    public static String buildTabPageUrl(WMLAppManifest.TabItemModel tab, String query) {
        return appendQuery(tab.pageName, query);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    /** The page in front on the mini app's screen the context is, or null. */
    static WMLBaseFragment currentPage(Context context) {
        if (!(context instanceof IWMLContext) || ((IWMLContext) context).getRouter() == null) {
            return null;
        }
        Fragment fragment = ((IWMLContext) context).getRouter().getCurrentFragment();
        return fragment instanceof WMLBaseFragment ? (WMLBaseFragment) fragment : null;
    }

    public static void setBackground(Context context, String image, String color, String resize) {
        WMLBaseFragment page = currentPage(context);
        if (page != null) {
            page.setContentViewBg(color, image, resize);
        }
    }

    public static boolean setTextStyle(String style, Context context) {
        WMLBaseFragment page = currentPage(context);
        return page != null && page.setBackgroundTextStyle(style);
    }

    public static void setPullDown(Context context, boolean enabled) {
        WMLBaseFragment page = currentPage(context);
        if (page != null) {
            page.enableContentPullDown(enabled);
        }
    }

    public static void setTop(Context context, String top, String animate) {
        WMLBaseFragment page = currentPage(context);
        if (page != null) {
            page.setContentViewTop(top, animate);
        }
    }

    /** Starts the current page's pull-down refresh; false when the page has none. */
    public static boolean isPullDownSupported(Context context) {
        WMLBaseFragment page = currentPage(context);
        return page != null && page.startPullDownRefresh();
    }

    public static boolean stopPullDown(Context context) {
        WMLBaseFragment page = currentPage(context);
        return page != null && page.stopPullDownRefresh();
    }
}
