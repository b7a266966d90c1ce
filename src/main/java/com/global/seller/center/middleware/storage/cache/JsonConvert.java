/*
 * Turns a cached string back into a typed object.
 */
package com.global.seller.center.middleware.storage.cache;

/**
 * 将缓存中的字符串转换为对象
 */
public interface JsonConvert<T> {
    public T convert(String value);
}
