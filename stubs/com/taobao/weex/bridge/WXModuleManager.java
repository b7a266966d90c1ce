// Stand-in for the maker's JS page engine (outside code): the module registry; a module is registered by name and its
// methods are called by name with JSON-style arguments, one module object per instance.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, WXModule>> sInstanceModules = new ConcurrentHashMap<>();

    /**
     * Registration here takes no global option and sends nothing to a JS engine, so each instance
     * gets its own module object; in the engine, a module registered as global is one object
     * shared by all instances.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean hasModule(String name) {
        return sModules.containsKey(name);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static WXModule findModule(String instanceId, String moduleStr) {
        Class<? extends WXModule> cls = sModules.get(moduleStr);
        if (cls == null) {
            return null;
        }
        Map<String, WXModule> modules = sInstanceModules.get(instanceId);
        if (modules == null) {
            modules = new HashMap<>();
            sInstanceModules.put(instanceId, modules);
        }
        WXModule module = modules.get(moduleStr);
        if (module == null) {
            try {
                module = cls.newInstance();
            } catch (Exception e) {
                WXLogUtils.e("create module " + moduleStr + " failed", e);
                return null;
            }
            module.mWXSDKInstance = WXSDKManager.getInstance().getSDKInstance(instanceId);
            module.setModuleName(moduleStr);
            modules.put(moduleStr, module);
        }
        return module;
    }

    public static Object callModuleMethod(String instanceId, String moduleStr, String methodStr, List<?> args) {
        WXModule module = findModule(instanceId, moduleStr);
        if (module == null) {
            WXLogUtils.e("module " + moduleStr + " is not registered");
            return null;
        }
        Method method = NativeInvokeHelper.findMethod(module.getClass(), methodStr);
        if (method == null) {
            WXLogUtils.e("module " + moduleStr + " has no method " + methodStr);
            return null;
        }
        WXSDKInstance instance = module.mWXSDKInstance;
        NativeInvokeHelper helper = instance != null ? instance.getNativeInvokeHelper() : new NativeInvokeHelper(instanceId);
        try {
            return helper.invoke(module, method, args);
        } catch (Exception e) {
            WXLogUtils.e("call " + moduleStr + "." + methodStr + " failed", e);
            return null;
        }
    }

    public static void onActivityDestroy(String instanceId) {
        Map<String, WXModule> modules = sInstanceModules.get(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                module.onActivityDestroy();
            }
        }
    }

    public static void destroyInstanceModules(String instanceId) {
        Map<String, WXModule> modules = sInstanceModules.remove(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                if (module instanceof com.taobao.weex.WXSDKEngine.DestroyableModule) {
                    ((com.taobao.weex.WXSDKEngine.DestroyableModule) module).destroy();
                }
            }
        }
    }

    static Map<String, WXModule> modulesOf(String instanceId) {
        return sInstanceModules.get(instanceId);
    }

    public static void forEachModule(String instanceId, ModuleVisitor visitor) {
        Map<String, WXModule> modules = sInstanceModules.get(instanceId);
        if (modules != null) {
            for (WXModule module : modules.values()) {
                visitor.visit(module);
            }
        }
    }

    public interface ModuleVisitor {
        void visit(WXModule module);
    }
}
