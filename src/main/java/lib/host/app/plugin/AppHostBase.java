package lib.host.app.plugin;

import android.app.Application;

import lib.host.app.plugin.registry.PluginRegistry;

/**
 * Base of the app's plugin host. setup() asks the host for its plugins, then installs the core
 * ones (session) before the others.
 */
public abstract class AppHostBase {
    public final Application application;
    public final PluginRegistry corePlugins = new PluginRegistry();
    public final PluginRegistry plugins = new PluginRegistry();

    public AppHostBase(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * All registration happens before any install, and every core plugin is installed before the
     * first other one.
     */
    public void setup() {
        registerPlugins(corePlugins, plugins);
        corePlugins.installAll(application);
        plugins.installAll(application);
    }

    public abstract void registerPlugins(PluginRegistry corePlugins, PluginRegistry plugins);
}
