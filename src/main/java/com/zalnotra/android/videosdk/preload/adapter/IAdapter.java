/*
 * Preload settings exposed as methods so a caller can supply its own values, with DefaultAdapter
 * as one implementation.
 */
package com.zalnotra.android.videosdk.preload.adapter;

public interface IAdapter {
    /**
     * 上面预加载多少个
     */
    int upCount();

    /**
     * 下面预加载多少个
     */
    int downCount();

    /**
     * 预加载多少M
     */
    int buffer();

    /**
     * 蜂窝网络的情况下是否可以预加载
     */
    boolean canPreLoadIfNotWifi();
}
