package shared.windmill.runtime.impl.weex.bridge;

import com.taobao.weex.bridge.NativeInvokeHelper;

/**
 * Calls the modules and components of a mini app's page-engine instance by name.
 */
public class WMLNativeInvokeHelper extends NativeInvokeHelper {

    /**
     * Everything is inherited; this only binds the helper to the given engine instance id.
     */
    public WMLNativeInvokeHelper(String instanceId) {
        super(instanceId);
    }
}
