package common.seller.app.core.middleware.base.util;

/**
 * Reads switch values of the app's configuration: "false" or "0" turn a feature off; no value
 * leaves it on.
 */
public class ValueUtil {

    public static boolean isDisabled(String value) {
        // " FALSE " and "0" disable a feature; "off", "no", an empty text or null leave it on.
        return value != null && ("false".equalsIgnoreCase(value.trim()) || "0".equals(value.trim()));
    }
}
