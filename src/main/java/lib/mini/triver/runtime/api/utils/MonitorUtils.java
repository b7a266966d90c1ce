package lib.mini.triver.runtime.api.utils;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

/**
 * Helpers of the app monitor: is a page a shop page, and the tab a mini app was opened in.
 */
public class MonitorUtils {
    /** A shop page's path has a "shop/" folder (e.g. "shop/pages/index_v2/index_v2"). */
    public static boolean isShopUrl(String url) {
        // Matches "shop/..." at the start or a "/shop/" folder deeper in. "myshop/x" and a bare
        // "shop" do not match.
        return !TextUtils.isEmpty(url) && (url.startsWith("shop/") || url.contains("/shop/"));
    }

    /** The start parameter "tabKey" (null when the app was not opened in a tab). */
    public static String getTabKey(App app) {
        // A null app gives null without reading any start parameters.
        return app == null ? null : BundleUtils.getString(app.getStartParams(), "tabKey");
    }
}
