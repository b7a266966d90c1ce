// Stand-in for the mini-app runtime (outside code): its helpers on the host app.
package com.alibaba.triver.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class CommonUtils {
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
