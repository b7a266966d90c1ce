package com.global.seller.center.middleware.core.env;

/**
 * The scheme and host of the app's page URLs under the name NavHostConfig (see EnvConfig).
 */
public class NavHostConfig extends EnvConfig {
}
