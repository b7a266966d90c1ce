package shared.windmill.runtime.impl.config;

import android.content.Context;

import com.taobao.windmill.rt.module.WMLModuleManager;

import java.util.Map;

/**
 * The bridge modules a page may call, with their methods, as the module registry loaded them.
 */
public class ModuleUtils {
    public static Map<String, Object> getAvailableModules(Context context) {
        // An empty registry gives null, not an empty map; otherwise the registry's own map is
        // returned, and context is not used.
        return WMLModuleManager.moduleMethods.isEmpty() ? null : WMLModuleManager.moduleMethods;
    }
}
