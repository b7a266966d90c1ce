// Stand-in for the maker's JS page engine extensions (outside code): the "location" module (replace the page, reload it).
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

public class WXLocationModule extends WXModule {

    @JSMethod
    public void replace(String destination) {
        WXSDKInstance instance = mWXSDKInstance;
        if (instance != null && destination != null) {
            instance.renderByUrl(destination, destination, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @JSMethod
    public void reload(Boolean async) {
        WXSDKInstance instance = mWXSDKInstance;
        if (instance != null) {
            instance.refreshInstance(null);
        }
    }
}
