/*
 * Callback that LazMtop uses to force Mtop creation while its instance is still null.
 */
package com.zalnotra.live.common.network;

/**
 * 在Mtop实例尚未初始化时，用于强制触发Mtop初始化。
 */
public interface LazMtopInitListener {
    public void forceInitMtop();
}
