package core.common.internal.res.data.helper;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/**
 * The mini-app runtime's small records kept on the device (e.g. a scope a user turned down, under scope + app key +
 * user id).
 */
public class StorageHelper {
    private static final String FILE = "triver_storage";

    private static android.content.SharedPreferences preferences() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply() returns at once and writes to disk in the background; a read right after still
        // sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
