package com.taobao.windmill.rt.web.render;

import android.content.Context;

/**
 * Makes the web view of a web-type page (the host may give its own).
 */
public interface WebRendererHostFactory {
    /**
     * Returns a web view for the given context.
     */
    WMLWebView createWebView(Context context);
}
