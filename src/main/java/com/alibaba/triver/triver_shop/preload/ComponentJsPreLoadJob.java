/*
 * Downloads the component JS ahead of use and stores it in the render cache, only at the
 * process-create preload point and only when the preload switch is on. In a pre-release gateway
 * environment it uses the pre-release URL and save method; otherwise it initialises the cache
 * first and uses the normal ones. preLoad returns a fresh plain Object in every case, matching
 * getResultClazz.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.PreloadSwitch;
import com.alibaba.triver.kit.api.network.HttpDownloader;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.triver_render.render.ComponentJsCache;

import h8.GatewayEnv;

import java.io.Serializable;
import java.util.Map;

public class ComponentJsPreLoadJob implements IPreloadJob<Object>, Serializable {
    public static String TAG = "ComponentJsPreLoadJob";

    @Override
    public Object preLoad(Map<String, Object> params, PreloadScheduler.PointType preloadPoint) {
        Object result = new Object();
        // Any other preload point skips all work and still returns the empty result.
        if(preloadPoint == PreloadScheduler.PointType.PROCESS_CREATE) {
            Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            if(PreloadSwitch.isPreloadEnabled(applicationContext)) {
                // Download the component js and keep it in the render cache
                if(GatewayEnv.isPreRelease()) {
                    String tempJsCode = HttpDownloader.download(ComponentJsCache.getPreReleaseComponentJsUrl());
                    // A null or empty download leaves the cached JS unchanged, though the debug
                    // log below is still written.
                    if(!TextUtils.isEmpty(tempJsCode)) {
                        ComponentJsCache.savePreReleaseComponentJs(tempJsCode);
                    }
                    RVLogger.d(TAG, "preload preRelease component js");
                }else {
                    // Only this branch calls initCache before downloading; the pre-release branch
                    // does not.
                    ComponentJsCache.initCache();
                    String tempJsCode = HttpDownloader.download(ComponentJsCache.getComponentJsUrl());
                    if(!TextUtils.isEmpty(tempJsCode)) {
                        ComponentJsCache.saveComponentJs(tempJsCode);
                    }
                    RVLogger.d(TAG, "preload component js");
                }
            }
        }
        return result;
    }

    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        // The job name differs from TAG by a trailing 2.
        return "ComponentJsPreLoadJob2";
    }
}
