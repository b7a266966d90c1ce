// Stand-in for the mini-app engine (outside code): a page web view made ahead for a mini app (not a shop).
package app.core.kit.preload.job.render;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.render.WMLTRWebView;

public class PreloadedMiniAppRender extends PreloadedRender {
    public PreloadedMiniAppRender(WMLTRWebView webView, int appxHash, String templateVersion, JSONObject preloadContext) {
        super(webView, appxHash, templateVersion, preloadContext);
    }
}
