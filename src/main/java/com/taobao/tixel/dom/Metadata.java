package com.taobao.tixel.dom;

/**
 * Describes a kind of node or document (its type and properties) for code that works on it.
 */
public interface Metadata<T> {
}
