/*
 * Fixed preload settings: three items above, four below, a buffer of 7, and no preloading off
 * Wi-Fi.
 */
package com.zalnotra.android.videosdk.preload.adapter;

public class DefaultAdapter implements IAdapter {
    @Override
    public int upCount() {
        return 3;
    }

    @Override
    public int downCount() {
        return 4;
    }

    @Override
    public int buffer() {
        return 7;
    }

    @Override
    public boolean canPreLoadIfNotWifi() {
        return false;
    }
}
