// Stand-in for the maker's JS page engine extensions (outside code): the host's remote-config source.
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    default boolean checkMode(String mode) {
        return false;
    }

    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getConfigs(String group);
}
