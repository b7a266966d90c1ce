/*
 * A radio-button page-engine component. It supplies a WXLARadioButtonView as its host view and
 * takes the "checked" property and the "change" event from WXLACompoundButton.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalnotra.android.weex.ui.mdview.WXLARadioButtonView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Page-engine component "laradiobutton": a radio button (WXLARadioButtonView).
 */
@Component(lazyload = false)
public class WXLARadioButton extends WXLACompoundButton<WXLARadioButtonView> {

    public WXLARadioButton(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The component framework calls this to create the host view. Each call builds a new view that
     * the inherited listener logic then wires up.
     */
    @Override
    protected WXLARadioButtonView initComponentHostView(@NonNull Context context) {
        return new WXLARadioButtonView(context);
    }
}
