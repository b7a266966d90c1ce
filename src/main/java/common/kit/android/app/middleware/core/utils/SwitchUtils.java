package common.kit.android.app.middleware.core.utils;

import com.taobao.orange.OrangeConfig;

/**
 * Remote feature switches: a switch is on when the remote config says "true".
 */
public class SwitchUtils {

    public static final String NAMESPACE = "lazada_seller_switch";

    public static boolean isEnabled(String name) {
        // A missing key gives "false". Any text other than a case-insensitive "true" means off.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, name, "false"));
    }
}
