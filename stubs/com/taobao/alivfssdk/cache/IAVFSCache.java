// Stand-in for the maker's file-cache SDK (outside code): one module's cache of objects by key.
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    /** The object stored under the key if it is of the type, else null. */
    <T> T objectForKey(String key, Class<T> type);

    boolean setObjectForKey(String key, Object value);
}
