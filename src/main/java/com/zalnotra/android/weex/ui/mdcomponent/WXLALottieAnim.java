/*
 * Exposes WXLottieComponent as a second component class, created eagerly. It adds no behaviour, so
 * src, loop, autoplay, play and pause work exactly as they do in WXLottieComponent.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import com.zalnotra.android.weex.ui.mdcomponent.lottie.WXLottieComponent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Page-engine component "lazLottieView": the Lottie animation component under the app's own name.
 */
@Component(lazyload = false)
public class WXLALottieAnim extends WXLottieComponent {

    public WXLALottieAnim(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
