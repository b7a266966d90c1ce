// Stand-in for the mini-app engine (outside code): a page web view made ahead, with the framework (appx) and template
// versions it was made with; kept on a page until the engine takes it, released if unused.
package app.core.kit.preload.job.render;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class PreloadedRender {
    private final WMLTRWebView webView;
    private final int appxHash;
    private final String templateVersion;
    private final JSONObject preloadContext;

    public PreloadedRender(WMLTRWebView webView, int appxHash, String templateVersion, JSONObject preloadContext) {
        this.webView = webView;
        this.appxHash = appxHash;
        this.templateVersion = templateVersion;
        this.preloadContext = preloadContext;
    }

    public WMLTRWebView getWebView() {
        return webView;
    }

    public int getAppxHash() {
        return appxHash;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public JSONObject getPreloadContext() {
        return preloadContext;
    }

    public void release() {
        webView.destroy();
    }
}
