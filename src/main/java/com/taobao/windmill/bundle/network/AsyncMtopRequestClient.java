/*
 * Base for asynchronous mtop calls: subclasses supply the API name, version and response parsing,
 * and this class sends each callback to a single MtopRequestListener. executeAysnc and cancel both
 * go through the mMtopBusiness inherited from BaseRequestClient and do nothing when it is null.
 * onSuccess turns the response into an AppResult with buildResponse and reports success or failure
 * from it, while onError and onSystemError report failure with the raw response.
 */
package com.taobao.windmill.bundle.network;

import commons.windmill.base.runtime.network.BaseRequestClient;
import commons.windmill.base.runtime.network.RequestParams;
import com.global.seller.center.middleware.log.Logger;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.service.IWMLAppService;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class AsyncMtopRequestClient<E extends RequestParams, T extends Serializable> extends BaseRequestClient<E, T>
        implements IRemoteBaseListener {
    public static final String TAG = "AsyncMtopRequestClient";

    public MtopRequestListener<T> mRequestListenerRef = null;

    /**
     * mMtopBusiness.a(this) is called only when a listener is given; with a null listener every
     * callback below returns without notifying anyone.
     */
    public AsyncMtopRequestClient(E requestParams, MtopRequestListener<T> listener) {
        super(requestParams);

        if (listener != null) {
            mRequestListenerRef = listener;

            mMtopBusiness.a(this);
        }
    }

    /**
     * 取消当前请求
     *
     */
    public void cancel() {
        if (mMtopBusiness != null) {
            mMtopBusiness.a_15();
        }
    }

    /**
     * 异步请求
     *
     */
    public void executeAysnc() {
        // No-op when mMtopBusiness is null, same as cancel.
        if (mMtopBusiness != null) {
            mMtopBusiness.a_11();
        }
    }


    @Override
    public void onError(int reqCode, MtopResponse response, Object handler) {
        if (mRequestListenerRef != null) {
            mRequestListenerRef.onFailure(response);
        }
    }

    @Override
    public void onSuccess(int reqCode, MtopResponse response, BaseOutDo result, Object handler) {
        if (mRequestListenerRef == null) {
            return;
        }

        // A response that arrives through onSuccess can still become a failure: if buildResponse
        // marks it unsuccessful, or any step here throws, the listener gets onFailure with the
        // original response.
        try {
            IWMLAppService.AppResult appResult = buildResponse(response);
            T jsonObject = (T) appResult.data;
            if (appResult.success) {
                mRequestListenerRef.onSuccess(jsonObject);
            } else {
                mRequestListenerRef.onFailure(response);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onSuccess error", e);
            mRequestListenerRef.onFailure(response);
        }
    }

    /**
     * System errors are handled like ordinary errors; the listener sees only the raw response.
     */
    @Override
    public void onSystemError(int reqCode, MtopResponse response, Object handler) {
        if (mRequestListenerRef != null) {
            mRequestListenerRef.onFailure(response);
        }
    }
}
