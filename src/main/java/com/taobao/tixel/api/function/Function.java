package com.taobao.tixel.api.function;

/**
 * Maps a value to another.
 */
public interface Function<T, R> {
    /**
     * Maps t to a result of type R.
     */
    R apply(T t);
}
