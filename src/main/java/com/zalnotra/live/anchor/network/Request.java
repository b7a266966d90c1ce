/*
 * Fluent wrapper over LazMtopRequest. toApi creates the request, addParams fills a JSONObject, and
 * sessionSensitive and localSession set flags on the mtop request. send then attaches the params,
 * starts a LazMtopClient and forwards its two callbacks to a NetworkListener.
 */
package com.zalnotra.live.anchor.network;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.common.network.LazAbsRemoteListener;
import com.zalnotra.live.common.network.LazMtopClient;
import com.zalnotra.live.common.network.LazMtopRequest;

import mtopsdk.mtop.domain.MtopResponse;

public class Request {

  public LazMtopRequest mtopRequest;
  public JSONObject params;

  public Request(LazMtopRequest mtopRequest) {
    this.mtopRequest = mtopRequest;
  }

  public interface NetworkListener {
    void onSuccess(JSONObject rawResult);

    void onFailure();
  }

  /**
   * Uses API version 1.0 by default.
   */
  public static Request toApi(String apiName) {
    return new Request(new LazMtopRequest(apiName, "1.0"));
  }

  public static Request toApi(String apiName, String apiVersion) {
    return new Request(new LazMtopRequest(apiName, apiVersion));
  }

  /**
   * Lets callers add optional params without breaking the chain; when the flag is false nothing is
   * stored, and params may stay null.
   */
  public Request addParams(String key, Object value, boolean needAddThisParams) {
    if (needAddThisParams) {
      addParams(key, value);
    }
    return this;
  }

  /**
   * Creates the JSONObject on first use; adding a key a second time replaces its earlier value.
   */
  public Request addParams(String key, Object value) {
    if (params == null) {
      params = new JSONObject();
    }
    params.put(key, value);
    return this;
  }

  public Request sessionSensitive() {
    mtopRequest.sessionSensitive = true;
    return this;
  }

  public Request localSession() {
    mtopRequest.localSession = true;
    return this;
  }

  /**
   * Params are attached only if at least one was added. A null listener is allowed and simply
   * drops the result; on error the MtopResponse and error code are discarded, so listeners learn
   * only that the call failed.
   */
  public Request send(final NetworkListener listener) {
    if (params != null) {
      mtopRequest.setRequestParams(params);
    }

    LazMtopClient client = new LazMtopClient(mtopRequest, new LazAbsRemoteListener() {
      @Override
      public void onResultSuccess(JSONObject dataObj) {
        if (listener != null) {
          listener.onSuccess(dataObj);
        }
      }

      @Override
      public void onResultError(MtopResponse mtopResponse, String errorCode) {
        if (listener != null) {
          listener.onFailure();
        }
      }
    });

    client.startRequest();

    return this;
  }

}
