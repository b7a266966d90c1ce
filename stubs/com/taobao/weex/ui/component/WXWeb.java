// Stand-in for the maker's JS page engine (outside code): the <web> component over a system WebView ("src" loads it).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXWeb extends WXComponent<View> {

    public WXWeb(WXSDKInstance instance, WXVContainer parent, String type, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new WebView(context);
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (getHostView() instanceof WebView && url != null) {
            ((WebView) getHostView()).loadUrl(url);
        }
    }
}
