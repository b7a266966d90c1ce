package common.kit.app.base.middle.core.api;

import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * Access to the app's config (see RuntimeConfig) under the name ApiManager.
 */
public class ApiManager {

    /**
     * Created with the class; one instance serves the whole app.
     */
    private static final ApiManager sInstance = new ApiManager();

    public static ApiManager getInstance() {
        return sInstance;
    }

    /**
     * Nothing is cached here; every call asks RuntimeConfig for its instance.
     */
    public RuntimeConfig getApiConfig() {
        return RuntimeConfig.getInstance();
    }
}
