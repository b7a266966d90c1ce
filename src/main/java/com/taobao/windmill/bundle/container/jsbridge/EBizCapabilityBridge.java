/*
 * Passes four script calls, for collecting goods and favoring shops and for checking each status,
 * to the registered IWMLEBizService. Each call hands over the result of context.a_5() and the raw
 * parameters. All four methods follow one shape: look up the service, and if it is missing, reply
 * through callError with INVALID_OPERATION's code and a fixed message. Data from onSuccess goes to
 * context.b, a string failure is merged into its extra data and sent to context.a, and a Status
 * failure is sent to context.a with its payload. No state is kept, because the service is looked
 * up again on every call.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.service.IWMLEBizService;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class EBizCapabilityBridge extends ContainerBaseBridge {


    @JSBridgeMethod(uiThread = true)
    public void collectGoods(Map<String, Object> apiParams, final JSInvokeContext context) {
        // The service is looked up on each call rather than cached, so a service registered after
        // this bridge was created is still picked up.
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.collectGoods(context.a_5(), apiParams ,new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (context != null) {
                        context.b((Object) result);
                    }
                }

                @Override
                public void onFail(String code, String message, JSONObject extData) {
                    if (context != null) {
                        // A null extData becomes a fresh object so the keys can be added. A
                        // non-null one is changed in place and returned, and any code or message
                        // keys it already held are overwritten.
                        if (extData == null) {
                            extData = new JSONObject();
                        }
                        // The keys here are code and message, not the errorCode and errorMsg used
                        // by callError. A null code or message is stored as an empty string, so
                        // onFail(null, "x", null) replies with {code: "", message: "x"}.
                        extData.put("code", code == null ? "" : code);
                        extData.put("message", message == null ? "" : message);
                        context.a((Object) extData);
                    }

                }

                @Override
                public void onFail(Status status, Object message) {
                    if (context != null && context != null) {
                        // A Status failure skips the JSONObject wrapping and passes the status and
                        // its payload on as they are.
                        context.a(status ,message);
                    }
                }
            });
        } else {
            // This fallback is shared by all four methods. Its reply uses the errorCode and
            // errorMsg keys, unlike the code and message keys sent by the service failure path.
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void checkGoodsCollectedStatus(Map<String, Object> apiParams, final JSInvokeContext context) {
        // Same flow as collectGoods; only the service method called differs.
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            service.checkGoodsCollectedStatus(context.a_5(), apiParams ,new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (context != null) {
                        context.b((Object) result);
                    }
                }

                @Override
                public void onFail(String code, String message, JSONObject extData) {
                    if (context != null) {
                        if (extData == null) {
                            extData = new JSONObject();
                        }
                        extData.put("code", code == null ? "" : code);
                        extData.put("message", message == null ? "" : message);
                        context.a((Object) extData);
                    }

                }

                @Override
                public void onFail(Status status, Object message) {
                    if (context != null && context != null) {
                        context.a(status ,message);
                    }
                }
            });
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void favorShop(Map<String, Object> apiParams, final JSInvokeContext context) {
        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Same pattern again, this time calling favorShop on the service.
            service.favorShop(context.a_5(), apiParams ,new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (context != null) {
                        context.b((Object) result);
                    }
                }

                @Override
                public void onFail(String code, String message, JSONObject extData) {
                    if (context != null) {
                        if (extData == null) {
                            extData = new JSONObject();
                        }
                        extData.put("code", code == null ? "" : code);
                        extData.put("message", message == null ? "" : message);
                        context.a((Object) extData);
                    }

                }

                @Override
                public void onFail(Status status, Object message) {
                    if (context != null) {
                        context.a(status ,message);
                    }
                }
            });
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void checkShopFavoredStatus(Map<String, Object> apiParams, final JSInvokeContext context) {

        IWMLEBizService service = WMLServiceManager.getService(IWMLEBizService.class);
        if (service != null) {
            // Same pattern, calling checkShopFavoredStatus. Its failure replies carry the same
            // code and message keys with the same empty-string defaults.
            service.checkShopFavoredStatus(context.a_5(), apiParams ,new IWMLEBizService.IWMLEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (context != null) {
                        context.b((Object) result);
                    }
                }

                @Override
                public void onFail(String code, String message, JSONObject extData) {
                    if (context != null) {
                        if (extData == null) {
                            extData = new JSONObject();
                        }
                        extData.put("code", code == null ? "" : code);
                        extData.put("message", message == null ? "" : message);
                        context.a((Object) extData);
                    }

                }

                @Override
                public void onFail(Status status, Object message) {
                    if (context != null && context != null) {
                        context.a(status ,message);
                    }
                }
            });
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
