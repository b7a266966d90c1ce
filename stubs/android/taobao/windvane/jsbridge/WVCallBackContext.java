// Stand-in for the maker's hybrid web container (outside code): the answer channel of one plugin call. Answers go to the
// caller's success/fail receivers; events go to the web view.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

/**
 * Answers reach only the success and fail receivers given to the constructor, and are dropped when
 * there are none, whereas the container also hands each answer to the page's JavaScript callback
 * through the web view.
 */
public class WVCallBackContext {
    private IWVWebView webview;
    private String token;
    private String objectName;
    private String methodName;
    private IJsApiSucceedCallBack mSucceedCallBack;
    private IJsApiFailedCallBack mFailedCallBack;

    public WVCallBackContext(IWVWebView webview) {
        this.webview = webview;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName) {
        this(webview);
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public WVCallBackContext(IWVWebView webview, String token, String objectName, String methodName,
                             IJsApiSucceedCallBack succeedCallBack, IJsApiFailedCallBack failedCallBack) {
        this(webview, token, objectName, methodName);
        mSucceedCallBack = succeedCallBack;
        mFailedCallBack = failedCallBack;
    }

    public IWVWebView getWebview() {
        return webview;
    }

    public void setWebview(IWVWebView webview) {
        this.webview = webview;
    }

    public String getToken() {
        return token;
    }

    public void success() {
        success(WVResult.RET_SUCCESS);
    }

    public void success(WVResult result) {
        if (result != null) {
            result.setSuccess();
            success(result.toJsonString());
        } else {
            success();
        }
    }

    public void success(String result) {
        if (mSucceedCallBack != null) {
            mSucceedCallBack.succeed(result);
        }
    }

    public void successAndKeepAlive(String result) {
        success(result);
    }

    public void error() {
        error(WVResult.RET_FAIL);
    }

    public void error(WVResult result) {
        error(result != null ? result.toJsonString() : WVResult.RET_FAIL.toJsonString());
    }

    public void error(String result) {
        if (mFailedCallBack != null) {
            mFailedCallBack.fail(result);
        }
    }

    public void fireEvent(String eventName) {
        fireEvent(eventName, "{}");
    }

    public void fireEvent(String eventName, String eventParam) {
        if (webview != null) {
            webview.fireEvent(eventName, eventParam);
        }
    }
}
