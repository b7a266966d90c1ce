package com.zalnotra.nav.extra;

import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The router's record of prefetched pages: a url opened with a "prefetch_id" parameter is kept under that id, and
 * its page asks for the key of its prefetched data by the id (the page url, without the id).
 */
public class PrefetchHelper {

    private static final String PREFETCH_ID = "prefetch_id";
    private static final PrefetchHelper INSTANCE = new PrefetchHelper();

    private final ConcurrentHashMap<String, String> keys = new ConcurrentHashMap<>();

    public static PrefetchHelper getInstance() {
        return INSTANCE;
    }

    public void onNavigate(Uri uri) {
        // getQueryParameter throws on an opaque uri, so such uris are skipped.
        String id = uri.isHierarchical() ? uri.getQueryParameter(PREFETCH_ID) : null;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Uri.Builder key = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!PREFETCH_ID.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    key.appendQueryParameter(name, value);
                }
            }
        }
        // A later navigation with the same id replaces the earlier key.
        keys.put(id, key.build().toString());
    }

    public String getKey(String prefetchId) {
        // ConcurrentHashMap rejects a null key, hence the check.
        return prefetchId == null ? null : keys.get(prefetchId);
    }
}
