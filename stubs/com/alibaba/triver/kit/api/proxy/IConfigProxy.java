// Stand-in for the mini-app engine (outside code): the host's remote-config proxy.
package com.alibaba.triver.kit.api.proxy;

import android.text.TextUtils;

import java.util.Map;

public interface IConfigProxy {
    Map<String, String> getConfigsByGroup(String group);

    String getConfigsByGroupAndName(String group, String name);

    /** The config's value, or defaultValue when the host has none. */
    default String getConfigsByGroupAndName(String group, String name, String defaultValue) {
        String value = getConfigsByGroupAndName(group, name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Hands the listener the group's configs now; a host that hears of updates calls it again. */
    default void registerListener(String group, ConfigListener listener) {
        Map<String, String> configs = getConfigsByGroup(group);
        if (listener != null && configs != null) {
            listener.onConfigUpdate(configs);
        }
    }

    interface ConfigListener {
        void onConfigUpdate(Map<String, String> configs);
    }
}
