/*
 * Defines a keyed store for values of one type, with save, synchronous and callback-based reads, a
 * presence check and removal.
 */
package com.alibaba.android.prefetchx.core.data;

import androidx.annotation.Nullable;

import com.alibaba.android.prefetchx.PFException;

public interface StorageInterface<T> {

    void save(String key, T value) throws PFException;


    /**
     * 同步的读取数据
     */
    @Nullable
    T read(String key) throws PFException;

    /**
     * 异步的读取数据
     */
    void readAsync(String key, Callback callback);

    boolean containsKey(String key) throws PFException;

    void remove(String key) throws PFException;

    interface Callback {
        /**
         * Async reads report their outcome here rather than by throwing PFException.
         */
        void onError(String code, String errorMsg);

        void onSuccess(String script);
    }
}
