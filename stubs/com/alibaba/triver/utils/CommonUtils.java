// Stand-in for the mini-app runtime (outside code): its helpers on the host app.
package com.alibaba.triver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class CommonUtils {
    private static boolean config(String name, boolean defaultValue) {
        com.alibaba.triver.kit.api.proxy.IConfigProxy proxy = RVProxy.get(com.alibaba.triver.kit.api.proxy.IConfigProxy.class);
        return proxy == null ? defaultValue
                : Boolean.parseBoolean(proxy.getConfigsByGroupAndName("triver_common_config", name, String.valueOf(defaultValue)));
    }

    /** Whether app infos are kept under their developer version (config useDeveloperVersion). */
    public static boolean useDeveloperVersion() {
        return config("useDeveloperVersion", false);
    }

    /** Whether renders and workers made ahead may be used (config enablePreload). */
    public static boolean isPreloadEnabled(String appId) {
        return config("enablePreload", true);
    }

    /** Whether the prefetch debug label shows on mini-app screens (config enablePrefetchDebug). */
    public static boolean isPrefetchDebugEnabled() {
        return config("enablePrefetchDebug", false);
    }

    public static String getAppId(com.alibaba.ariver.app.api.App app) {
        return app == null ? null : app.getAppId();
    }

    /** The host app is a debuggable build. */
    public static boolean isDebuggable() {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        Context context = environment == null ? null : environment.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** A failed start a retry may mend: a network, timeout or gateway system error. */
    public static boolean isRetryableError(String errorCode) {
        return errorCode != null && (errorCode.contains("NETWORK") || errorCode.contains("TIMEOUT") || errorCode.contains("FAIL_SYS"));
    }
}
