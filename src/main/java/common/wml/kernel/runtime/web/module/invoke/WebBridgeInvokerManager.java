package common.wml.kernel.runtime.web.module.invoke;

import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.runtime.AppInstance;

/**
 * The bridges the worker of a web-type mini app calls.
 */
public class WebBridgeInvokerManager extends AppBridgeInvokerManager {

    /**
     * All behaviour comes from the parent; this type only names the web variant.
     */
    public WebBridgeInvokerManager(AppInstance appInstance, String category) {
        super(appInstance, category);
    }
}
