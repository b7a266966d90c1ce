package com.taobao.tixel.api.media;

/**
 * Hears a sender's progress: a flag or percentage and the time reached in seconds.
 */
public interface OnProgressCallback<T> {
    /**
     * The sender is passed along, so one callback can watch several senders.
     */
    void onProgress(T sender, int flag, float progress);
}
