package com.global.seller.center.middleware.core.env;

/**
 * The scheme and host of the app's page URLs under the name NavConfig (see EnvConfig).
 */
public class NavConfig extends EnvConfig {
}
