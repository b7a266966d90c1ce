/*
 * Turns an uploader task's events into TaskCallback calls, wrapping the result and error types.
 * Start, progress and success pass straight through. Wait, pause and resume are dropped, and
 * failure and cancel both end in onFailure.
 */
package com.zalnotra.android.videoenable.module.upload;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

/**
 * Hands the uploader's events to a TaskCallback (which may be null); a cancel counts as a failure.
 */
public class DefaultTaskListener implements ITaskListener {
    /**
     * May be null, in which case every event is dropped.
     */
    private final TaskCallback callback;

    public DefaultTaskListener(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onWait(IUploaderTask task) {
    }

    @Override
    public void onStart(IUploaderTask task) {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onResume(IUploaderTask task) {
    }

    @Override
    public void onPause(IUploaderTask task) {
    }

    @Override
    public void onSuccess(IUploaderTask task, ITaskResult result) {
        if (callback != null) {
            // The file url and the uploader's result map are carried over unchanged.
            callback.onSuccess(new TaskResult(result.getFileUrl(), result.getResult()));
        }
    }

    @Override
    public void onProgress(IUploaderTask task, int percent) {
        if (callback != null) {
            callback.onProgress(percent);
        }
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
        if (callback != null) {
            callback.onFailure(new UploadTaskError(error.code, error.info));
        }
    }

    @Override
    public void onCancel(IUploaderTask task) {
        if (callback != null) {
            // A cancel arrives as a failure with the fixed code "CANCELLED", so a caller can tell
            // it from an uploader error only by that code.
            callback.onFailure(new UploadTaskError("CANCELLED", "upload cancelled"));
        }
    }
}
