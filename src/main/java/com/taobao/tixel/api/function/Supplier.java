package com.taobao.tixel.api.function;

/**
 * Supplies a value.
 */
public interface Supplier<T> {
    /**
     * May return a new or a shared value on each call.
     */
    T get();
}
