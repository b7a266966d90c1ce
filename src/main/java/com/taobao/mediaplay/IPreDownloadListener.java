package com.taobao.mediaplay;

/**
 * Hears once that a video's pre-download ended, with its status.
 */
public interface IPreDownloadListener {
    /**
     * Called once per pre-download. The status values are set by the caller.
     */
    void onFinish(int status);
}
