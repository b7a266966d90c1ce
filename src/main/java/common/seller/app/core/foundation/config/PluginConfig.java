package common.seller.app.core.foundation.config;

import common.merchant.app.base.foundation.session.AccountSession;

/**
 * The plugin space of the signed-in account (plugins are kept per account).
 */
public class PluginConfig {

    /**
     * Both methods return the signed-in account's user id under two names.
     */
    public static String getSpaceId() {
        return AccountSession.getSpaceId();
    }

    public static String getCurrentSpaceId() {
        return AccountSession.getSpaceId();
    }
}
