/*
 * Converts values between an entity type E and a model type T in both directions.
 */
package com.taobao.qianniu.qap.data;

/**
 * 实体映射
 */
public interface EntityMapper<E, T> {

    E toEntity(T model);

    T fromEntity(E entity);
}
