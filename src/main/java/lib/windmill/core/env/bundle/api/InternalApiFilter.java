/*
 * Decides from the factory registered for a module whether its bridge class lives in the
 * container's own bridge package.
 */
package lib.windmill.core.env.bundle.api;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.module.WMLModuleManager;

import factory.BridgeFactory;

/**
 * The container's own bridges (navigation, title bar, tab bar, storage...) need no API licence.
 */
public class InternalApiFilter {
    public static final String CONTAINER_BRIDGES = "com.taobao.windmill.bundle.container.jsbridge";

    public static boolean isInternalApi(String module) {
        Object factory = WMLModuleManager.getFactory(module);
        // A missing factory, or one of another kind, counts as not internal.
        if (!(factory instanceof BridgeFactory)) {
            return false;
        }
        Class<? extends JSBridge> bridge = ((BridgeFactory<?>) factory).bridgeClass;
        // The trailing dot admits that package and its subpackages only, not a package whose name
        // merely begins the same way.
        return bridge.getName().startsWith(CONTAINER_BRIDGES + ".");
    }
}
