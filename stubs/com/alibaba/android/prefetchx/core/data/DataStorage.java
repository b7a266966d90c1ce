// Stand-in for the maker's page-data prefetch SDK (outside code): the prefetched page data by key, kept in memory;
// reading a key with no data answers the error code "-1".
package com.alibaba.android.prefetchx.core.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataStorage implements StorageInterface<String> {
    public static final String NO_DATA = "-1";
    private static final DataStorage INSTANCE = new DataStorage();
    private final Map<String, String> data = new ConcurrentHashMap<>();

    public static DataStorage getInstance() {
        return INSTANCE;
    }

    @Override
    public void save(String key, String value) {
        data.put(key, value);
    }

    @Override
    public String read(String key) {
        return key == null ? null : data.get(key);
    }

    @Override
    public void readAsync(String key, Callback callback) {
        String value = read(key);
        if (value == null) {
            callback.onError(NO_DATA, "no prefetched data for " + key);
        } else {
            callback.onSuccess(value);
        }
    }

    @Override
    public boolean containsKey(String key) {
        return key != null && data.containsKey(key);
    }

    @Override
    public void remove(String key) {
        if (key != null) {
            data.remove(key);
        }
    }
}
