/*
 * A static, process-wide map from app key to license list. Every method ignores a null or empty
 * key, and get returns null for one.
 */
package lib.wml.core.bundle.wopc.cache;

import android.text.TextUtils;

import com.taobao.windmill.bundle.wopc.model.LicenseList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The licenses of the mini apps opened in this run, by app key (put when an app launches).
 */
public class LicenseCache {
    private static final Map<String, LicenseList> CACHE = new ConcurrentHashMap<>();

    public static LicenseList get(String appKey) {
        return TextUtils.isEmpty(appKey) ? null : CACHE.get(appKey);
    }

    public static LicenseList getLicenseList(String appKey) {
        return get(appKey);
    }

    public static void put(String appKey, LicenseList licenses) {
        if (!TextUtils.isEmpty(appKey) && licenses != null) {
            // Stamps the key onto the list itself, so a list stored under "k" reports appKey "k"
            // even if it was parsed without one. A later put with the same key replaces the
            // earlier list.
            licenses.appKey = appKey;
            CACHE.put(appKey, licenses);
        }
    }

    public static void remove(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            CACHE.remove(appKey);
        }
    }
}
