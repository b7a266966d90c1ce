/*
 * Queries the same favorite-status API as CheckFavorClient but parses the full CheckFavorModel,
 * tips included, and parses it from failure bodies too. Both onError and onSuccess build an
 * AppResult and call the listener's onSuccess when the result is marked successful or carries a
 * model. An error response with a usable "data" object therefore still reaches onSuccess; only an
 * unsuccessful result with no model, or an exception, ends in onFailure. onSystemError keeps the
 * base behaviour.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import commons.windmill.base.runtime.network.request.favor.FavorParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.service.IWMLAppService;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class CheckFavorClientV2 extends AsyncMtopRequestClient<FavorParams, CheckFavorModel> {

    public CheckFavorClientV2(FavorParams favorParams, MtopRequestListener<CheckFavorModel> listener) {
        super(favorParams, listener);
    }

    @Override
    public String getApiName() {
        return "mtop.taobao.miniapp.is.my.favor";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }

    /**
     * Overrides the base error path, which would report failure without looking at the body.
     */
    @Override
    public void onError(int reqCode, MtopResponse response, Object handler) {
        if (mRequestListenerRef == null) {
            return;
        }

        try {
            IWMLAppService.AppResult appResult = buildResponse(response);
            CheckFavorModel jsonObject = (CheckFavorModel) appResult.data;
            // The test is an "or", so onSuccess can receive null when appResult.success is true
            // but no model was parsed; listeners must handle a null model.
            if (appResult.success || jsonObject != null) {
                mRequestListenerRef.onSuccess(jsonObject);
            } else {
                mRequestListenerRef.onFailure(response);
            }
        } catch (Exception e) {
            // Unlike the base class, the exception is not logged here.
            mRequestListenerRef.onFailure(response);
        }
    }

    @Override
    public void onSuccess(int reqCode, MtopResponse response, BaseOutDo result, Object handler) {
        if (mRequestListenerRef == null) {
            return;
        }

        try {
            IWMLAppService.AppResult appResult = buildResponse(response);
            CheckFavorModel jsonObject = (CheckFavorModel) appResult.data;
            // Same rule as onError: a successful result with a null model still goes to onSuccess.
            if (appResult.success || jsonObject != null) {
                mRequestListenerRef.onSuccess(jsonObject);
            } else {
                mRequestListenerRef.onFailure(response);
            }
        } catch (Exception e) {
            mRequestListenerRef.onFailure(response);
        }

    }

    public void request() {
        executeAysnc();
    }

    /**
     * Mirrors configSuccessResponse so an error body such as {"data":{"result":false}} still
     * yields a model; returns null for an empty body or empty "data".
     */
    @Override
    public CheckFavorModel configFailureResponse(String failureData) {
        if (TextUtils.isEmpty(failureData)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(failureData);

        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && !dataObject.isEmpty()) {
            // Turning the JSONObject back into text and parsing it again maps the fields onto
            // CheckFavorModel and its nested tip classes.
            return JSON.parseObject(dataObject.toJSONString(), CheckFavorModel.class);
        }
        return null;
    }

    @Override
    public CheckFavorModel configSuccessResponse(String successData) {
        if (TextUtils.isEmpty(successData)) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(successData);
        JSONObject dataObject = jsonObject.getJSONObject("data");
        if (dataObject != null && !dataObject.isEmpty()) {
            return JSON.parseObject(dataObject.toJSONString(), CheckFavorModel.class);
        }
        return null;
    }

}
