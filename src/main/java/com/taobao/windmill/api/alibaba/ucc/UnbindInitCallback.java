/*
 * Continues a uccUnbind call after member SDK init. It reads the site from params and installs the
 * shared user-token provider if none is set. It then asks the service to unbind that site, passing
 * only the site and no other parameters, with an UnbindCallback pointing back here. Init failure
 * is reported as 1101.
 */
package com.taobao.windmill.api.alibaba.ucc;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.ucc.UccService;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class UnbindInitCallback implements InitResultCallback {

    public final UccBridge bridge;
    public final Map params;
    public final JSInvokeContext context;

    public UnbindInitCallback(UccBridge bridge, Map params, JSInvokeContext context) {
        this.bridge = bridge;
        this.params = params;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        final String site = (String) params.get("site");
        UccService uccService = AliMemberSDK.getService(UccService.class);

        if (uccService.getUccDataProvider() == null) {
            UccBridge.setUccDataProvider();
        }
        uccService.unbind(site, new UnbindCallback(this));

    }

    @Override
    public void onFailure(int code, String msg) {
        bridge.onFailCallback(context, 1101, "初始化失败");
    }
}
