package lib.host.app.plugin.extension;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.global.seller.center.foundation.plugin.DevelopTool;
import com.global.seller.center.foundation.plugin.bridge.LazadaNavigator;
import com.global.seller.center.foundation.plugin.bridge.QAPInternationalization;
import com.global.seller.center.foundation.plugin.init.QnQAPImageLoadAdapter;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomLoadingActivity;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.api.QAPNavigatorApi;
import com.taobao.weex.WXSDKManager;
import com.taobao.zcache.ZCacheAPI;
import com.taobao.zcache.ZCacheDev;

import lib.host.app.plugin.registry.HostPlugin;
import qap.common.runtime.core.QAPGlobalContext;

/**
 * The app's own additions to the plugin runtime: its page screen (QAPCustomLoadingActivity, which
 * hands over to QAPCustomActivity), its bridges (locale, navigator), its web developer tool and
 * offline-cache (ZCache) plugins, and its image loader (for plugin pages and their Weex images).
 */
public class ExtensionHandler implements HostPlugin {

    @Override
    public void install(Application application) {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        if (config != null) {
            config.containerClass = QAPCustomLoadingActivity.class;
        }
        ApiPluginManager.registerPlugin(QAPInternationalization.TAG, QAPInternationalization.class);
        ApiPluginManager.registerPlugin(QAPNavigatorApi.NAME, LazadaNavigator.class);
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopTool.class);
        WVPluginManager.registerPlugin("ZCacheAPI", ZCacheAPI.class);
        WVPluginManager.registerPlugin("ZCacheDev", ZCacheDev.class);
        QnQAPImageLoadAdapter imageLoader = new QnQAPImageLoadAdapter();
        QAPGlobalContext.getInstance().setImageLoader(imageLoader);
        WXSDKManager.getInstance().setIWXImgLoaderAdapter(imageLoader);
    }
}
