/*
 * Declares what the web renderer needs from a web view. That covers rendering a page object for a
 * client id, passing messages both ways, and the underscore-prefixed load, reload, pause, resume
 * and teardown calls.
 */
package com.taobao.windmill.rt.web.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;

/**
 * The web view a web-type page of a mini app is rendered in.
 */
public interface WMLWebView {

    /** Told before the page loads again. */
    interface LoadCallback {
        void onLoad();
    }

    /**
     * The listener given here can later be replaced through setRenderListener.
     */
    void render(String clientId, WMLPageObject pageObject, AppRenderer.RenderListener renderListener);

    void setRenderListener(AppRenderer.RenderListener renderListener);

    void registerMessageReceiver(AppRenderer.MessageReceiver messageReceiver);

    void sendMessageToRenderer(Object message);

    String getAppId();

    void setAppId(String appId);

    String getClientId();

    void setLoadCallback(LoadCallback loadCallback);

    void setOuterCtx(Context ctx);

    Context _getContext();

    View _getRootView();

    void _loadUrl(String url);

    void _reload();

    void _onPause();

    void _onResume();

    void destroyWebView();
}
