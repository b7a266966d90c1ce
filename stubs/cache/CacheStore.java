// Stand-in for the maker's file-cache SDK (outside code): the cache store: one entry per module, made when first asked.
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public CacheEntry getCacheEntry(String module) {
        if (module == null) {
            return null;
        }
        CacheEntry entry = entries.get(module);
        if (entry == null) {
            entries.putIfAbsent(module, new CacheEntry());
            entry = entries.get(module);
        }
        return entry;
    }
}
