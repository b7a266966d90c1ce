package mtopconfig;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name MtopConfigHolder.
 */
public class MtopConfigHolder {

    private static final MtopConfigHolder sInstance = new MtopConfigHolder();

    public static MtopConfigHolder getInstance() {
        return sInstance;
    }

    /**
     * Returns RuntimeConfig.getInstance(), the same call ModuleManager.getOrderModule makes.
     */
    public RuntimeConfig getConfig() {
        return RuntimeConfig.getInstance();
    }
}
