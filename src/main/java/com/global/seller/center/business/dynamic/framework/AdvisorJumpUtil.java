package com.global.seller.center.business.dynamic.framework;

import android.app.Activity;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.taobao.orange.OrangeConfig;

/**
 * Opens the business advisor: the URL remote config gives (namespace "lazada_dashboard", key
 * business_advisor_url), else the app's business advisor route.
 */
public class AdvisorJumpUtil {

    public static final String DEFAULT_PATH = "/business_advisor";

    public static void jumpToAdvisor(Activity activity) {
        // The default is the route under the current environment's URL prefix, so it follows the
        // environment the app runs in.
        String url = OrangeConfig.getInstance().getConfig("lazada_dashboard", "business_advisor_url",
                EnvConfig.getUrlPrefix() + DEFAULT_PATH);
        Dragon.navigation(activity, url).start();
    }
}
