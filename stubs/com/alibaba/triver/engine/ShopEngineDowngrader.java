// Stand-in for the mini-app engine (outside code): marks a shop app to run on the plain web engine when the host's
// config (triver_common_config shopEngineDowngrade) says so.
package com.alibaba.triver.engine;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import app.core.kit.common.base.utils.AppTypeUtils;

public class ShopEngineDowngrader {
    public static void checkDowngrade(App app) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        if (config != null && AppTypeUtils.isShop(app)) {
            app.putBooleanValue("shopEngineDowngrade",
                    Boolean.parseBoolean(config.getConfigsByGroupAndName("triver_common_config", "shopEngineDowngrade", "false")));
        }
    }
}
