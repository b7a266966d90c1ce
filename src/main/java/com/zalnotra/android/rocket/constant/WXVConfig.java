package com.zalnotra.android.rocket.constant;

/**
 * How page-engine pages are requested.
 */
public final class WXVConfig {
    /**
     * The scheme used for page-engine page requests.
     */
    public static final String REQUEST_SCHEME = "https";

    private WXVConfig() {
    }
}
