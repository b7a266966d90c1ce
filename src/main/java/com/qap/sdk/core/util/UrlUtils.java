/*
 * String helpers for page urls: normalize cuts off query and fragment, join resolves a relative
 * path the way a file path is resolved, and appendParams and parseParams move between maps and
 * query strings.
 */
package com.qap.sdk.core.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Page path helpers of the QAP runtime. */
public class UrlUtils {

    /** The url without its query and fragment. */
    public static String normalize(String url) {
        // Null is treated as an empty url, never returned as null.
        if (url == null) {
            return "";
        }
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        // Whichever of '?' and '#' comes first ends the path: "a.js#x?y" has '?' at 6 and '#' at
        // 4, so it cuts at 4 and gives "a.js".
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return url.substring(0, cut);
    }

    /**
     * Resolves {@code path} against the directory of {@code base} ("a/b/c.js" + "../d.js" gives
     * "a/d.js"); an absolute path ("/x") replaces the base.
     */
    public static String join(String base, String path) {
        if (path == null) {
            return base;
        }
        String dir = "";
        // An absolute path keeps no part of the base, and a null base gives an empty directory.
        if (!path.startsWith("/") && base != null) {
            int slash = base.lastIndexOf('/');
            // A base without a slash has no directory, so join("c.js", "d.js") is "d.js".
            dir = slash >= 0 ? base.substring(0, slash + 1) : "";
        }
        String joined = dir + path;
        boolean leading = joined.startsWith("/");
        List<String> parts = new ArrayList<>();
        // Splitting drops empty segments, so doubled slashes collapse. A ".." with nothing left to
        // remove is dropped: base "a/b" with "../../x" gives "x".
        for (String seg : joined.split("/")) {
            if (seg.isEmpty() || ".".equals(seg)) {
                continue;
            }
            if ("..".equals(seg)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
                continue;
            }
            parts.add(seg);
        }
        String result = TextUtils.join("/", parts);
        // A trailing slash survives ("a/c.js" with "d/" gives "a/d/") unless nothing is left; "/a"
        // with ".." gives just "/".
        if (joined.endsWith("/") && !parts.isEmpty()) {
            result += "/";
        }
        return leading ? "/" + result : result;
    }

    /** Adds each entry as a query parameter. */
    public static Uri appendParams(Uri uri, Map<String, Object> params) {
        if (uri == null || params == null) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are skipped and the others are written with String.valueOf; existing
            // query parameters stay, and a repeated name is appended instead of replaced.
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The URL's query parameters, in their order. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        Uri uri = Uri.parse(url);
        // An opaque uri such as "mailto:x?y" has no query parameters here, so the map stays empty;
        // for a repeated name only its first value is kept.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
