/*
 * Registers a material text input component, created eagerly (lazyload false). All of its
 * behaviour comes from AbsMDInput, and the constructor only passes the instance, parent and
 * component data through.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Page-engine component "lainput": the material text input (AbsMDInput over LAMDEditText).
 */
@Component(lazyload = false)
public class WXLAInput extends AbsMDInput {

    public WXLAInput(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
