package cache;

import com.taobao.weex.adapter.IWXHttpCacheAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page engine's downloads (a page's bundle) kept in memory by url, so a page rendered ahead
 * and its screen share them.
 */
public class WeexHttpCache implements IWXHttpCacheAdapter {
    private static final WeexHttpCache INSTANCE = new WeexHttpCache();
    /**
     * ConcurrentHashMap takes no null keys or values, so put and get guard against null
     * themselves.
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static WeexHttpCache getInstance() {
        return INSTANCE;
    }

    @Override
    public String get(String url) {
        return url == null ? null : cache.get(url);
    }

    @Override
    public void put(String url, String content) {
        // A null url or content is dropped; a later put for the same url replaces the earlier
        // content.
        if (url != null && content != null) {
            cache.put(url, content);
        }
    }
}
