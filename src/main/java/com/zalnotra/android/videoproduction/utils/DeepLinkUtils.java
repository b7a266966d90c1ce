/*
 * Copies query parameters into the caller's map, first from the intent's data uri and then from
 * the decoded __original_url__ inside it, whose values overwrite equal names. The wrapper
 * parameter itself is never copied.
 */
package com.zalnotra.android.videoproduction.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnotra.nav.Nav;

import java.util.Map;

/**
 * Reads the query parameters of the url a screen was opened with, the wrapped
 * "__original_url__" included (its values win).
 */
public class DeepLinkUtils {

    public static void parseIntent(Map<String, String> params, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // No intent, no data, or an opaque uri such as mailto: has no query to read, so params is
        // left as it is.
        if (uri == null || uri.isOpaque()) {
            return;
        }
        put(params, uri);
        String original = uri.getQueryParameter("__original_url__");
        if (!TextUtils.isEmpty(original)) {
            Uri inner = Uri.parse(Nav.utf8Decode(original));
            if (!inner.isOpaque()) {
                put(params, inner);
            }
        }
    }

    private static void put(Map<String, String> params, Uri uri) {
        for (String name : uri.getQueryParameterNames()) {
            if (!"__original_url__".equals(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
    }
}
