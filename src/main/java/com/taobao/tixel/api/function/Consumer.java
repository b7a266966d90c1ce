package com.taobao.tixel.api.function;

/**
 * Takes a value.
 */
public interface Consumer<T> {
    /**
     * Returns nothing; the effect of t lies only in the implementation.
     */
    void accept(T t);
}
