/*
 * Shows one web-type page through a web view that is created lazily. render, setRenderListener,
 * onMessage and handleBack's root-view lookup never create it themselves; only the first call to
 * webView() does, from render, setRenderListener or onMessage. Until then, getRootView gives null
 * and destroy does nothing.
 */
package common.wml.kernel.runtime.web.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.web.render.WMLUCWebView;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.taobao.windmill.rt.web.render.WebRendererHostFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Renders a web-type page of a mini app in a web view (the host factory's, else the container's
 * {@link WMLUCWebView}); its id names the page to the worker.
 */
public class WebAppRenderer implements AppRenderer {
    /**
     * Shared by every renderer, so page ids are distinct within the process. The first renderer
     * gets "page_1", the next "page_2".
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    public final String pageId = "page_" + IDS.incrementAndGet();
    public final WMLPageObject pageObject;
    public Context context;
    public WebRendererHostFactory rendererHostFactory;
    public PerformanceAnalysis pagePerformance;
    public WMLWebView webView;
    public RenderListener renderListener;
    public boolean active;
    public boolean ready;
    /** The app the page belongs to: its web view's messages go to that app's runtime. */
    public String appId;

    public WebAppRenderer(Context context, WMLPageObject pageObject) {
        this.context = context;
        this.pageObject = pageObject;
    }

    public void setRendererHostFactory(WebRendererHostFactory factory) {
        rendererHostFactory = factory;
    }

    public void registerPagePerformance(PerformanceAnalysis analysis) {
        pagePerformance = analysis;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * appId is copied onto the view only when the view is built. It must be set before the first
     * render, setRenderListener or onMessage, because later changes do not reach the view.
     */
    private WMLWebView webView() {
        if (webView == null) {
            webView = rendererHostFactory != null ? rendererHostFactory.createWebView(context) : new WMLUCWebView(context);
            webView.setAppId(appId);
        }
        return webView;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public void render(RenderListener listener) {
        // The listener is both kept here and handed to the view, together with the page id and
        // page object.
        renderListener = listener;
        webView().render(pageId, pageObject, listener);
    }

    @Override
    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
        webView().setRenderListener(listener);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
        // Before the view exists only the field changes, and webView() later builds the view with
        // this context.
        if (webView != null) {
            webView.setOuterCtx(context);
        }
    }

    @Override
    public View getRootView() {
        // Does not create the view, so this is null until one of the creating calls has run.
        return webView == null ? null : webView._getRootView();
    }

    @Override
    public void renderReady() {
        ready = true;
    }

    @Override
    public void onMessage(String message) {
        // A message that arrives before render still creates the view.
        webView().sendMessageToRenderer(message);
    }

    /** Goes back in the page's own history; false when it has none. */
    public boolean handleBack() {
        View view = getRootView();
        // goBack runs only when the root view is an android WebView that can go back, and it
        // returns true. So the result is true exactly when a step back was taken.
        return view instanceof android.webkit.WebView && ((android.webkit.WebView) view).canGoBack() && goBack((android.webkit.WebView) view);
    }

    private static boolean goBack(android.webkit.WebView view) {
        view.goBack();
        return true;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroyWebView();
        }
    }
}
