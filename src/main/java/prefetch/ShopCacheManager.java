/*
 * Keeps one string per shop url in a private preferences file that outlives the process. Every
 * read and write gets the application context through RVProxy's environment service, so that
 * service must be available before first use.
 */
package prefetch;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/**
 * The last shop data fetched for each shop url, kept across starts (preferences "triver_shop_cache").
 */
public class ShopCacheManager {
    private static final ShopCacheManager INSTANCE = new ShopCacheManager();

    public static ShopCacheManager getInstance() {
        return INSTANCE;
    }

    public String getCachedData(String url) {
        // A null url returns null without opening the preferences, and so does a url that was
        // never stored.
        return url == null ? null : preferences().getString(url, null);
    }

    public void putCachedData(String url, String data) {
        if (url != null) {
            // apply() saves in the background; a null data clears the entry, because putString
            // with null acts as remove.
            preferences().edit().putString(url, data).apply();
        }
    }

    private SharedPreferences preferences() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return context.getSharedPreferences("triver_shop_cache", Context.MODE_PRIVATE);
    }
}
