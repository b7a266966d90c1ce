package lib.host.app.plugin.handler;

import android.app.Application;

import com.global.seller.center.foundation.plugin.bridge.QianNiuApi;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;

import lib.host.app.plugin.registry.HostPlugin;

/**
 * Gives plugin pages the app's network: the QianNiuApi bridge (gateway requests and the app's caller
 * events), when enabled.
 */
public class NetworkHandler implements HostPlugin {
    /**
     * Fixed at construction; it is read only when install runs.
     */
    public final boolean enabled;

    public NetworkHandler(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void install(Application application) {
        // When disabled, the QianNiuApi bridge is never registered for plugin pages.
        if (enabled) {
            ApiPluginManager.registerPlugin(QianNiuApi.TAG, QianNiuApi.class);
        }
    }
}
