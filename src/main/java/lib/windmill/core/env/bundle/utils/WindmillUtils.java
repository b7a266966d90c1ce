package lib.windmill.core.env.bundle.utils;

import com.taobao.windmill.bundle.container.util.WindmillConfig;

import java.util.UUID;

/**
 * The mini-app screen's helpers: debug switch, urls and the trace id of a launch.
 */
public class WindmillUtils {

    public static boolean isDebug() {
        return WindmillConfig.isDebug();
    }

    public static String appendQuery(String url, String query) {
        return WindmillConfig.appendQuery(url, query);
    }

    /** A launch's trace id from the device id: the device id, the time and a counter of the launch. */
    public static String traceIdFromUtdId(String utdid) {
        // "abc" gives "abc_" followed by the current milliseconds; a null id gives "null_" and the
        // time. Two launches in the same millisecond get the same id.
        return utdid + "_" + System.currentTimeMillis();
    }

    /** A launch's trace id when there is no device id: one made from the app's url. */
    public static String generateTraceId(String url) {
        // A name-based UUID without dashes: 32 hex digits, the same for the same url, then "_" and
        // the milliseconds. A null url hashes "null".
        return UUID.nameUUIDFromBytes(String.valueOf(url).getBytes()).toString().replace("-", "") + "_" + System.currentTimeMillis();
    }
}
