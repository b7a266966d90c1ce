package com.mobile.qap.sdk.plugin.callback;

/**
 * A bridge callback that knows the URL of the page that made the call.
 */
public interface UrlCallback {
    /**
     * The calling page's URL, so a bridge call can be tied to its page.
     */
    String getUrl();
}
