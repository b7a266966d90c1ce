/*
 * Provides a Weex web component whose host view wraps an IQAPWebView built by WebViewBuilder and
 * handed back to WebViewPool on destroy. initComponentHostView creates the web view first. setUrl,
 * setAction and the pause, resume and result callbacks then drive it, skipping their work while
 * mUcWebView is null. In the other direction, the web view reports page start, page finish, title
 * and errors through the IQAPWebViewCallback methods. These become Weex events only when the page
 * has registered the matching event name. SSL errors raise a confirmation dialog in debuggable
 * builds.
 */
package com.taobao.qianniu.qap.app.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import lib.qap.core.base.QAPResources;
import lib.qap.core.base.container.web.WebViewBuilder;
import lib.qap.core.base.container.web.WebViewPool;
import qap.sdk.plugin.core.log.ErrorLog;
import lib.qap.core.base.util.UserAgentUtils;

import com.taobao.qianniu.qap.container.IPageContext;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.IQAPWebViewCallback;
import com.taobao.qianniu.qap.container.h5.SSLError;
import com.taobao.qianniu.qap.container.h5.SSLErrorDialogFragment;
import com.taobao.qianniu.qap.container.h5.SSLErrorHandler;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex web component backed by an {@link IQAPWebView}. For example:
 * <pre>
 * <web src="https://www.example.com/weex/index.js" />
 * </pre>
 */
@Component(lazyload = true)
public class QAPWebView extends WXWeb implements IQAPWxActivityStateListener, IQAPWebViewCallback {

    /**
     * Created in initComponentHostView and null before that, so callers that may run earlier check
     * it first.
     */
    public IQAPWebView mUcWebView;

    /**
     * Last non-empty URL passed to setUrl after the host view exists; it is read when the posted
     * load runs, not when the load was queued.
     */
    public String mSrc;

    public QAPWebView(WXSDKInstance instance, WXVContainer parent, String type, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, isLazy, basicComponentData);
    }

    public QAPWebView(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    /**
     * Returns the web view to the shared pool after the Weex component tear-down;
     * onActivityDestroy releases the same instance.
     */
    @Override
    public void destroy() {
        super.destroy();
        WebViewPool.getInstance().release(mUcWebView);
    }

    /**
     * The white FrameLayout wraps the web view's real view, so the component's host view is a
     * plain container. The page container is attached, and this component is registered as the web
     * view's callback, only when the instance is a QAPWXSDKInstance and the context is an
     * Activity.
     */
    @Override
    public View initComponentHostView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.WHITE);

        WXSDKInstance instance = getInstance();

        WebViewBuilder builder = new WebViewBuilder();
        builder.setActivity((Activity) context).setWebViewType(1);

        if (instance instanceof QAPWXSDKInstance && context instanceof Activity) {
            builder.setContainer(((QAPWXSDKInstance) instance).getContainer());
            builder.setCallback(this);
        }

        mUcWebView = builder.build();
        View v =  mUcWebView.getRealView();
        v.setTag(QAPResources.Ids.app_name, true);
        frameLayout.addView(v);

        return frameLayout;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        WebViewPool.getInstance().release(mUcWebView);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mUcWebView != null) {
            mUcWebView.onPause();
        }
    }

    /**
     * Not passed to super; only the web view receives the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUcWebView != null) {
            mUcWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mUcWebView != null) {
            mUcWebView.onResume();
        }
    }

    /**
     * Only type and errorMsg reach the event payload; extension is not sent. Nothing is built or
     * fired unless the page listens for error.
     */
    @Override
    public void onError(String type, String errorMsg, String extension) {
        if (getEvents().contains("error")) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("errorMsg", errorMsg);
            getInstance().fireEvent(getRef(), "error", params);
        }
    }

    /**
     * The payload carries the URL and both history flags exactly as the web view reports them.
     */
    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        if (getEvents().contains("pagefinish")) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            params.put("canGoBack", canGoBack);
            params.put("canGoForward", canGoForward);
            getInstance().fireEvent(getRef(), "pagefinish", params);
        }
    }

    @Override
    public void onPageStart(String url) {
        if (getEvents().contains("pagestart")) {
            Map<String, Object> params = new HashMap<>();
            params.put("url", url);
            getInstance().fireEvent(getRef(), "pagestart", params);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if (getEvents().contains("receivedtitle")) {
            Map<String, Object> params = new HashMap<>();
            params.put("title", title);
            getInstance().fireEvent(getRef(), "receivedtitle", params);
        }
    }

    /**
     * Progress updates are accepted and discarded; no event is fired for them.
     */
    @Override
    public void onProgressChanged(int newProgress) {

    }

    /**
     * Both custom-view hooks return false and do nothing with the view or the callback.
     */
    @Override
    public boolean onShowCustomView(View view, CustomViewCallback customViewCallback) {
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        return false;
    }


    /**
     * Only in debuggable APKs does this log the error with the Chrome version parsed from the user
     * agent and show SSLErrorDialogFragment. There, Cancel calls cancel() and Continue calls
     * proceed() on the handler, and each dismisses with state loss allowed so that a click after
     * the activity saved its state does not throw. In other builds the method returns without
     * calling the handler.
     */
    @Override
    public void onShowSslConfirmView(final SSLErrorHandler sslErrorHandler, SSLError sslError) {
        if (WXEnvironment.isApkDebugable()) {
            String userAgent = mUcWebView.getUserAgentString();
            String chromeVersion = UserAgentUtils.parseChromeVersion(userAgent);
            IPageContext pageContext = mUcWebView.getPageContext();
            String hintMsg = "onReceivedSslError(),chrome version:" + chromeVersion + " main url:" + mUcWebView.getUrl() + "  , sslError: " + sslError;
            ErrorLog.error(pageContext.getPluginId(), hintMsg);
            final SSLErrorDialogFragment dialog = new SSLErrorDialogFragment();
            dialog.setSslError(sslError).setWebViewVersion(chromeVersion);
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    sslErrorHandler.cancel();
                }
            });
            dialog.setContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    sslErrorHandler.proceed();
                }
            });
            // The web view's real context must be a FragmentActivity to reach the support fragment
            // manager.
            FragmentActivity activity = (FragmentActivity) mUcWebView.getRealContext();
            dialog.show(activity.getSupportFragmentManager(), "SSLErrorDialog");
        }

    }

    /**
     * Accepts goBack, goForward and reload. Any other string, an empty action, or a call before
     * the web view exists does nothing.
     */
    public void setAction(String action) {
        if (!TextUtils.isEmpty(action) && mUcWebView != null) {
            if (action.equals("goBack")) {
                mUcWebView.goBack();
            } else if (action.equals("goForward")) {
                mUcWebView.goForward();
            } else if (action.equals("reload")) {
                mUcWebView.reload();
            }
        }
    }

    /**
     * A src value is consumed here even when it converts to null, so WXWeb never sees src; other
     * keys fall through to WXWeb.
     */
    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "src":
                String url = WXUtils.getString(param, null);
                if (url != null) {
                    setUrl(url);
                }
                return true;
            default:
        }
        return super.setProperty(key, param);
    }

    /**
     * Empty URLs and calls made before the host view exists are dropped without storing mSrc. The
     * load is posted to the web view's queue and reads mSrc when it runs, so two quick calls with
     * a and then b both end up loading b.
     */
    @Override
    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (getHostView() == null) {
                return;
            }
            mSrc = url;
            if (mUcWebView != null) {
                mUcWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mUcWebView.loadUrl(mSrc);
                    }
                });
            }
        }
    }
}
