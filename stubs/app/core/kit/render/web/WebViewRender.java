// Stand-in for the mini-app engine (outside code): a page rendered in the web container's web view: the engine's
// web view made ahead, or a new one; it loads the page's url on the main thread, and events sent to the page become
// document events (their detail the data).
package app.core.kit.render.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class WebViewRender implements Render {
    private final RVEngine engine;
    private final Activity activity;
    private final Page page;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WMLTRWebView webView;

    public WebViewRender(RVEngine engine, Activity activity, Page page, CreateParams params, WMLTRWebView webView,
                         Handler renderHandler) {
        this.engine = engine;
        this.activity = activity;
        this.page = page;
        this.webView = webView;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        if (webView == null) {
            webView = new WMLTRWebView(activity);
        }
        if (page != null && page.getPageURI() != null) {
            webView.loadUrl(page.getPageURI());
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /** The page's web view; made on the main thread. */
    public View getView() {
        if (webView == null) {
            load();
        }
        return webView;
    }

    @Override
    public RVEngine getEngine() {
        return engine;
    }

    @Override
    public String getWorkerId() {
        return page == null || page.getApp() == null ? null : page.getApp().getAppId();
    }

    @Override
    public void sendToRender(final String action, final JSONObject data, final SendToRenderCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.fireEvent(action, data == null ? "{}" : data.toJSONString());
                }
                if (callback != null) {
                    callback.onCallBack(new JSONObject());
                }
            }
        });
    }
}
