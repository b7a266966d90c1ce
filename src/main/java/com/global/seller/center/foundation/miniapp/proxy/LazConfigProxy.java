/*
 * Serves remote configuration groups from the Orange config service to the mini-app kit, with a
 * per-group cache. The first lookup of a group registers one update listener for it and reads
 * straight from Orange. The cache is filled only when that listener reports an update, and lookups
 * then read from the cache. getConfigsByGroup also fills in default flags for
 * group_windmill_common.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class LazConfigProxy implements IConfigProxy {

    /**
     * Keyed by group name and filled only by the update listeners.
     */
    public Map<String, Map<String, String>> configCache = new HashMap<>();
    public volatile Map<String, OConfigListener> configListeners = new HashMap<>();

    private void registerConfigListener(final String group) {
        if (!configListeners.containsKey(group)) {
            synchronized (ConfigProxy.class) {
                // Checked again inside the lock so that two threads racing on a new group register
                // a single listener. The lock is the ConfigProxy class object, so it is shared
                // with anything else that locks on that class.
                if (!configListeners.containsKey(group)) {
                    OConfigListener configListener = new OConfigListener() {
                        @Override
                        public void onConfigUpdate(String arg, Map<String, String> m) {
                            // Refetches the whole group rather than using the passed map, and
                            // keeps the old cache entry if the fetch returns null.
                            Map<String, String> mtpConfig = OrangeConfig.getInstance().getConfigs(arg);
                            if (mtpConfig != null) {
                                configCache.put(arg, mtpConfig);
                            }
                        }
                    };

                    configListeners.put(group, configListener);
                    OrangeConfig.getInstance().registerListener(new String[]{group}, configListener, true);
                }
            }
        }
    }

    /**
     * Returns null for an empty group and an empty map when nothing is found or an error is
     * thrown. Otherwise it returns the cached map or a freshly read one.
     */
    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        try {
            if (TextUtils.isEmpty(group)) {
                return null;
            }

            Map<String, String> mtpConfigs = null;
            if (configCache.containsKey(group)) {
                mtpConfigs = configCache.get(group);
            } else {
                registerConfigListener(group);
                if (OrangeConfig.getInstance().getConfigs(group) != null) {
                    mtpConfigs = OrangeConfig.getInstance().getConfigs(group);
                }
            }

            if (mtpConfigs == null) {
                mtpConfigs = new HashMap<>();
            }

            // The defaults are put into the returned map itself, which can be the cached one, and
            // only when the key is absent.
            if (TextUtils.equals(group, "group_windmill_common")){
                if (!mtpConfigs.containsKey("footprint_enable")) {
                    mtpConfigs.put("footprint_enable", "false");
                }
                if (!mtpConfigs.containsKey("favor_enable")) {
                    mtpConfigs.put("favor_enable", "true");
                }
            }

            return mtpConfigs;
        } catch (Throwable t) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroup error:" + group, t);
        }
        return new HashMap<>();
    }

    /**
     * Returns "" for an empty group or name, a missing key, or any error. The
     * group_windmill_common defaults are not applied here.
     */
    @Override
    public String getConfigsByGroupAndName(String group, String name) {
        try {
            if (TextUtils.isEmpty(group) || TextUtils.isEmpty(name)) {
                return "";
            }

            if (configCache.containsKey(group)) {
                Map<String, String> mtpConfigs = configCache.get(group);
                return mtpConfigs.containsKey(name) ? mtpConfigs.get(name) : "";
            } else {
                registerConfigListener(group);
                return OrangeConfig.getInstance().getConfig(group, name, "");
            }
        } catch (Throwable t) {
            RVLogger.e("Triver:ConfigProxy", "getConfigsByGroupAndName error:" + name, t);
        }
        return "";
    }
}
