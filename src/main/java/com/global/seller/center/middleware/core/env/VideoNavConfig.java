package com.global.seller.center.middleware.core.env;

/**
 * The scheme and host of the app's page URLs under the name VideoNavConfig (see EnvConfig).
 */
public class VideoNavConfig extends EnvConfig {
}
