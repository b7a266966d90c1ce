/*
 * Fetches a creator's latest live detail with one session-bound remote request and passes the
 * parsed result to the caller's listener, while the chat-room user lookup only logs. getVideoInfo
 * keeps both the listener and the network client in fields, which is what lets destroy drop the
 * listener and cancel the request still in flight.
 */
package com.taobao.taolive.sdk.core.impl;

import lib.live.sdk.base.adapter.LiveAdapterManager;
import lib.live.sdk.base.utils.LiveLogger;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.common.network.LazAbsRemoteListener;
import com.zalnotra.live.common.network.LazMtopClient;
import com.zalnotra.live.common.network.LazMtopRequest;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.zalnotra.live.common.model.LiveDetail;

import mtopsdk.mtop.domain.MtopResponse;

public class TBLiveDataProvider implements ILiveDataProvider {
    public static final String TAG = "TBLiveDataProvider";
    public String apiName = "mtop.lazada.live.query.latest";
    public String apiVersion = "1.0";
    public ILiveDataProvider.IGetVideoInfoListener videoInfoListener;
    public LazMtopClient mtopClient;

    /**
     * Only accountId and the adapter's bizCode go into the request; videoId and mtopApi are just
     * logged. Each call overwrites both fields, so callbacks of an earlier request report to the
     * newest listener.
     */
    @Override
    public void getVideoInfo(String videoId, String accountId, String mtopApi, ILiveDataProvider.IGetVideoInfoListener listener) {
        LiveLogger.log(TAG, "getVideoInfo --- feedId = " + videoId + " userId = " + accountId + " jsonStr = " + mtopApi);
        this.videoInfoListener = listener;
        LazMtopRequest mtopRequest = new LazMtopRequest(this.apiName, this.apiVersion);
        JSONObject params = new JSONObject();
        params.put("bizCode", (Object) LiveAdapterManager.getInstance().getBizCode());
        params.put("creatorId", (Object) accountId);
        mtopRequest.requestParams = params;
        mtopRequest.sessionSensitive = true;
        this.mtopClient = new LazMtopClient(mtopRequest, new LazAbsRemoteListener() {
            @Override
            public void onResultError(MtopResponse response, String errMsg) {
                // Reading the field rather than the captured parameter means that after destroy()
                // a late response is dropped instead of delivered.
                if (TBLiveDataProvider.this.videoInfoListener != null) {
                    TBLiveDataProvider.this.videoInfoListener.onGetVideoInfoFail(response.getRetCode());
                }
            }

            @Override
            public void onResultSuccess(JSONObject jsonObject) {
                if (TBLiveDataProvider.this.videoInfoListener != null) {
                    // The "data" member of the response body is converted to LiveDetail and handed
                    // over as the success result.
                    TBLiveDataProvider.this.videoInfoListener.onGetVideoInfoSuccess((LiveDetail) jsonObject.getObject("data", LiveDetail.class));
                }
            }
        });
        this.mtopClient.startRequest();
    }

    @Override
    public void destroy() {
        // Clearing the listener before cancelling keeps any callback that still fires from
        // reaching the caller.
        this.videoInfoListener = null;
        LazMtopClient lazMtopClient = this.mtopClient;
        if (lazMtopClient != null) {
            lazMtopClient.cancelRequest();
        }
    }

    @Override
    public void getChatRoomUsers(String chatRoomId, int page, int pageSize, ILiveDataProvider.IGetChatRoomUsersListener listener) {
        LiveLogger.log(TAG, "getChatRoomUserList --- roomId = " + chatRoomId + " startIndex = " + page + " size = " + pageSize);
    }
}
