package common.windmill.runtime.bridge.web.context.windvane;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * The context of a bridge call that came from a web page: its answer goes back through the web
 * container's callback, as success when the status is SUCCESS, else as error.
 */
public class WVJSInvokeContext extends JSInvokeContext<IWVWebView> {
    public final WVCallBackContext callbackContext;

    /** A call from a mini app's page carries the app's id (in params) for the bridges. */
    public WVJSInvokeContext(IWVWebView webView, WVCallBackContext callbackContext) {
        super(webView);
        this.callbackContext = callbackContext;
        Context host = webView == null ? null : webView._getContext();
        // The app id is added only when the web view's context is a mini-app context.
        if (host instanceof IWMLContext) {
            params.put("appId", ((IWMLContext) host).getAppId());
        }
    }

    @Override
    public void onResponse(Map<String, Object> data) {
        // Any status other than SUCCESS, including none, is answered as error, with the map sent
        // as JSON text.
        if (status == Status.SUCCESS) {
            callbackContext.success(JSON.toJSONString(data));
        } else {
            callbackContext.error(JSON.toJSONString(data));
        }
    }

    @Override
    public void onInvoke(Map<String, Object> param) {
    }
}
