package lib.host.app.plugin.extension;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.global.seller.center.foundation.plugin.DevelopTool;
import com.global.seller.center.foundation.plugin.bridge.LazadaNavigator;
import com.global.seller.center.foundation.plugin.bridge.LazadaResourceAdapter;
import com.global.seller.center.foundation.plugin.bridge.LazadaWebViewApiAdapter;
import com.global.seller.center.foundation.plugin.bridge.QAPInternationalization;
import com.global.seller.center.foundation.plugin.init.QnQAPImageLoadAdapter;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomLoadingActivity;
import com.global.seller.center.foundation.plugin.we.QAPContainerPage;
import com.global.seller.center.foundation.plugin.widget.QNRefreshControl;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPWebResourceAdapter;
import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.api.QAPNavigatorApi;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;
import com.taobao.zcache.ZCacheAPI;
import com.taobao.zcache.ZCacheDev;

import lib.host.app.plugin.registry.HostPlugin;
import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.log.ErrorLog;

/**
 * The app's own additions to the plugin runtime: its page screen (QAPCustomLoadingActivity, which
 * hands over to QAPCustomActivity) and page fragment (QAPContainerPage, with its title-bar navigator), its web view and web resource adapters (H5 pages then use the UC
 * web view), its bridges (locale, navigator), its web developer tool and offline-cache (ZCache) plugins, its
 * image loader (for plugin pages and their JS-page images), and its pull-to-refresh header (the Weex
 * "refresh" component).
 */
public class ExtensionHandler implements HostPlugin {

    @Override
    public void install(Application application) {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        // Without a config the page screen, fragment and web view adapters stay unset. The
        // bridges, plugins, image loader and refresh component below are still registered.
        if (config != null) {
            config.containerClass = QAPCustomLoadingActivity.class;
            config.fragmentClass = QAPContainerPage.class;
            config.webviewAdapter = new QAPConfig.WebviewAdapter() {
                @Override
                public IQAPWebViewAdapter getWebviewAdapater() {
                    return new LazadaWebViewApiAdapter();
                }

                @Override
                public IQAPWebResourceAdapter getWebResourceAdapter() {
                    return LazadaResourceAdapter.getInstance();
                }
            };
        }
        ApiPluginManager.registerPlugin(QAPInternationalization.TAG, QAPInternationalization.class);
        // Registered under QAPNavigatorApi's own name with the app's navigator class.
        ApiPluginManager.registerPlugin(QAPNavigatorApi.NAME, LazadaNavigator.class);
        // These names are what H5 pages call through WindVane; renaming them breaks those calls.
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopTool.class);
        WVPluginManager.registerPlugin("ZCacheAPI", ZCacheAPI.class);
        WVPluginManager.registerPlugin("ZCacheDev", ZCacheDev.class);
        // One loader instance serves both the plugin runtime and Weex.
        QnQAPImageLoadAdapter imageLoader = new QnQAPImageLoadAdapter();
        QAPGlobalContext.getInstance().setImageLoader(imageLoader);
        WXSDKManager.getInstance().setIWXImgLoaderAdapter(imageLoader);
        // A failed registration is logged and set-up goes on; Weex pages then lack the "refresh"
        // component.
        try {
            WXSDKEngine.registerComponent("refresh", QNRefreshControl.class);
        } catch (WXException e) {
            ErrorLog.logException("QAP", "register refresh component failed", e);
        }
    }
}
