package com.global.seller.center.middleware.core.site;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * The site the app serves; its settings (such as the setting-page variant) are the runtime config.
 */
public class SiteManager {

    private static final SiteManager sInstance = new SiteManager();

    public static SiteManager getInstance() {
        return sInstance;
    }

    /**
     * The same RuntimeConfig instance as every other config holder, so setting changes show
     * everywhere.
     */
    public RuntimeConfig getCurrentSite() {
        return RuntimeConfig.getInstance();
    }
}
