/*
 * Reads both settings from the app preferences on each call without caching them, so a changed
 * whitelist or base URL applies at the next check.
 */
package app.platform.qap.core.config;

import android.text.TextUtils;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Which plugins load their images from the H5-adapted resources, and where those live; from the
 * app's configuration ("qap_h5_whitelist": "spaceId:appId,..." and "qap_h5_base_url").
 */
public class H5ResourceConfig {
    public static final String KEY_WHITE_LIST = "qap_h5_whitelist";
    public static final String KEY_BASE_URL = "qap_h5_base_url";
    private static final H5ResourceConfig INSTANCE = new H5ResourceConfig();

    public static H5ResourceConfig getInstance() {
        return INSTANCE;
    }

    public boolean isInWhiteList(String spaceId, String appId) {
        String list = AppContextHolder.getAppPreferences().getString(KEY_WHITE_LIST);
        // An unset or empty list means that no plugin is in it.
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        // Matches the exact pair against each comma-separated entry after trimming it,
        // case-sensitively. For example, the list "s1:a1, s2:a2" with spaceId s2 and appId a2
        // matches the second entry.
        String entry = spaceId + ":" + appId;
        for (String item : list.split(",")) {
            if (entry.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getH5BaseUrl() {
        return AppContextHolder.getAppPreferences().getString(KEY_BASE_URL);
    }
}
