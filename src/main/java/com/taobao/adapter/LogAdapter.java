package com.taobao.adapter;

/**
 * Log sink the media player hands its log lines to, one method per level.
 */
public interface LogAdapter {
    void onLogd(String tag, String message);

    void onLogi(String tag, String message);

    /**
     * Verbose level; the methods are not ordered by severity.
     */
    void onLogv(String tag, String message);

    void onLogw(String tag, String message);

    void onLoge(String tag, String message);
}
