/*
 * Keeps a static, process-wide registry of JS bridge module factories keyed by module name, filled
 * by registerModule calls or by a one-time scan of asset JSON files. In each scanned file,
 * "registerApi" entries become lazy factories, ModuleInfo records and entries in moduleMethods. A
 * "registerDsl" object becomes an ApiScope whose method-to-API-name pairs also go to ApiRegistry.
 * The register callback fires only for eager registrations, so it must be set before those calls
 * to see them.
 */
package com.taobao.windmill.rt.module;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.AssetTextReader;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.service.IWMLLogService;

import registry.ApiRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import factory.EagerBridgeFactory;
import factory.BridgeFactory;

/**
 * This class is used to register the modules whose methods are
 * available to js, and to load module declarations from the
 * "windmillapi.json" assets.
 */
public class WMLModuleManager {
    public interface ModuleRegisterCallback {
        <T extends JSBridge> void afterModuleRegistered(String moduleName, Class<T> moduleClass, boolean eagerLoad);
    }

    /**
     * factories which will execute eagerly
     */
    public final static Map<String, JSBridgeFactory<? extends JSBridge>> eagerFactories = new HashMap<>();
    /**
     * Every name passed to registerModule lands here, eager or not, so hasModule and
     * getModuleNames cover all registered modules.
     */
    public final static Map<String, JSBridgeFactory<? extends JSBridge>> allFactories = new HashMap<>();
    public static List<ModuleInfo> moduleInfos = new ArrayList<>();
    public static List<ApiScope> apiScopes = new ArrayList<>();
    /**
     * Maps each scanned module name to a JSON array of its method names. A later file that
     * declares the same module name replaces the entry.
     */
    public static JSONObject moduleMethods = new JSONObject();

    public static ModuleRegisterCallback callback;

    public static boolean assetsScanned = false;
    public static boolean loaded = false;

    /**
     * get the factory with specified name.
     *
     * @param name
     * @return
     */
    public static JSBridgeFactory<? extends JSBridge> getFactory(String name) {
        // For names added through registerModule this map always wins, so the plain BridgeFactory
        // is returned even for eager modules. The eager map is reached only for names put into it
        // directly.
        if (allFactories.containsKey(name)) {
            return allFactories.get(name);
        } else if (eagerFactories.containsKey(name)) {
            return eagerFactories.get(name);
        }

        return null;
    }

    /**
     * obtain the factories names which will load eagerly.
     *
     * @return names
     */
    public static Iterable<String> getEagerModuleNames() {
        return eagerFactories.keySet();
    }

    /**
     * obtain the full factory keys.
     *
     * @return names
     */
    public static Iterable<String> getModuleNames() {
        return allFactories.keySet();
    }

    /**
     * check whether module exist.
     *
     * @param name
     * @return check result
     */
    public static boolean hasModule(String name) {
        return allFactories.containsKey(name) ||
                eagerFactories.containsKey(name);
    }

    /**
     * register an new module.
     *
     * @param name
     * @param moduleClass
     * @param eager
     * @param <T>
     */
    public static <T extends JSBridge> void registerModule(String name, Class<T> moduleClass, boolean eager) {
        allFactories.put(name, new BridgeFactory<T>(moduleClass));
        // Eager modules get a second entry, an EagerBridgeFactory, and only this branch notifies
        // the callback.
        if (eager) {
            eagerFactories.put(name, new EagerBridgeFactory<T>(moduleClass));
            if (null != callback) {
                callback.afterModuleRegistered(name, moduleClass, eager);
            }
        }
    }

    public static void loadModulesFromAssets(Context context) {
        // The flag is set before scanning, so a scan that throws partway is never retried and
        // later calls return at once.
        if (assetsScanned) {
            return;
        }
        assetsScanned = true;

        AssetManager assetManager = context.getAssets();

        try {
            // Lists only the top level of the assets folder, so files in subfolders are not seen.
            String[] list = assetManager.list("");

            for (String s : list) {
                // The whole name must match and at least one character must come before the
                // suffix, so "my_windmillapi.json" is read but a file named exactly
                // "windmillapi.json" is not.
                if (s.matches(".+windmillapi\\.json")) {
                    JSONObject object = JSON.parseObject(AssetTextReader.readText(context, s));

                    JSONArray moudles = object.getJSONArray("registerApi");
                    JSONObject map = object.getJSONObject("registerDsl");
                    if (moudles != null) {
                        for (int i = 0; i < moudles.size(); i++) {
                            ModuleInfo info = new ModuleInfo();
                            JSONObject module = moudles.getJSONObject(i);
                            info.moduleName = module.getString("moduleName");
                            info.moduleClass = module.getString("moduleClass");
                            Class cls = Class.forName(module.getString("moduleClassPackage") + "." + info.moduleClass);
                            // Registered as non-eager, so the register callback is not fired for
                            // modules read from assets.
                            registerModule(info.moduleName, cls, false);

                            JSONObject methods = module.getJSONObject("methods");

                            for (Map.Entry<String, Object> entry : methods.entrySet()) {
                                info.methodNames.add(entry.getKey());
                                // Each method's value must be a JSON object; anything else throws
                                // here and ends the whole scan through the catch below.
                                info.methodConfigs.put(entry.getKey(), (JSONObject) entry.getValue());
                            }
                            moduleInfos.add(info);
                            moduleMethods.put(info.moduleName, new JSONArray(info.methodNames));

                        }
                    }
                    if (map != null) {

                        ApiScope apiScope = new ApiScope();
                        apiScope.scope = map.getString("scope");
                        JSONArray mapArray = map.getJSONArray("map");
                        for (int i = 0; i < mapArray.size(); i++) {
                            String methodName = mapArray.getJSONObject(i).getString("moduleMethod");
                            String apiName = mapArray.getJSONObject(i).getString("apiName");
                            apiScope.apiNames.put(methodName, apiName);
                            // Pairs are keyed by module method name, so a repeated method name
                            // keeps the last apiName in this scope's apiNames.
                            ApiRegistry.register(methodName, apiScope.scope, apiName);
                        }

                        apiScopes.add(apiScope);

                    }
                }
            }


        } catch (Exception e) {
            // Any failure, such as a missing class or a missing "map" array, stops the scan at
            // that point. Modules registered before it stay registered, and the message is logged
            // only if a log service is available.
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (logService != null) {
                logService.loge("windmill", e.getMessage());
            }
        }

    }

    public static void setRegisterCallback(ModuleRegisterCallback callback) {
        WMLModuleManager.callback = callback;
    }

    public static class ModuleInfo {
        public String moduleName;
        public String moduleClass;
        public List<Object> methodNames = new ArrayList<>();
        public Map<String, JSONObject> methodConfigs = new HashMap<>();
    }

    public static class ApiScope {
        public String scope;
        public Map<String, String> apiNames = new HashMap<>();
    }

}
