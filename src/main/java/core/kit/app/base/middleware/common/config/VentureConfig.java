package core.kit.app.base.middleware.common.config;

import com.global.seller.center.middleware.core.env.EnvConfig;

/**
 * The app's environment and current venture under the name VentureConfig (see EnvConfig).
 */
public class VentureConfig extends EnvConfig {
}
