// Stand-in for the maker's hybrid web container (outside code): the plugin registry (name -> class) and name aliases.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> sAliases = new ConcurrentHashMap<>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        registerPlugin(name, cls, true);
    }

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls, boolean checkParams) {
        if (name != null && cls != null) {
            sPlugins.put(name, cls);
        }
    }

    public static void unregisterPlugin(String name) {
        sPlugins.remove(name);
    }

    /** Maps a call of {@code aliasName.aliasMethod} to {@code name.method}. */
    public static void registerAlias(String name, String method, String aliasName, String aliasMethod) {
        Map<String, String> target = new HashMap<>();
        target.put("name", name);
        target.put("method", method);
        sAliases.put(aliasName + "::" + aliasMethod, target);
    }

    public static Map<String, String> getOriginalPlugin(String aliasName, String aliasMethod) {
        return sAliases.get(aliasName + "::" + aliasMethod);
    }

    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> cls = sPlugins.get(name);
        if (cls == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = cls.newInstance();
            plugin.initialize(context, webView, null, name);
            return plugin;
        } catch (Exception e) {
            TaoLog.e("WVPluginManager", "create plugin " + name + " failed: " + e);
            return null;
        }
    }
}
