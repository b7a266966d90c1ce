package component;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name AppComponentHolder.
 */
public class AppComponentHolder {

    private static final AppComponentHolder sInstance = new AppComponentHolder();

    public static AppComponentHolder getInstance() {
        return sInstance;
    }

    /**
     * Each call asks RuntimeConfig for its instance; nothing is cached here.
     */
    public RuntimeConfig getAppConfig() {
        return RuntimeConfig.getInstance();
    }
}
