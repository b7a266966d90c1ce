package utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers on a mini app's launch url.
 */
public class TriverAppUtils {
    private static final String SHOP_HOST = "shop.example";

    /** The url's query params (the first value of each); null for an empty url. */
    public static Map<String, String> parseUrlParams(String url) {
        // Null, not an empty map, so callers can tell a missing url from one without params.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        // getQueryParameterNames throws on opaque uris such as "mailto:x", so those give an empty
        // map.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // Decoded, and only the first value of a repeated name is kept: ?a=1&a=2 gives
                // a=1.
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    public static String getQueryParam(String url, String key) {
        Map<String, String> params = parseUrlParams(url);
        return params == null ? null : params.get(key);
    }

    /** The name of the url's page: its last path segment without extension ("shopindex" for ".../shopindex.htm"). */
    public static String getPageName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) {
            return null;
        }
        // Cuts at the first dot: "index.min.htm" gives "index".
        int dot = segment.indexOf('.');
        return dot < 0 ? segment : segment.substring(0, dot);
    }

    /** Whether the url is a shop's page (a host of the shop domain). */
    public static boolean isShopUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // The leading dot stops look-alike hosts such as "myshop.example" from matching, while
        // "m.shop.example" still does.
        return host != null && (host.equals(SHOP_HOST) || host.endsWith("." + SHOP_HOST));
    }
}
