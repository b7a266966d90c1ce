/*
 * Continues a uccBind call once the member SDK has initialized. It installs the shared user-token
 * provider if none is set, then copies every parameter into a new map with string values. It then
 * starts the bind for the stored site, passing a BindCallback that points back here for the
 * context and bridge. Init failure is always reported as 1101, whatever code and message the SDK
 * gave.
 */
package com.taobao.windmill.api.alibaba.ucc;

import android.app.Activity;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.ucc.UccService;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindInitCallback implements InitResultCallback {

    public final UccBridge bridge;
    public final Map params;
    public final JSInvokeContext context;
    public final String site;

    public BindInitCallback(UccBridge bridge, Map params, JSInvokeContext context, String site) {
        this.bridge = bridge;
        this.params = params;
        this.context = context;
        this.site = site;
    }

    @Override
    public void onSuccess() {
        UccService uccService = AliMemberSDK.getService(UccService.class);
        if (uccService.getUccDataProvider() == null) {
            UccBridge.setUccDataProvider();
        }
        Map configMap = new HashMap();
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry element = (Map.Entry) iter.next();
            // String.valueOf turns a number 3 into "3" and a null value into "null". The site
            // entry is copied along with the rest.
            configMap.put(element.getKey(), String.valueOf(element.getValue()));
        }
        // The invoking context must be an Activity, or this cast throws inside the SDK callback.
        uccService.bind((Activity)context.getContext(), site, configMap, new BindCallback(this));
    }

    @Override
    public void onFailure(int code, String msg) {
        bridge.onFailCallback(context, 1101, "初始化失败");
    }
}
