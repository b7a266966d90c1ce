// Stand-in for the mini-app engine (outside code): the preload switch: on unless the host's config (group
// "triver_common_config", key "enablePreload") turns it off.
package com.alibaba.triver;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

public class PreloadSwitch {
    public static boolean isPreloadEnabled(Context context) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        Map<String, String> configs = config == null ? null : config.getConfigsByGroup("triver_common_config");
        return configs == null || !"false".equals(configs.get("enablePreload"));
    }
}
