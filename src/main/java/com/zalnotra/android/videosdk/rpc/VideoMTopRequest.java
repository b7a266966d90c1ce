/*
 * Wraps one mtop API call. The caller sets an API name, a version and JSON parameters.
 * startRequest then builds an MtopRequest and configures an MtopBusiness on the "INNER" Mtop
 * instance. Last, it passes the class the reply should be parsed into to n1. Replies reach the
 * caller's VideoDataSource.Listener through WrapperIRemoteListener. If the name or version is
 * empty, nothing is built and the listener is never called.
 */
package com.zalnotra.android.videosdk.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.a_2;

/**
 * Mtop request
 */
public class VideoMTopRequest implements Serializable {

    public String mtopApiName;
    public String mtopApiVersion;
    public JSONObject requestParams;
    /**
     * Passed to setNeedEcode. The constructor sets it to false, and nothing in this class changes
     * it afterwards.
     */
    public boolean sessionSensitive;
    /**
     * Kept as fields so that startRequest can choose between GET and POST by isGetType.
     */
    public MethodEnum HTTP_GET_METHOD;
    public MethodEnum HTTP_POST_METHOD;

    /**
     * A value of zero or below means "not set", because startRequest passes each value on only
     * when it is positive. The constructor's -1, -1 and 0 therefore leave all three unapplied.
     */
    public int CONNECTION_TIME_OUT_MIL;
    public int SOCKET_TIMEOUT_MIL;
    public int RETRY_TIMES;

    public VideoMTopRequest(String mtopApiName, String mtopApiVersion) {
        this.sessionSensitive = false;
        this.HTTP_GET_METHOD = MethodEnum.GET;
        this.HTTP_POST_METHOD = MethodEnum.POST;
        this.CONNECTION_TIME_OUT_MIL = -1;
        this.SOCKET_TIMEOUT_MIL = -1;
        this.RETRY_TIMES = 0;
        this.mtopApiName = mtopApiName;
        this.mtopApiVersion = mtopApiVersion;
    }

    private MtopRequest generateMtopRequest() {
        // Both the name and the version must be non-empty. Otherwise null is returned and
        // startRequest does nothing.
        if (!TextUtils.isEmpty(this.mtopApiName) && !TextUtils.isEmpty(this.mtopApiVersion)) {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(this.mtopApiName);
            mtopRequest.setVersion(this.mtopApiVersion);
            mtopRequest.setNeedEcode(this.sessionSensitive);
            // The parameters are serialized to a JSON string, for example {"videoId":"123"}. If no
            // parameters are set, no data is attached.
            if (this.requestParams != null) {
                mtopRequest.setData(JSON.toJSONString(this.requestParams));
            }

            return mtopRequest;
        } else {
            return null;
        }
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public <T extends BaseOutDo> void startRequest(Context context, Class<?> outDo, VideoDataSource.Listener<T> listener, boolean isGetType) {
        MtopRequest mtopRequest;
        if ((mtopRequest = this.generateMtopRequest()) != null) {
            // Runs before the MtopBusiness is built, with the same "INNER" name that Mtop.instance
            // uses below.
            a_2.o("INNER", "ENABLE_NEW_DEVICE_ID", false);
            MtopBusiness mtopBusiness = MtopBusiness.k0(Mtop.instance("INNER", context), mtopRequest);
            mtopBusiness.J0(isGetType ? this.HTTP_GET_METHOD : this.HTTP_POST_METHOD);
            if (this.CONNECTION_TIME_OUT_MIL > 0) {
                mtopBusiness.P0(this.CONNECTION_TIME_OUT_MIL);
            }

            if (this.SOCKET_TIMEOUT_MIL > 0) {
                mtopBusiness.h1(this.SOCKET_TIMEOUT_MIL);
            }
            if (this.RETRY_TIMES > 0) {
                mtopBusiness.L0(this.RETRY_TIMES);
            }
            // With a null listener, no wrapper is created or registered.
            if (listener != null) {
                mtopBusiness.G0(new WrapperIRemoteListener(listener));
            }
            // The outDo class is handed over last, after every option above has been applied.
            mtopBusiness.n1(outDo);
        }
    }

    /**
     * Adapts the SDK's IRemoteBaseListener callbacks to a VideoDataSource.Listener. It is an
     * inner, non-static class, so each instance keeps a reference to its VideoMTopRequest.
     */
    public class WrapperIRemoteListener implements IRemoteBaseListener {

        /**
         * A raw type, so one wrapper can forward any response type. onSuccess relies on this to
         * pass a BaseOutDo on to a Listener<T>.
         */
        @SuppressWarnings("rawtypes")
        private final VideoDataSource.Listener listener;

        public <T extends BaseOutDo> WrapperIRemoteListener(VideoDataSource.Listener<T> callback) {
            listener = callback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            listener.error(new VideoDataSource.ServiceError(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
            alarmFail(mtopResponse);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // The BaseOutDo is passed on unchecked. If it is not the listener's T, the
            // ClassCastException shows up in the caller's onSuccess.
            listener.onSuccess(baseOutDo);
            alarmSucc(mtopResponse);
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            listener.error(new VideoDataSource.ServiceError(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
            alarmFail(mtopResponse);
        }

        private void alarmFail(MtopResponse response) {
        }

        private void alarmSucc(MtopResponse response) {
        }
    }


}
