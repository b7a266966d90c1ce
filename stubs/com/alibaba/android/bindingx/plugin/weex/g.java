// Stand-in for the page-engine binding library (outside code; obfuscated name kept as its callers use it): finds a
// component of a page instance by its ref.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class g {
    public static WXComponent a(String instanceId, String ref) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        return instance == null ? null : instance.getComponent(ref);
    }
}
