package lib.host.app.plugin.registry;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The host plugins to install, in the order they were added.
 */
public class PluginRegistry {
    public final List<HostPlugin> plugins = new ArrayList<>();

    /**
     * Duplicates are kept, and each add installs once. Returns this for chaining.
     */
    public PluginRegistry add(HostPlugin plugin) {
        plugins.add(plugin);
        return this;
    }

    public void installAll(Application application) {
        // An exception from one plugin stops the install of all those after it.
        for (HostPlugin plugin : plugins) {
            plugin.install(application);
        }
    }
}
