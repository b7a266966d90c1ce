/*
 * Configures a UC-based WindVane web view for hosting pages: every constructor runs init, which
 * enables JavaScript and the JS bridge, sets overview and wide-viewport layout, and allows
 * downloads.
 */
package com.zalnotra.android.weex;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.util.AttributeSet;

import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.weex.constant.Constant;
import com.zalnotra.android.weex.utils.ScreenUtil;
import com.zalnotra.core.Config;
import android.webkit.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

public final class LazadaWebview extends WVUCWebView {

    public LazadaWebview(Context context) {
        super(context);
        init();
    }

    public LazadaWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public LazadaWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Applies globally to web views of this type, so they use the system network stack.
        WVUCWebView.setUseTaobaoNetwork(false);

        WebSettings webSetting = getSettings();
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(false);

        // Appends the screen size to the user agent, e.g. " 1080X2340" for a 1080 by 2340 screen.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        String sizeUA = String.format(" %dX%d", screenWidth, screenHeight);
        String ua = webSetting.getUserAgentString() + sizeUA;

        webSetting.setUserAgentString(ua);
        webSetting.setNeedInitialFocus(true);
        webSetting.setJavaScriptEnabled(true);

        this.setVerticalScrollbarOverlay(true);
        WVJsBridge.getInstance().setEnabled(true);
        this.setSupportDownload(true);

        // Remote debugging of web contents is turned on only for test or debug builds.
        if (Config.TEST_ENTRY || Config.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // In test builds with UC SDK support, the i18n JSON is injected into pages through
        // Constant.JS_FORMAT under the name "_i18n_".
        if (Config.TEST_ENTRY && WVUCWebView.getUCSDKSupport() && getUCExtension() != null) {
            getUCExtension().setInjectJSProvider(new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int i) {
                    I18NMgt i18NMgt = I18NMgt.getInstance(getContext());
                    return String.format(Constant.JS_FORMAT, "_i18n_", i18NMgt.getI18nJSONStr());
                }
            }, 1);
        }
    }
}
