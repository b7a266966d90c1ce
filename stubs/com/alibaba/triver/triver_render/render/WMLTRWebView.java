// Stand-in for the mini-app engine (outside code): the web view a mini-app page renders in (the web container's view);
// a template render is one made ahead from the app's page template.
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class WMLTRWebView extends WVUCWebView {
    private final boolean templateRender;

    public WMLTRWebView(Context context) {
        this(context, false);
    }

    public WMLTRWebView(Context context, boolean templateRender) {
        super(context);
        this.templateRender = templateRender;
    }

    public boolean isTemplateRender() {
        return templateRender;
    }
}
