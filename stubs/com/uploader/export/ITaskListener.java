// Stand-in for the maker's file uploader SDK (outside code): an upload's progress.
package com.uploader.export;

public interface ITaskListener {
    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onProgress(IUploaderTask task, int percent);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);
}
