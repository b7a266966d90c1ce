package lib.host.app.plugin.registry;

import android.app.Application;

/**
 * One part of the plugin host's set-up, run once when the host starts.
 */
public interface HostPlugin {
    /**
     * Called with the host's Application, in the order of its registry.
     */
    void install(Application application);
}
