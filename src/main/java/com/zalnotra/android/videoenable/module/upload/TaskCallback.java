package com.zalnotra.android.videoenable.module.upload;

/**
 * Hears one file upload: start, progress in percent, its result or its error.
 */
public interface TaskCallback {
    void onStart();

    /**
     * The percent exactly as the uploader reports it.
     */
    void onProgress(int progress);

    void onSuccess(TaskResult taskResult);

    void onFailure(UploadTaskError error);
}
