package common.seller.app.core.foundation.config;

/**
 * Keys of the remote config values (see LazadaConfigManager / KeyValueStore).
 */
public class ConfigKeys {

    public static class Keys {
        /**
         * The field is named as its value, so the key text and the constant read the same.
         */
        public static final String enable_plugin_offline_package = "enable_plugin_offline_package";
    }
}
