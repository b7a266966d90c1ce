package com.zalnotra.android.videosdk.preload;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers of the preload tasks.
 */
public class Utils {

    /** The url with the cache key the proxy stores the video under ("cacheKey"); unchanged without one. */
    public static String appendUrl(String url, String cacheKey) {
        // A null or empty url comes back as given. Without a key, no parameter is added.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheKey)) {
            return url;
        }
        // appendQueryParameter encodes the key and adds it even when the url already has a
        // "cacheKey", which leaves two.
        return Uri.parse(url).buildUpon().appendQueryParameter("cacheKey", cacheKey).build().toString();
    }

    /** The monitor message of a task. */
    public static String msg(String videoId, String url) {
        return "videoId=" + videoId + ",url=" + url;
    }
}
