package com.taobao.tixel.api.function;

/**
 * Maps two values to another.
 */
public interface BiFunction<T, U, R> {
    /**
     * Maps t and u to a result of type R.
     */
    R apply(T t, U u);
}
