package common.merchant.app.base.middleware.config;

import com.global.seller.center.middleware.core.env.EnvConfig;

/**
 * URL prefixes of the app's own router and of mini apps.
 */
public class UrlConstants {

    /**
     * Both prefixes are read from EnvConfig on each call and follow the current environment.
     */
    public static String getDragonUrlPrefix() {
        return EnvConfig.getUrlPrefix();
    }

    public static String getMiniAppUrlPrefix() {
        return EnvConfig.getMiniAppUrlPrefix();
    }
}
