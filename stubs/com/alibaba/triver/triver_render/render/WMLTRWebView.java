// Stand-in for the mini-app engine (outside code): the web view a mini-app page renders in (the web container's view).
// A template render would be one made ahead from the app's page template; none is made ahead here.
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class WMLTRWebView extends WVUCWebView {
    public WMLTRWebView(Context context) {
        super(context);
    }

    public boolean isTemplateRender() {
        return false;
    }
}
