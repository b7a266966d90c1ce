/*
 * Sends each video API call by filling a fastjson JSONObject with that call's keys and handing it
 * to a new VideoMTopRequest through sendRequest. sendRequest also passes the API name, version
 * 1.0, the response class to parse into, and the caller's Listener. Results come back through
 * Listener.onSuccess, or through Listener.error with a ServiceError that carries the server's code
 * and message. No state is kept between calls. All five public calls pass isGetType true, so each
 * one is sent as GET.
 */
package com.zalnotra.android.videosdk.rpc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.videosdk.rpc.response.GetIncreaseInfoResponse;
import com.zalnotra.android.videosdk.rpc.response.GetInteractionInfoResponse;
import com.zalnotra.android.videosdk.rpc.response.GetVideoInfoListResponse;
import com.zalnotra.android.videosdk.rpc.response.GetVideoInfoResponse;
import com.zalnotra.android.videosdk.rpc.response.GetVideoUrlResponse;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Data layer for video
 */
public class VideoDataSource {
    /**
     * error
     */
    public static class ServiceError {
        /**
         * Set once in the constructor and never changed, since there are no setters. The wrapper
         * in VideoMTopRequest fills them from the response's return code and message.
         */
        private String errorCode;
        private String message;
        public ServiceError(String errorCode,String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
        public String getErrorCode() {
            return errorCode;
        }
        public String getMessage() {
            return message;
        }
    }

    /**
     * listener
     */
    public interface Listener<T> {
        /**
         * Receives the parsed response object. T must match the outDo class sent with the request,
         * because the wrapper hands it over without a type check.
         */
        void onSuccess(T data);
        /**
         * Used for business errors and system errors alike, so the ServiceError alone does not
         * show which kind occurred.
         */
        void error(ServiceError errorResponse);
    }

    /**
     * send request
     */
    private <T extends BaseOutDo> void sendRequest(@NonNull Context context, @NonNull String apiName,
                                                   @NonNull String apiVersion, @NonNull JSONObject data, @NonNull Class<?> outDo,
                                                   @NonNull Listener<T> listener, boolean isGetType) {
        // Each call gets a new request object, so requests share no parameters or settings. Its
        // default timeouts of -1 and retries of 0 are left as they are, so none of them is passed
        // on.
        VideoMTopRequest mTop = new VideoMTopRequest(apiName, apiVersion);
        mTop.setRequestParams(data);
        mTop.startRequest(context, outDo, listener, isGetType);
    }

    /**
     * 获取互动信息
     */
    public void getInteractionInfo(Context context, String videoId, @NonNull Listener<GetInteractionInfoResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("videoId", videoId);
        sendRequest(context, "mtop.lazada.video.interactive.total.query", "1.0", data, GetInteractionInfoResponse.class, listener, true);
    }

    /**
     * Get video info
     */
    public void getVideoInfo(Context context, String videoId,
                             boolean includeUserAvatar, boolean includeProducts, boolean includeInteractive, @NonNull Listener<GetVideoInfoResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("videoId", videoId);
        // Sent as JSON booleans next to the id, so fastjson writes them as true or false rather
        // than strings.
        data.put("includeUserAvatar", includeUserAvatar);
        data.put("includeProducts", includeProducts);
        data.put("includeInteractive", includeInteractive);
        sendRequest(context, "mtop.lazada.peacock.video.query", "1.0", data, GetVideoInfoResponse.class, listener, true);
    }

    /**
     * Get video List info
     */
    public void getVideoListInfo(Context context, String videoId, Listener<GetVideoInfoListResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("videoIds", videoId);
        // All three include flags are fixed to true here, whereas getVideoInfo lets the caller
        // choose them.
        data.put("includeUserAvatar", true);
        data.put("includeProducts", true);
        data.put("includeInteractive", true);
        sendRequest(context, "mtop.lazada.peacock.video.querylist", "1.0", data, GetVideoInfoListResponse.class, listener, true);
    }

    /**
     * Get video url
     */
    public void getVideoUrl(Context context, String videoId, @NonNull Listener<GetVideoUrlResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("videoId", videoId);
        sendRequest(context, "mtop.lazada.cloudvideo.video.query", "1.0", data, GetVideoUrlResponse.class, listener, true);
    }

    /**
     * Increase the number of shares
     */
    public void increaseShare(Context context, String videoId, @NonNull Listener<GetIncreaseInfoResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("videoId", videoId);
        sendRequest(context, "mtop.lazada.video.share.total.increase", "1.0", data, GetIncreaseInfoResponse.class, listener, true);
    }
}
