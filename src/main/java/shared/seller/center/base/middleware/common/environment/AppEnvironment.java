package shared.seller.center.base.middleware.common.environment;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.env.RuntimeConfig;

/**
 * The application context, the app's URL prefix and its config under the name AppEnvironment
 * (see AppContextHolder).
 */
public class AppEnvironment extends AppContextHolder {

    /**
     * Created eagerly; every caller of getInstance shares this one object.
     */
    private static final AppEnvironment sInstance = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return sInstance;
    }

    public static String getUrlPrefix() {
        return EnvConfig.getUrlPrefix();
    }

    /**
     * The same value as getSpmA(), under the SPM prefix name.
     */
    public static String getSpmPrefix() {
        return getSpmA();
    }

    /**
     * Does not depend on this instance: every call reads RuntimeConfig.getInstance().
     */
    public RuntimeConfig getEnvironment() {
        return RuntimeConfig.getInstance();
    }
}
