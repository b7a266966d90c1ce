/*
 * Builds and sends remote requests for video data. getVideoInfo packs a video id and three include
 * flags into a JSON object and hands it to sendRequest. sendRequest creates a VideoMTopRequest for
 * the API name and version, attaches the params and starts it with the SDK runtime's context. The
 * parsed response of the requested type goes to the listener, and this call is marked as needing
 * login.
 */
package com.zalnotra.android.videosdk.network;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.videosdk.rpc.VideoDataSource;
import com.zalnotra.android.videosdk.rpc.VideoMTopRequest;
import com.zalnotra.android.videosdk.rpc.response.GetVideoInfoResponse;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import mtopsdk.mtop.domain.BaseOutDo;

public class VideoService {
    /**
     * 通过 videoID 查询视频的信息
     */
    public static void getVideoInfo(String videoID, boolean needAvatar, boolean needProduct, boolean needDetect,
                                    @NonNull VideoDataSource.Listener<GetVideoInfoResponse> listener) {
        // Keys are the parameter names the API expects; the three flags go in as JSON booleans.
        JSONObject params = new JSONObject();
        params.put("videoId", videoID);
        params.put("includeUserAvatar", needAvatar);
        params.put("includeProducts", needProduct);
        params.put("includeInteractive", needDetect);
        sendRequest("mtop.lazada.peacock.video.query",
                "1.0",
                params,
                GetVideoInfoResponse.class,
                listener,
                true);
    }


    /**
     * T only types the listener; responseType is passed separately and nothing here checks it
     * against T.
     */
    private static <T extends BaseOutDo> void sendRequest(@NonNull String name,
                                                          @NonNull String version,
                                                          @NonNull JSONObject params,
                                                          @NonNull Class<?> responseType,
                                                          @NonNull VideoDataSource.Listener<T> listener,
                                                          boolean needLogin) {
        VideoMTopRequest request = new VideoMTopRequest(name, version);
        request.setRequestParams(params);
        // Depends on the runtime singleton already holding a context when a request is sent.
        request.startRequest(LazVideoSDKRuntime.getInstance().getContext(), responseType, listener, needLogin);
    }
}
