/*
 * Enumerates exactly two preload executor types: DEFAULT and UI.
 */
package com.alibaba.triver.preload.annotation;

public enum PreloadExecutorType {
    DEFAULT, UI
}
