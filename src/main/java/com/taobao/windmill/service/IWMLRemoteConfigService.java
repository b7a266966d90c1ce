package com.taobao.windmill.service;

import java.util.Map;

/**
 * The host's remote settings for the container, by group.
 */
public interface IWMLRemoteConfigService {
    /**
     * All key-value settings of the named group.
     */
    Map<String, String> getConfigsByGroup(String group);
}
