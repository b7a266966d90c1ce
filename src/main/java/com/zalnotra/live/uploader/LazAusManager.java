/*
 * Turns the upload SDK's task callbacks into the plain ILazAusListener API. uploadFile wraps the
 * path, file type and business type in a FileUploadTask and starts it with the manager from
 * UploaderCreator. It returns at once, and results reach the listener through the SDK callbacks
 * with the task argument dropped. Wait and resume events are ignored, and a pause is turned into a
 * cancel request on the same manager.
 */
package com.zalnotra.live.uploader;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.util.Map;

/**
 * 上传文件SDK的代理
 */
public class LazAusManager {

    public final static String TAG = "LazAusManager";


    /**
     * Uses "image" as the file type.
     */
    public static void uploadFile(String bizType, String filePath, ILazAusListener listener) {
        uploadFile(bizType, filePath, "image", listener);
    }

    /**
     * The listener must be non-null, because each forwarded event calls it without a check.
     */
    public static void uploadFile(String bizType, String filePath, String fileType, ILazAusListener listener) {
        final IUploaderManager uploaderManager = UploaderCreator.get();
        IUploaderTask uploaderTask = new FileUploadTask(filePath, fileType, bizType);
        uploaderManager.uploadAsync(uploaderTask, new ITaskListener() {
            @Override
            public void onWait(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onStart(IUploaderTask iUploaderTask) {
                listener.onStart();
            }

            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onPause(IUploaderTask iUploaderTask) {
                // A paused upload is not resumed here; it is cancelled through the manager that
                // started it.
                uploaderManager.cancelAsync(iUploaderTask);
            }

            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                // Only the remote file URL from the result is passed on.
                listener.onSuccess(iTaskResult.getFileUrl());
            }

            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {
                listener.onProgress(i);
            }

            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                // TaskError's code and info become errorCode and errorMessage.
                listener.onFailure(taskError.code, taskError.info);
            }

            @Override
            public void onCancel(IUploaderTask iUploaderTask) {
                listener.onCancel();
            }
        }, null);
    }

    /**
     * The SDK reads the task through these getters, and getMetaInfo gives it no metadata (null).
     */
    public static class FileUploadTask implements IUploaderTask {

        public String filePath;
        public String fileType;
        public String bizType;

        public FileUploadTask(String filePath, String fileType, String bizType) {
            this.filePath = filePath;
            this.fileType = fileType;
            this.bizType = bizType;
        }

        @Override
        public String getFilePath() {
            return filePath;
        }

        @Override
        public String getFileType() {
            return fileType;
        }

        @Override
        public String getBizType() {
            return bizType;
        }

        @Override
        public Map<String, String> getMetaInfo() {
            return null;
        }
    }

}
