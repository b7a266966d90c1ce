// Stand-in for the maker's file-cache SDK (outside code): a module's cache entry: its objects, kept while the app runs.
package cache;

import com.taobao.alivfssdk.cache.IAVFSCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheEntry {
    private final IAVFSCache cache = new IAVFSCache() {
        private final Map<String, Object> objects = new ConcurrentHashMap<>();

        @Override
        public <T> T objectForKey(String key, Class<T> type) {
            Object value = key == null ? null : objects.get(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public boolean setObjectForKey(String key, Object value) {
            if (key == null) {
                return false;
            }
            if (value == null) {
                objects.remove(key);
            } else {
                objects.put(key, value);
            }
            return true;
        }
    };

    public IAVFSCache getCache() {
        return cache;
    }
}
