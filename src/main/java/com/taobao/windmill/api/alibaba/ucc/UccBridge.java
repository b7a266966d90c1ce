/*
 * Exposes three JavaScript methods: bind, trust login and unbind. Each rejects a missing site,
 * initializes the member SDK, then continues in an init callback that makes the UCC call and
 * reports through onFailCallback or the context's success. setUccDataProvider installs a provider
 * that fetches user tokens by RPC, and the init callbacks install it lazily when none is set.
 * Codes used: 1108 missing site, 1199 exception while starting, 1101 init failure, 1109 token
 * lookup failure.
 */
package com.taobao.windmill.api.alibaba.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;
import com.ali.user.open.core.model.RpcResponse;
import com.ali.user.open.core.service.RpcService;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class UccBridge extends JSBridge {

    /**
     * Sends a failure as code and message strings, so 1108 becomes "1108". A null context makes
     * this a no-op.
     */
    final void onFailCallback(JSInvokeContext jsInvokeContext, int code, String errorMsg) {
        if (jsInvokeContext != null) {
            Map<String, String> map = new HashMap<>();
            map.put("code", String.valueOf(code));
            map.put("message", errorMsg);
            jsInvokeContext.failed((Object) map);
        }
    }

    /**
     * Replaces any provider already on the service. The init callbacks call this only when
     * getUccDataProvider is null, which keeps an existing provider.
     */
    public static void setUccDataProvider() {
        UccService uccService = AliMemberSDK.getService(UccService.class);
        uccService.setUccDataProvider(new UccDataProvider() {
            @Override
            public void getUserToken(String iamToken, final MemberCallback<String> userCallback) {
                RpcRequest request = new RpcRequest();
                request.target = "mtop.alibaba.ucc.taobao.apply.usertoken";
                request.version = "1.0";
                request.NEED_ECODE = true;
                request.NEED_SESSION = true;

                RpcService rpcService = AliMemberSDK.getService(RpcService.class);
                rpcService.remoteBusiness(request, UserTokenModel.class, new RpcRequestCallbackWithCode() {
                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        UserTokenModel userTokenModel = (UserTokenModel) rpcResponse.returnValue;
                        // A response without a return value is handled like an RPC error: code
                        // 1109 with an empty message.
                        if (rpcResponse != null && rpcResponse.returnValue != null) {
                            String userToken = userTokenModel.userToken;
                            if (userCallback != null) {
                                userCallback.onSuccess(userToken);
                            }
                        } else {
                            if (userCallback != null) {
                                userCallback.onFailure(1109, "");
                            }
                        }
                    }

                    @Override
                    public void onSystemError(String s, RpcResponse rpcResponse) {
                        // System errors and business errors both map to 1109 with an empty
                        // message, and the RPC's own error text is not passed on.
                        if (userCallback != null) {
                            userCallback.onFailure(1109, "");
                        }
                    }

                    @Override
                    public void onError(String s, RpcResponse rpcResponse) {
                        if (userCallback != null) {
                            userCallback.onFailure(1109, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * Validates only params and site; the bind itself completes later in BindInitCallback, so this
     * method returns before the outcome is known.
     */
    @JSBridgeMethod(uiThread = true)
    public void uccBind(Map<String, Object> params, final JSInvokeContext jsInvokeContext) {
        try {
            //check site
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(jsInvokeContext, 1108, "site不能为空");
                return;
            }
            final String site = (String) params.get("site");
            AliMemberSDK.init(jsInvokeContext.getContext(), "taobao", new BindInitCallback(this, params, jsInvokeContext, site));
        } catch (Exception e) {
            // Only exceptions thrown synchronously become 1199, for example a non-String site
            // failing the cast above. Errors inside the later SDK callbacks are not caught here.
            onFailCallback(jsInvokeContext, 1199, "系统异常");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void uccTrustLogin(Map<String, Object> params, JSInvokeContext jsInvokeContext) {
        try {
            //check site
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(jsInvokeContext, 1108, "site不能为空");
                return;
            }

            // Unlike uccBind, the site is not extracted here; TrustLoginInitCallback reads it from
            // params after init.
            AliMemberSDK.init(jsInvokeContext.getContext(), "taobao", new TrustLoginInitCallback(this, params, jsInvokeContext));
        } catch (Exception e) {
            onFailCallback(jsInvokeContext, 1199, "系统异常");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void uccUnbind(final Map<String, Object> params, final JSInvokeContext jsInvokeContext) {
        try {
            //check site
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(jsInvokeContext, 1108, "site不能为空");
                return;
            }

            // As with trust login, the site is read from params later, in UnbindInitCallback.
            AliMemberSDK.init(jsInvokeContext.getContext(), "taobao", new UnbindInitCallback(this, params, jsInvokeContext));
        } catch (Exception e) {
            onFailCallback(jsInvokeContext, 1199, "系统异常");
        }
    }
    
}
