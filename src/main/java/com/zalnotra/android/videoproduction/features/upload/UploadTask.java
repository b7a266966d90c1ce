/*
 * Wraps one file upload as a task configured through Builder and runs it through an
 * IUploaderManager. getUploadManager picks the uploader instance from the model's aidcUpload flag
 * and initializes that instance on first use. startAsync, cancelAsync and toObservable all go
 * through getUploadManager. startAsync reports events straight to the builder's callback on a
 * main-looper Handler. toObservable runs the same upload inside an Observable that emits the
 * TaskResult and completes, or errors, and it still forwards every event to the callback. The
 * model and callback are final and are set only at build time.
 */
package com.zalnotra.android.videoproduction.features.upload;

import android.os.Handler;
import android.os.Looper;

import com.zalnotra.android.videoenable.module.upload.DefaultTaskListener;
import com.zalnotra.android.videoenable.module.upload.TaskCallback;
import com.zalnotra.android.videoenable.module.upload.TaskResult;
import com.zalnotra.android.videoenable.module.upload.UploadTaskError;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;
import com.uploader.export.IUploaderManager;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import io.reactivex.schedulers.Schedulers;

public class UploadTask {
    private static final String TAG = "UploadTask";

    /**
     * Instance type passed to UploaderCreator.get when the model asks for an aidc upload; every
     * other upload uses type 0.
     */
    private static final int TYPE_AIDC_INSTANCE = 1;

    private final UploadTaskModel taskModel;
    private final TaskCallback callback;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void cancelAsync() {
        // Cancels through the manager chosen by the same model flag, so a task is cancelled on the
        // uploader type it was started on.
        getUploadManager().cancelAsync(taskModel);
    }

    public IUploaderManager getUploadManager() {
        boolean aidcUpload = taskModel.isAidcUpload();
        // aidcUpload true selects type 1 and false selects type 0; the same type is used both to
        // look up the instance and to fetch its dependency.
        int type = aidcUpload ? TYPE_AIDC_INSTANCE : 0;
        IUploaderManager uploader = UploaderCreator.get(type);
        // Initialization runs only while the manager reports it is not initialized, so later calls
        // reuse the ready instance.
        if (!uploader.isInitialized()) {
            //noinspection ConstantConditions
            uploader.initialize(LazVideoSDKRuntime.getInstance().getContext(), UploaderGlobal.getDependency(type));
        }

        return uploader;
    }

    public UploadTask startAsync() {
        IUploaderManager uploadManager = getUploadManager();

        // The builder's callback, possibly null, is handed to DefaultTaskListener unchanged, and
        // events are delivered through a Handler on the main looper.
        uploadManager.uploadAsync(taskModel, new DefaultTaskListener(callback),
                new Handler(Looper.getMainLooper()));
        return this;
    }

    /**
     * Nothing uploads until subscription, and each subscription starts a separate upload of the
     * same model.
     */
    public Observable<TaskResult> toObservable() {
        // subscribeOn(io) makes the uploadAsync call on an IO thread, while observeOn(mainThread)
        // delivers the emitter's signals on the main thread.
        return Observable.create(new ObservableOnSubscribe<TaskResult>() {
            @Override
            public void subscribe(final ObservableEmitter<TaskResult> emitter) {
                getUploadManager().uploadAsync(taskModel, new DefaultTaskListener(new TaskCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(TaskResult taskResult) {
                        // The result is emitted before the callback's onSuccess, and completion
                        // follows, so a subscriber sees the item and then onComplete.
                        emitter.onNext(taskResult);
                        if (callback != null) {
                            callback.onSuccess(taskResult);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UploadTaskError error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                        // The callback hears the failure first; the error's string form is then
                        // wrapped in a RuntimeException, so the Observable ends with an error and
                        // no item.
                        emitter.onError(new RuntimeException("Task failure:" + error));
                    }
                }), new Handler(Looper.getMainLooper()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reachable only through Builder.build, which creates the model.
     */
    private UploadTask(UploadTaskModel task, TaskCallback callback) {
        this.taskModel = task;
        this.callback = callback;
    }

    /**
     * Defaults are a fixed bizCode, fileType "video" and aidcUpload false; filePath, extra args
     * and callback stay null unless set. Each setter returns the builder for chaining.
     */
    public static class Builder {

        private String bizCode = "lazada_video_upload";
        private String filePath;
        private String fileType;
        private boolean aidcUpload;
        private Map<String, String> args;
        private TaskCallback callback;

        public Builder() {
            fileType = "video";
        }
        public Builder bizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder aidcUpload(boolean aidcUpload) {
            this.aidcUpload = aidcUpload;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public Builder extra(Map<String, String> args) {
            this.args = args;
            return this;
        }

        public Builder callback(TaskCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadTask build() {
            // No value is checked here; unset fields pass into the model as they are, and each
            // build call creates a new model and task.
            UploadTaskModel taskModel = UploadTaskModel.create(bizCode, filePath, fileType, aidcUpload, args);
            return new UploadTask(taskModel, callback);
        }
    }

}
