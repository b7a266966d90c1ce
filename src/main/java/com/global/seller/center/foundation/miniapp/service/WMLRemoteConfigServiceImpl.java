/*
 * Looks up the config proxy registered with the container on each call and never returns null. A
 * missing proxy and a group with no configs both give an empty, unmodifiable map.
 */
package com.global.seller.center.foundation.miniapp.service;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.util.Collections;
import java.util.Map;

/**
 * The container's remote settings: the groups of the app's mini-app config proxy.
 */
public class WMLRemoteConfigServiceImpl implements IWMLRemoteConfigService {

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = proxy == null ? null : proxy.getConfigsByGroup(group);
        return configs == null ? Collections.<String, String>emptyMap() : configs;
    }
}
