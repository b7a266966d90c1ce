// Stand-in for the mini-app engine's renderer (outside code): the script of the engine's native components that pages
// load, kept in the app's files folder ("triver_component/"). Where it is fetched from is the host's config (group
// "triver_common_config", keys "componentJsUrl" and "preReleaseComponentJsUrl"); none here means none is fetched.
package com.alibaba.triver.triver_render.render;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ComponentJsCache {
    public static String getComponentJsUrl() {
        return config("componentJsUrl");
    }

    public static String getPreReleaseComponentJsUrl() {
        return config("preReleaseComponentJsUrl");
    }

    public static void initCache() {
        folder().mkdirs();
    }

    public static void saveComponentJs(String js) {
        save("component.js", js);
    }

    public static void savePreReleaseComponentJs(String js) {
        save("component-prerelease.js", js);
    }

    /** The kept script (file "component.js" or "component-prerelease.js"); null when none is kept. */
    public static String readComponentJs(String fileName) {
        try {
            return new String(Files.readAllBytes(new File(folder(), fileName).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String config(String key) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = config == null ? null : config.getConfigsByGroup("triver_common_config");
        return configs == null ? null : configs.get(key);
    }

    private static File folder() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return new File(context.getFilesDir(), "triver_component");
    }

    private static void save(String fileName, String js) {
        folder().mkdirs();
        try {
            Files.write(new File(folder(), fileName).toPath(), js.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
