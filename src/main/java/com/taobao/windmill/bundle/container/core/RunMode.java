package com.taobao.windmill.bundle.container.core;

public enum RunMode {
    // 线上模式
    ONLINE,
    // 预览模式
    PREVIEW,
    /**
     * Variant of online mode.
     */
    ONLINE_PLUS,
    // 调试模式
    DEBUG
}
