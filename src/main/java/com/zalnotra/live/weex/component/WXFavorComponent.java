/*
 * Wraps a FavorLayout as a Weex component: the framework builds the view through
 * initComponentHostView, and script calls to addFavor are passed straight on to that view.
 */
package com.zalnotra.live.weex.component;

import android.content.Context;

import com.zalnotra.live.fans.view.FavorLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXFavorComponent extends WXComponent<FavorLayout> {

    public static final String COMPONENT_NAME = "favorLayout";

    public WXFavorComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public WXFavorComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public FavorLayout initComponentHostView(Context context) {
        return new FavorLayout(context);
    }

    @JSMethod
    public void addFavor(long favorCount, boolean hasMyLove){
        // getHostView is null until the host view has been created, so a call that arrives before
        // then is dropped silently instead of throwing.
        if(getHostView() != null) {
            getHostView().addFavor(favorCount, hasMyLove);
        }
    }


}
