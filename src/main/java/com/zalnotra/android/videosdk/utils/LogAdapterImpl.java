/*
 * Implements the LogAdapter callbacks for each log level with empty bodies, so any message routed
 * through it is dropped.
 */
package com.zalnotra.android.videosdk.utils;

import com.taobao.adapter.LogAdapter;

public class LogAdapterImpl implements LogAdapter {
    @Override
    public void onLogd(String tag, String message) {
    }

    @Override
    public void onLogi(String tag, String message) {
    }

    @Override
    public void onLogv(String tag, String message) {
    }

    @Override
    public void onLogw(String tag, String message) {
    }

    @Override
    public void onLoge(String tag, String message) {
    }
}
