/*
 * Uploads a cover image and a video together, then registers them with a backend API, reporting
 * one combined progress value and the final SaveVideoModel or error to an UploadCallback.
 * uploadCoverAndVideo builds two UploadTask observables and zips their TaskResults into a
 * SaveVideoModel. It then flatMaps into one of two network requests, picked by the aidc flag, each
 * of which replaces videoFileId with the id the server returns. ProgressCalculator weights the
 * cover, video and API stages into one percentage. The static timestamp fields, shared by all
 * calls, time each stage for monitoring, and analytics events are sent per stage.
 */
package com.zalnotra.android.videoproduction.features.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.core.Config;
import com.zalnotra.android.videoenable.module.savevideo.SaveVideoModel;
import com.zalnotra.android.videoenable.module.savevideo.SaveVideoResponse;
import com.zalnotra.android.videoenable.module.savevideo.SaveVideoResponseModel;
import com.zalnotra.android.videoenable.module.upload.TaskCallback;
import com.zalnotra.android.videoenable.module.upload.TaskResult;
import com.zalnotra.android.videoenable.module.upload.UploadTaskError;
import com.zalnotra.android.videoenable.network.SimpleRemoteListener;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videoproduction.utils.Flow;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videosdk.monitor.VideoAppMonitorUtils;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class UploadHelper {

    /**
     * Passed to retry, so after any error the whole chain is subscribed once more, which reruns
     * both uploads and the API request.
     */
    private static final int RETRY_TIMES = 1;
    private static final String TAG = "UploadHelper";
    private static final SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Static, so every upload in the process writes the same start and end fields.
     */
    private static long uploadCoverStartTime;
    private static long uploadCoverEndTime;
    private static long uploadVideoStartTime;
    private static long uploadVideoEndTime;
    private static long submitVideoStartTime;
    private static long submitVideoEndTime;


    /**
     * get video file extension
     */
    public static String getFileExtension(String videoPath) {
        // Takes the text after the last dot, e.g. "clip.mp4" gives "mp4"; null for a null path, a
        // path with no dot, or one whose only dot is at index 0.
        String fileExtension = null;

        if ((videoPath != null) && (videoPath.lastIndexOf(".") > 0)) {
            fileExtension = videoPath.substring(videoPath.lastIndexOf(".") + 1);
        }

        return fileExtension;
    }

    /**
     * The private constructor limits subclasses to code in UploadHelper; each setter stores one
     * stage's percentage and recomputes the total.
     */
    public static abstract class ProgressCalculator {
        private int coverProgress;
        private int videoProgress;
        private int apiProgress;

        private ProgressCalculator() {}

        private synchronized void calculateTotalProgress() {
            // Cover weighs 10%, video 85% and the API 5%; e.g. cover 100, video 50, API 0 gives 10
            // + 42.5 + 0 = 52.5, which rounds to 53.
            int progress = Math.round(0.10f * coverProgress + 0.85f * videoProgress + 0.05f * apiProgress);
            onProgressChanged(progress);
        }

        public abstract void onProgressChanged(int progress);

        public void setCoverProgress(int coverProgress) {
            this.coverProgress = coverProgress;
            calculateTotalProgress();
        }

        public void setVideoProgress(int videoProgress) {
            this.videoProgress = videoProgress;
            calculateTotalProgress();
        }

        public void setApiProgress(int apiProgress) {
            this.apiProgress = apiProgress;
            calculateTotalProgress();
        }
    }

    /**
     * onStart receives the Disposable that can cancel the chain; onSuccess and onFailure arrive on
     * the main thread.
     */
    public interface UploadCallback {
        void onSuccess(SaveVideoModel result);

        void onFailure(Throwable throwable);

        void onProgress(int progress);

        void onStart(Disposable disposable);
    }

    /**
     * No-op TaskCallback, so the anonymous subclasses below override only the events they handle.
     */
    public static class DefaultCallback implements TaskCallback {

        private DefaultCallback() {}

        public void onStart() {

        }

        public void onSuccess(TaskResult taskResult) {

        }

        public void onFailure(UploadTaskError uploadTaskError) {

        }

        public void onProgress(int i) {

        }
    }


    /**
     * Analytics arguments with "aidcUpload" set to "1" or "0".
     */
    private static Map<String, String> getUTArgs(boolean isAidcUpload){
        Map<String, String> params = new HashMap<>();
        params.put("aidcUpload", String.valueOf(isAidcUpload?1:0));
        return params;
    }


    public static void uploadCoverAndVideo(VideoInfo videoInfo, String coverPath, String videoPath, VideoParams videoParams, UploadCallback callback) {
        // With no params, or with empty fields, the owner type falls back to "BUYER", the usage to
        // "other" and the source code to "video-gallery".
        String ownerType = videoParams == null || TextUtils.isEmpty(videoParams.ownerType) ? "BUYER" : videoParams.ownerType;
        String videoUsage = videoParams == null || TextUtils.isEmpty(videoParams.videoUsage) ? "other" : videoParams.videoUsage;
        String sourceCode = videoParams == null ? "video-gallery" : videoParams.getSourceCode();
        String global = videoParams == null? null : videoParams.getGlobalVideoBizCode();
        boolean isAidcUpload = videoParams != null && videoParams.isAidcUpload();

        // Extra fields for the video task; the global biz code is added only when it is non-empty.
        final Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(global)) {
            extra.put("globalVideoBizCode", global);
        }
        // Forwards each recomputed total to the callback, if there is one.
        final ProgressCalculator progressModel = new ProgressCalculator() {
            @Override
            public void onProgressChanged(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        };
        // zip pairs the first result of each upload, so registration starts only after both have
        // succeeded; an error from either ends the zip. Work is subscribed on the io scheduler and
        // results are observed on the main thread.
        Observable.zip(
            UploadTask.newBuilder()
                .aidcUpload(isAidcUpload)
                .bizCode("lzd-social-img")
                .filePath(coverPath)
                .fileType("image")
                .callback(new DefaultCallback() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        Flow.startUploadThumbnail(coverPath);
                        // The end time in onSuccess is measured from this value, so a duration is
                        // only meaningful after onStart has run.
                        UploadHelper.uploadCoverStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onProgress(int progress) {
                        progressModel.setCoverProgress(progress);
                    }

                    @Override
                    public void onFailure(UploadTaskError uploadTaskError) {
                        super.onFailure(uploadTaskError);
                        SpmUtils.exposure("sv_upload", "upload", "aus_upload_cover_fail", "aus_upload_cover_fail", UploadHelper.getUTArgs(isAidcUpload));

                        // Integer.parseInt throws on a non-numeric error code; the exception is
                        // swallowed so that reporting cannot disrupt the failure path.
                        try{
                            VideoAppMonitorUtils.commitFail("UploadCover",
                                    uploadTaskError !=null ? Integer.parseInt(uploadTaskError.code) : -1,
                                    uploadTaskError !=null ? uploadTaskError.info : "",
                                    null);
                        }catch(Exception e){

                        }

                    }

                    @Override
                    public void onSuccess(TaskResult taskResult) {
                        super.onSuccess(taskResult);
                        // The cover is identified by its file URL, while the video task below uses
                        // its media-cloud file id.
                        Flow.stopUploadThumbnail(taskResult.getFileUrl());
                        uploadCoverEndTime = System.currentTimeMillis();
                        File coverFile = new File(coverPath);
                        SpmUtils.exposure("sv_upload", "upload", "aus_upload_cover_success", "aus_upload_cover_success", UploadHelper.getUTArgs(isAidcUpload));
                        // File sizes are reported in kilobytes as length / 1024.0, e.g. 2048 bytes
                        // gives 2.0.
                        VideoAppMonitorUtils.commit("UploadCover",
                            videoInfo.getRatioType(),
                            uploadCoverEndTime-uploadCoverStartTime,
                            videoInfo.getDuration(),
                            (float)(coverFile.length()/1024.0),
                            (float)(coverFile.length()/1024.0)
                        );
                        VideoAppMonitorUtils.commitSuccess("UploadCover", "cover file: "+(float)(coverFile.length()/1024.0));
                    }
                })
                .build()
                .toObservable(),
            UploadTask.newBuilder()
                .aidcUpload(isAidcUpload)
                .bizCode(Config.getAusVideoBizCode())
                .filePath(videoPath)
                .extra(extra)
                .fileType("video")
                .callback(new DefaultCallback() {
                    @Override
                    public void onProgress(int progress) {
                        progressModel.setVideoProgress(progress);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Flow.startUploadVideo();
                        UploadHelper.uploadVideoStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onSuccess(TaskResult taskResult) {
                        super.onSuccess(taskResult);
                        // Reads the media-cloud file id, which the zip function below also uses as
                        // the initial videoFileId.
                        Flow.stopUploadVideo(taskResult.getMediaCloudFileId());
                        uploadVideoEndTime = System.currentTimeMillis();
                        File videoFile = new File(videoPath);
                        SpmUtils.exposure("sv_upload", "upload", "aus_upload_video_success", "aus_upload_video_success", UploadHelper.getUTArgs(isAidcUpload));
                        VideoAppMonitorUtils.commit("UploadVideo",
                            videoInfo.getRatioType(),
                            uploadVideoEndTime-uploadVideoStartTime,
                            videoInfo.getDuration(),
                            (float)(videoFile.length()/1024.0),
                            (float)(videoFile.length()/1024.0)
                        );
                        VideoAppMonitorUtils.commitSuccess("UploadVideo", "video file: "+(float)(videoFile.length()/1024.0));
                    }

                    @Override
                    public void onFailure(UploadTaskError uploadTaskError) {
                        super.onFailure(uploadTaskError);
                        SpmUtils.exposure("sv_upload", "upload", "aus_upload_video_fail", "aus_upload_video_fail", UploadHelper.getUTArgs(isAidcUpload));
                        // Same guard as for the cover: a non-numeric error code must not throw out
                        // of the failure handler.
                        try{
                            VideoAppMonitorUtils.commitFail("UploadVideo",
                                uploadTaskError !=null ? Integer.parseInt(uploadTaskError.code) : -1,
                                uploadTaskError !=null ? uploadTaskError.info : "",
                                null);
                        }catch(Exception e){

                        }
                    }
                })
                .build()
                .toObservable(),
            new BiFunction<TaskResult, TaskResult, SaveVideoModel>() {
                @Override
                public SaveVideoModel apply(TaskResult coverResult, TaskResult videoResult) throws Exception {
                    String coverUrl = coverResult.getFileUrl();
                    String videoFileId = videoResult.getMediaCloudFileId();
                    String filename = sSimpleDateFormat.format(new Date());

                    SaveVideoModel.Builder builder = new SaveVideoModel.Builder();
                    builder
                        .coverUrl(coverUrl)
                        .videoFileId(videoFileId)
                        .ownerType(ownerType)
                        .title(filename)
                        .videoUsage(videoUsage)
                        .userId(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getUserId())
                        .userName(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getUserName());

                    // In seller mode the model also carries a seller id, equal to the user id, and
                    // a shop id.
                    if (LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
                        builder.sellerId(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getUserId());
                        builder.shopId(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getShopId());
                    }
                    SaveVideoModel model = builder.build();
                    return model;
                }
            }
        )
            .flatMap(new Function<SaveVideoModel, Observable<SaveVideoModel>>() {
                @Override
                public Observable<SaveVideoModel> apply(final SaveVideoModel model) throws Exception {
                    // Both uploads are done at this point, so the total is 10 + 85 + 3 = 98 until
                    // the API answers.
                    progressModel.setApiProgress(60);
                    return Observable.create(new ObservableOnSubscribe<SaveVideoModel>() {
                        @Override
                        public void subscribe(final ObservableEmitter<SaveVideoModel> emitter) {
                            // The aidc branch sends file metadata, including the extension from
                            // getFileExtension, instead of the model's JSON.
                            if(isAidcUpload){
                                final String extension = getFileExtension(videoPath);
                                Request.toApi("mtop.lazada.merchant.media.video.add")
                                    .sessionSensitive()
                                    .addParams("coverURL", model.coverUrl)
                                    .addParams("videoId", model.videoFileId)
                                    .addParams("filename", model.title)
                                    .addParams("sourceCode", sourceCode)
                                    .addParams("fileFormat", extension)
                                    .send(
                                        new Request.NetworkListener() {
                                            @Override
                                            public void onFailure(MtopResponse response, String e) {
                                                // Turns the response's return code and message into
                                                // the stream's error.
                                                emitter.onError(new RuntimeException(response.getRetCode() + " " + response.getRetMsg()));
                                            }

                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // Success requires data.storeName, which replaces
                                                // videoFileId; a missing key, a null body or a parse
                                                // exception all end in the same
                                                // RESULT_JSON_PARSE_EXCEPTION error.
                                                progressModel.setApiProgress(100);
                                                if (result != null) {
                                                    try {
                                                        if (result.containsKey("data")) {
                                                            JSONObject resultData = result.getJSONObject("data");
                                                            if (resultData != null
                                                                && resultData
                                                                .containsKey("storeName")) {
                                                                model.videoFileId = resultData
                                                                    .getString("storeName");
                                                                emitter.onNext(model);
                                                                emitter.onComplete();
                                                                return;
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                emitter.onError(new RuntimeException("RESULT_JSON_PARSE_EXCEPTION"));
                                            }
                                        });

                                // Stops here, so the aidc branch never also sends the request
                                // below.
                                return;
                            }

                            // Seller mode picks the seller variant of the add API; the request
                            // body is the model's JSON form.
                            String apiName = LazVideoSDKRuntime.getInstance().isInLazadaSeller() ? "mtop.lazada.taemediacenter.video.addforseller" : "mtop.lazada.taemediacenter.video.add";
                            com.zalnotra.android.videoenable.network.Request.create(apiName)
                                .setResponseClass(SaveVideoResponse.class)
                                .setMethod(MethodEnum.POST)
                                .setRequestParams(model.toJSONObject())
                                .setListener(new SimpleRemoteListener() {
                                    @Override
                                    public void onError(int reqId, MtopResponse response, Object handler) {
                                        emitter.onError(new RuntimeException(response.getRetCode() + " " + response.getRetMsg()));
                                        response.toString();
                                        Objects.toString(handler);
                                    }

                                    @Override
                                    public void onSuccess(int reqId, MtopResponse response, BaseOutDo result, Object handler) {
                                        // Only a SaveVideoResponse whose data has failure false is
                                        // a success, and its videoId replaces videoFileId.
                                        progressModel.setApiProgress(100);
                                        if (result instanceof SaveVideoResponse) {
                                            SaveVideoResponseModel data = ((SaveVideoResponse) result).getData();
                                            if (!data.failure) {
                                                model.videoFileId = data.videoId;
                                                emitter.onNext(model);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new RuntimeException(response.getRetCode() + " " + response.getRetMsg()));
                                            }
                                        }
                                        else {
                                            // Any other result type fails with an exception that
                                            // has no message.
                                            emitter.onError(new RuntimeException());
                                        }
                                    }
                                })
                                .startRequest();
                        }
                    });
                }
            })
            .retry(RETRY_TIMES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Observer<SaveVideoModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Set at subscription, so the SubmitVideo duration covers both uploads as
                        // well as the API request; this runs on the calling thread.
                        submitVideoStartTime = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onStart(d);
                        }
                    }

                    @Override
                    public void onNext(SaveVideoModel model) {
                        if (callback != null) {
                            // The model delivered here carries the server-side id set by whichever
                            // request branch ran.
                            callback.onSuccess(model);
                        }

                        submitVideoEndTime = System.currentTimeMillis();

                        // Reports zero for both size fields, since this stage measures only the
                        // time taken.
                        VideoAppMonitorUtils.commit("SubmitVideo", videoInfo.getRatioType(), (submitVideoEndTime-submitVideoStartTime), videoInfo.getDuration(), 0, 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only after the single retry has also failed.
                        if (callback != null) {
                            callback.onFailure(e);
                        }

                        // The reported API name depends only on seller mode, not on isAidcUpload.
                        String apiName = LazVideoSDKRuntime.getInstance().isInLazadaSeller() ? "mtop.lazada.taemediacenter.video.addforseller" : "mtop.lazada.taemediacenter.video.add";
                        VideoAppMonitorUtils.commitFail("SubmitVideo", -1, e!=null? e.getMessage() :"", apiName);
                    }

                    @Override
                    public void onComplete() {

                    }
                }
            );

    }
}
