package vendor.mobile.container.core.bridge;

import com.taobao.qianniu.qap.bridge.CallbackContext;

import qap.sdk.plugin.core.bridge.PluginResult;

/**
 * The callback of an event the native side sends a page: the page's answer is not waited for.
 */
public class QAPCallbackContext extends CallbackContext {
    /**
     * All three drop the result, so the page's answer to a fired event goes nowhere.
     */
    @Override
    public void success(PluginResult result) {
    }

    @Override
    public void fail(PluginResult result) {
    }

    @Override
    public void notify(PluginResult result) {
    }
}
