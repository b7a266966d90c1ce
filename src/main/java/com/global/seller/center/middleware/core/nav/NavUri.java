package com.global.seller.center.middleware.core.nav;

import android.net.Uri;

/**
 * Builder for a navigation url: either a whole url, or scheme, host, path and query params set one
 * by one (in any order; a later call replaces that part).
 */
public class NavUri {

    private Uri.Builder builder = new Uri.Builder();

    public static NavUri get() {
        return new NavUri();
    }

    public NavUri url(String url) {
        // Replaces the whole builder: scheme, host, path and params set before are dropped.
        builder = Uri.parse(url).buildUpon();
        return this;
    }

    public NavUri scheme(String scheme) {
        builder.scheme(scheme);
        return this;
    }

    public NavUri host(String host) {
        // Sets the authority, so a port may be included, e.g. "host:8080".
        builder.authority(host);
        return this;
    }

    /**
     * "login" and "/login" give the same url: the path is made absolute when built.
     */
    public NavUri path(String path) {
        builder.path(path);
        return this;
    }

    public NavUri param(String name, Object value) {
        // Appended, not replaced: the same name twice gives two params, and a null value gives the
        // text "null".
        builder.appendQueryParameter(name, String.valueOf(value));
        return this;
    }

    public Uri build() {
        return builder.build();
    }

    @Override
    public String toString() {
        // Builds afresh on each call.
        return build().toString();
    }
}
