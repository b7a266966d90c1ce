package com.zalnotra.android.compat.wvweex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registrations that feature bundles hand to the web containers before they start: page-engine modules and
 * components and web-container plugins, each named by its WxWvComponent annotation.
 */
public class WComponentsMgr {

    private static final WComponentsMgr INSTANCE = new WComponentsMgr();

    /**
     * Copy-on-write lists, so bundles may register from any thread while the containers iterate.
     */
    private final List<WxWvCompInfo> weexModules = new CopyOnWriteArrayList<>();
    private final List<WxWvCompInfo> weexComponents = new CopyOnWriteArrayList<>();
    private final List<WxWvCompInfo> wvPlugins = new CopyOnWriteArrayList<>();

    public static WComponentsMgr instance() {
        return INSTANCE;
    }

    public void addWVPlugin(Class cls) {
        // A class without the annotation is dropped without notice.
        WxWvComponent name = (WxWvComponent) cls.getAnnotation(WxWvComponent.class);
        if (name != null) {
            wvPlugins.add(new WxWvCompInfo(name.key(), cls, name.bundleName()));
        }
    }

    /**
     * The live list is returned, not a copy.
     */
    public List<WxWvCompInfo> getWeexModules() {
        return weexModules;
    }

    public List<WxWvCompInfo> getWeexComponents() {
        return weexComponents;
    }

    public List<WxWvCompInfo> getWVPlugin() {
        return wvPlugins;
    }
}
