package shared.windmill.runtime.impl.weex.bridge.invoke;

import com.taobao.windmill.rt.module.AppBridgeInvokerManager;

import shared.windmill.runtime.impl.weex.app.WeexAppContext;

/**
 * The bridges a page-engine page calls, in its app's runtime, with the page as their category.
 */
public class WXAppBridgeInvokerManager extends AppBridgeInvokerManager {
    public final WeexAppContext appContext;

    public WXAppBridgeInvokerManager(WeexAppContext appContext, String pageId) {
        super(appContext, pageId);
        this.appContext = appContext;
    }
}
