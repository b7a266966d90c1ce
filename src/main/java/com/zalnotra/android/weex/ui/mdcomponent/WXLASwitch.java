/*
 * A switch page-engine component. It supplies a WXLASwitchView as its host view and takes the
 * "checked" property and the "change" event from WXLACompoundButton.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalnotra.android.weex.ui.mdview.WXLASwitchView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Page-engine component "laswitch": a switch (WXLASwitchView).
 */
@Component(lazyload = false)
public class WXLASwitch extends WXLACompoundButton<WXLASwitchView> {

    public WXLASwitch(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The component framework calls this to create the host view. Each call returns a new
     * WXLASwitchView for the inherited checked handling.
     */
    @Override
    protected WXLASwitchView initComponentHostView(@NonNull Context context) {
        return new WXLASwitchView(context);
    }
}
