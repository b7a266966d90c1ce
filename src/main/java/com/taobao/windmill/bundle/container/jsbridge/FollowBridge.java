/*
 * Connects script calls to the IWMLFollowService registered with WMLServiceManager. It can show or
 * hide a follow bar, and follow or unfollow using an appId read from the invocation context's
 * params. Each call builds an IWMLCallback: onSuccess hands the result to context.b, and onError
 * wraps the description in a map under message and replies with Status.FAILED, dropping the error
 * code. onProgress is ignored. Hiding the page also hides the bar, with no context, params or
 * callback passed. The bridge holds no state and looks the service up on every call.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.WMLServiceManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLFollowService;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理关注操作
 *
 */
public class FollowBridge extends ContainerBaseBridge {
    @JSBridgeMethod(uiThread = true)
    public void showFollowBar(JSONObject params, final JSInvokeContext context) {
        // showFollowBar needs a params object with a text key, and if either is missing it replies
        // Status.PARAM_ERR before touching the service. Only the key's presence is checked, so
        // text mapped to null still passes.
        if (params == null || !params.containsKey("text")) {
            context.a(Status.PARAM_ERR);
            return;
        }

        WMLServiceManager.getService(IWMLFollowService.class)
                .showFollowBar(context, params, new IWMLCallback() {
                    @Override
                    public void onSuccess(Object params) {
                        if(context != null) {
                            context.b(params);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorDesc) {
                        if (context != null) {
                            // The caller sees only {message: errorDesc} with Status.FAILED;
                            // errorCode is not passed on.
                            Map<String, Object> map = new HashMap<>();
                            map.put("message", errorDesc);
                            context.a(Status.FAILED, map);
                        }
                    }

                    @Override
                    public void onProgress(int status) {

                    }
                });

    }

    @JSBridgeMethod(uiThread = true)
    public void hideFollowBar(JSONObject params, final JSInvokeContext context) {

        // hideFollowBar has no parameter check, so params, even when null, reach the service as
        // received.
        WMLServiceManager.getService(IWMLFollowService.class)
            .hideFollowBar(context, params, new IWMLCallback() {
                @Override
                public void onSuccess(Object params) {
                    if(context != null) {
                        context.b(params);
                    }

                }

                @Override
                public void onError(String errorCode, String errorDesc) {
                    if (context != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("message", errorDesc);
                        context.a(Status.FAILED, map);
                    }
                }

                @Override
                public void onProgress(int status) {

                }
            });
    }

    @Override
    public void onPageHide() {
        // The base handling runs first. The bar is then hidden with all-null arguments, since no
        // script call is waiting for a reply.
        super.onPageHide();
        WMLServiceManager.getService(IWMLFollowService.class)
                .hideFollowBar(null, null, null);
    }

    /**
     * Unlike the bar methods, doFollow and unFollow have no uiThread = true on the annotation, and
     * they ignore their params argument.
     */
    @JSBridgeMethod
    public void doFollow(JSONObject params, final JSInvokeContext context) {
        // appId is read from context.params rather than from the params argument. A missing key
        // gives null, which is passed to the service as is.
        String appId = (String)context.params.get("appId");
        WMLServiceManager.getService(IWMLFollowService.class)
                .doFollow(context, appId, new IWMLCallback() {
                    @Override
                    public void onSuccess(Object params) {
                        if(context != null) {
                            context.b(params);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorDesc) {
                        if (context != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("message", errorDesc);
                            context.a(Status.FAILED, map);
                        }
                    }

                    @Override
                    public void onProgress(int status) {

                    }
                });
    }

    @JSBridgeMethod
    public void unFollow(JSONObject params, final JSInvokeContext context) {
        // Same appId lookup as in doFollow.
        String appId = (String)context.params.get("appId");
        WMLServiceManager.getService(IWMLFollowService.class)
                .unFollow(context, appId, new IWMLCallback() {
                    @Override
                    public void onSuccess(Object params) {
                        if(context != null) {
                            context.b(params);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorDesc) {
                        if (context != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("message", errorDesc);
                            context.a(Status.FAILED, map);
                        }
                    }

                    @Override
                    public void onProgress(int status) {

                    }
                });
    }

}
