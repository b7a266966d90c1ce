package com.taobao.taopai.tracking;

/**
 * Hears a recorder start, stop and fail.
 */
public interface MediaRecorderTracker {
    void startRecord();

    void stopRecord();

    /**
     * error is the cause of the recorder's failure.
     */
    void onError(Throwable error);
}
