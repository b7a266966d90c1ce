package com.global.seller.center.foundation.miniapp.proxy;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import lib.windmill.core.env.WindmillEnv;

/**
 * The host as the mini-app engine sees it: its application, version and resources, its group name (neither of the
 * engine's own groups, so mini-app calls use the open gateway instance) and the container's settings.
 */
public class LazEnvironmentProxy implements RVEnvironmentService, IEnvProxy {
    public static final String APP_GROUP = "LazadaSeller";

    private final Application application;

    public LazEnvironmentProxy(Application application) {
        this.application = application;
    }

    @Override
    public Application getApplicationContext() {
        return application;
    }

    @Override
    public String getProductVersion() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public Resources getResources(String bundleName) {
        return application.getResources();
    }

    @Override
    public String getAppGroup() {
        return APP_GROUP;
    }

    @Override
    public String getEnvValue(String key) {
        return WindmillEnv.getInstance().getParam(key);
    }
}
