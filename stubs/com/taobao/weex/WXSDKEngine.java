// Stand-in for the maker's JS page engine (outside code): registration of modules, components and services by name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXComponent>> sComponents = new ConcurrentHashMap<>();
    private static final Map<String, String> sServices = new ConcurrentHashMap<>();
    private static volatile boolean sInitialized;

    /** A module that is told when its instance goes away. */
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }

    /**
     * The config is ignored and nothing is loaded here: Weex's own initialize starts its JS
     * framework and registers the built-in modules and components, while this stub only stores the
     * application and marks the engine ready.
     */
    public static void initialize(Application application, Object config) {
        WXEnvironment.sApplication = application;
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }

    /**
     * Does nothing in this stub, whereas Weex restarts its JS framework when asked to reload.
     */
    public static void reload() {
    }

    /** The engine starts with the host's first registration (the host's own init of it is not in the app). */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        sInitialized = true;
        return WXModuleManager.registerModule(moduleName, moduleClass);
    }

    /**
     * The global flag is ignored, so a global module is registered like any other; in Weex a
     * global module has one object shared by all instances.
     */
    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        return WXModuleManager.registerModule(moduleName, moduleClass);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            return false;
        }
        sComponents.put(type, clazz);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz, boolean appendTree) throws WXException {
        return registerComponent(type, clazz);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : sComponents.get(type);
    }

    /**
     * The script is only stored under its name; Weex runs a service's script in its JS framework
     * so the pages can use it.
     */
    public static boolean registerService(String name, String serviceScript, Map<String, Object> options) {
        if (name == null) {
            return false;
        }
        sServices.put(name, serviceScript == null ? "" : serviceScript);
        return true;
    }

    public static boolean unRegisterService(String name) {
        return name != null && sServices.remove(name) != null;
    }
}
