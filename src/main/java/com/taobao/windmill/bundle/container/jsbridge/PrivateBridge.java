/*
 * Attaches monitoring dimensions and measures, sent from page JavaScript, to the page shown on top
 * of the Router. The call is accepted only when the top fragment is a WMLBaseFragment whose page
 * id equals the pageId argument, so values sent by a page that is no longer on top are rejected
 * rather than recorded against another page.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.util.Log;

import androidx.fragment.app.Fragment;

import core.windmill.bundle.container.router.nav.Router;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class PrivateBridge extends ContainerBaseBridge {
    private static final String TAG = "PrivateBridge";

    @JSBridgeMethod(uiThread = true)
    public void addProperties(Map<String, Object> args, JSInvokeContext context) {
        if (args == null || args.isEmpty()) {
            callError(context, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if (context.getHost() instanceof IWMLContext) {
            Router router = ((IWMLContext) context.getHost()).getRouter();
            if (router == null) {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            Fragment topFragment = router.getTopFragment();
            if (topFragment instanceof WMLBaseFragment) {

                if (args.get("pageId") == null) {
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "缺少必要的字段pageId");
                    return;
                }

                // Compared with equals on the argument, so the match is exact and case-sensitive.
                String currentPageId = (String) args.get("pageId");
                if (currentPageId.equals(((WMLBaseFragment) topFragment).getPageId())) {
                    try {
                        // Both maps are optional: if neither is present nothing is added and
                        // success is still reported. When both are present dimensions go in first,
                        // and a failure in the measures step does not undo them.
                        if (args.get("dimensionValues") != null) {
                            ((WMLBaseFragment) topFragment).addMonitorDimension((Map) args.get("dimensionValues"));
                        }
                        if (args.get("measureValues") != null) {
                            ((WMLBaseFragment) topFragment).addMonitorMeasure((Map) args.get("measureValues"));
                        }
                        context.success((Object) null);
                    } catch (Exception e) {
                        Log.e(TAG, "dimensionValues parse error", e);
                        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "dimensionValues或measureValues类型转换失败");
                    }

                } else {
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "pageId与当前页面不匹配");
                }

            } else {
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "页面类型错误");
            }
        } else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

}
