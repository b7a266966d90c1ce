/*
 * Routes a hybrid web container's URL loads, resource requests and bridge calls, giving a
 * page-specific adapter held in a static field the first chance before the base adapter's
 * handling. shouldOverrideUrlLoading calls filterUrlLoading, which launches outside activities for
 * a few schemes and hosts, then asks the registered adapter, and finally checks whether the URL is
 * a login page. On the first such login page seen by an instance, a loading dialog is shown, the
 * load is stopped and an automatic login runs through one of two services. On success, the
 * redirect target is pulled from the login URL's query and loaded if the host whitelist accepts
 * it. Dialog state is static and weakly held, and all dialog work is posted to the main thread.
 */
package com.global.seller.center.foundation.plugin.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.taobao.windvane.webview.WVUIModel;
import android.text.TextUtils;
import android.view.View;

import lib.seller.app.base.plugin.web.CookieUtils;
import lib.seller.app.base.plugin.web.R;
import lib.seller.app.base.plugin.web.ssl.SslErrorChecker;
import lib.seller.app.base.plugin.web.intercept.RequestInterceptor;
import lib.seller.app.base.framework.ui.util.ContextComparator;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;
import lib.mobile.container.core.web.adapter.WebViewApiAdapterBase;
import core.widget.loading.dialog.LoadingDialog;
import com.framework.service.core.manager.ServiceManager;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.router.service.ServiceResultListener;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.foundation.session.IMainInterface;
import com.global.seller.center.foundation.session.IMainToPluginListener;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.taobao.qianniu.qap.adapter.IQAPWebViewAdapter;
import com.taobao.qianniu.qap.container.h5.IQAPWebView;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;
import com.uc.webview.export.internal.interfaces.IRequest;
import com.zalnotra.android.LazHostWhiteList;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用WebViewApiAdapter
 */
public class LazadaWebViewApiAdapter extends WebViewApiAdapterBase {
    public static final String TAG = "LazadaWebViewApiAdapter";
    /**
     * Static, so one registered adapter is shared by every instance; it is replaced through
     * setWebViewAdapter. A null value means only this class's own handling applies.
     */
    public static IQAPWebViewAdapter webViewAdapter;
    /**
     * Weakly held so the dialog and its Context can still be collected; only the main-thread
     * runnables below read or replace it.
     */
    public static WeakReference<LoadingDialog> progressDialogRef; // 弱引用持有loading弹窗
    /**
     * Both patterns are applied with find(), so they match anywhere in the URL; for example
     * ".../m/seller/login?redirect=x" matches the first one.
     */
    public static Pattern loginPathPattern = Pattern.compile("\\/m\\/seller\\/login");
    public static Pattern aliexpressLoginPattern = Pattern.compile("\\/login.aliexpress.com");
    /**
     * The login callbacks may arrive off the main thread, so dialog and WebView work is posted
     * through this handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Per-instance count of login attempts; it is only ever incremented in this class, so only the
     * first login page this instance detects starts an automatic login.
     */
    public int retryCount = 0;

    @Override
    public WVUIModel getWVUIModel(Context context, View webView) {
        return new LazadaWVUIModel(context, webView);
    }

    @Override
    public boolean SSLErrorProcess(String hostName) {
        // On API 21 and above the base handling is always used; below that, the base is used only
        // when the checker does not flag the host, and a flagged host returns true directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.SSLErrorProcess(hostName);
        }
        if (!SslErrorChecker.isSslError(hostName)) {
            return super.SSLErrorProcess(hostName);
        }
        return true;
    }

    /**
     * 若当前界面有自定义的IQAPWebViewAdapter，优先处理其自定义的方法
     *
     */
    @Override
    public IQAPWebViewAdapter.HybridCall getHybridCall(IQAPWebView webView, String method) {
        // 优先拦截
        if (null != webViewAdapter) {
            // A null result from the registered adapter falls through to the base lookup.
            IQAPWebViewAdapter.HybridCall hybridCall = webViewAdapter.getHybridCall(webView, method);
            if (null != hybridCall) {
                return hybridCall;
            }
        }
        return super.getHybridCall(webView, method);
    }

    @Override
    public boolean onRequestResource(IRequest req) {
        // Every resource request goes to the shared interceptor, and its answer is returned
        // unchanged.
        return RequestInterceptor.getInstance().intercept(req);
    }

    /**
     * 若当前界面有自定义的IQAPWebViewAdapter，优先处理其自定义的方法
     *
     */
    @Override
    public boolean shouldOverrideUrlLoading(IQAPWebView qapWebView, String url) {
        // 优先拦截
        if (null != webViewAdapter) {
            // True from the registered adapter ends handling at once; false continues to this
            // class's own filtering and then the base.
            boolean looping = webViewAdapter.shouldOverrideUrlLoading(qapWebView, url);
            if (looping) {
                return true;
            }
        }
        boolean filterUrl = filterUrlLoading(qapWebView, url);
        if (filterUrl) return true;
        return super.shouldOverrideUrlLoading(qapWebView, url);
    }


    /**
     * 先处理特殊scheme及域名，再交给自定义的IQAPWebViewAdapter处理
     *
     */
    @Override
    public boolean filterUrlLoading(IQAPWebView qapWebView, String url) {
        // Any exception in this block, such as a malformed intent URI or ActivityNotFoundException
        // when no app takes the intent, is printed and handling continues with the registered
        // adapter instead of returning true.
        try {
            if (url.startsWith("kbank.kplus")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The intent is pinned to one package, and NEW_TASK is needed because it starts
                // from the application context rather than an Activity.
                intent.setPackage("com.kasikorn.retail.mbanking.wap");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
                return true;
            }
            if (url.startsWith("lazada://")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
                return true;
            }
            if (url.startsWith("intent://")) {
                Context context = qapWebView.getContext();
                // Adding BROWSABLE and clearing the component and selector means the intent can
                // only resolve to activities that accept browsable intents, not to a component
                // named inside the page's URI.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                if (intent != null && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                return true;
            }

            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Hosts are compared exactly and case-sensitively; a match opens the URL with the
            // WebView's context, and true is returned even when that context is null.
            if (!TextUtils.isEmpty(host)){
               if ("c.lazada.sg".equals(host)
                       || "c.lazada.co.id".equals(host)
                       ||"c.zalnotra.com.my".equals(host)
                       ||"c.zalnotra.com.ph".equals(host)
                       ||"c.lazada.co.th".equals(host)
                       ||"c.lazada.vn".equals(host)){
                   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                   Context context = qapWebView.getContext();
                   if (context != null){
                       context.startActivity(intent);
                   }
                   return true;
               }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The registered adapter sees the URL only after the special schemes and hosts above have
        // been ruled out.
        if (null != webViewAdapter) {
            boolean filter = webViewAdapter.filterUrlLoading(qapWebView, url);
            if (filter) {
                return true;
            }
        }

        try {
            // The login-page check runs last, just before the base handling.
            if (handleSessionExpired(qapWebView, url)) {
                return true;
            }
        } catch (Exception e) {
            DebugLogger.warn(LZDLogBase.Module.QAP, "filterUrlLoading Method Exception: ", e.getMessage());
        }
        return super.filterUrlLoading(qapWebView, url);
    }




    /**
     * 拦截是否是登录页
     *
     */
    public static boolean isSessionExpired(String url) {
        try {
            // A null URL makes matcher() throw, which is caught here, so the method returns false.
            Matcher matcher = loginPathPattern.matcher(url);
            // 尝试在输入的字符串中寻找该模式
            boolean isExpiredUrl = matcher.find();
            if (isExpiredUrl) return true;
            return isAliexpressLoginUrl(url);
        } catch (Exception e) {
            DebugLogger.warn(LZDLogBase.Module.QAP, "", e.getMessage());
        }
        return false;
    }


    /**
     * Replaces the adapter for all instances; passing null clears it.
     */
    public static void setWebViewAdapter(IQAPWebViewAdapter webViewAdapter) {
        LazadaWebViewApiAdapter.webViewAdapter = webViewAdapter;
    }


    /**
     * 调用重新登录，处理重新登录后的交互
     *
     * @param qapWebView
     * @param url
     */
    public boolean handleSessionExpired(final IQAPWebView qapWebView, final String url) {
        // Returns true whenever the WebView is non-null and the URL is a login page, whether login
        // is started or the error page is shown; it returns false otherwise, including after a
        // caught exception.
        try {
            if (qapWebView != null && isSessionExpired(url)) {
                if (retryCount == 0) {
                    showProgressDialog(qapWebView.getRealContext());
                    qapWebView.stopLoading();

                    // The counter is raised before the asynchronous login starts, so a second
                    // login URL arriving while login is still running takes the error-page branch.
                    retryCount++;
                    DebugLogger.info(TAG, "session 过期，重新登录");
                    // The flag decides which of the two login services is used; both paths end in
                    // reloadAfterLogin on success.
                    boolean supportU4a = AppContextHolder.isSupportU4a();
                    if (supportU4a) {
                        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
                        if (loginService != null) {
                            loginService.autoLogin(new ServiceResultListener() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    DebugLogger.warn(TAG, "session 过期，重新登录失败");
                                    // On failure only the dialog is hidden, so the stopped page
                                    // stays as it is.
                                    hideProgressDialog();
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    DebugLogger.info(TAG, "session 过期，重新登录成功");
                                    // 重新登录成功，重新加载页面
                                    reloadAfterLogin(url, qapWebView);
                                }
                            });
                        }
                    } else {
                        IMainInterface mainInterface = QAPInstance.getInstance().getMainInterface();
                        if (mainInterface != null) {
                            try {
                                // The listener is a binder stub, so the call and its callbacks
                                // cross a process boundary, and the call itself can throw
                                // RemoteException.
                                mainInterface.doAutoLogin(new IMainToPluginListener.Stub() {
                                    @Override
                                    public void onSuccess() throws RemoteException {
                                        DebugLogger.info(TAG, "session 过期，重新登录成功");
                                        // 重新登录成功，重新加载页面
                                        reloadAfterLogin(url, qapWebView);
                                    }

                                    @Override
                                    public void onError(String code, String msg) {
                                        DebugLogger.warn(TAG, "session 过期，重新登录失败");
                                        hideProgressDialog();
                                    }
                                });
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    DebugLogger.info(TAG, "session 过期，重新登录次数：" + retryCount);
                    // Second and later login pages on this instance close the dialog and, for the
                    // UC-based WebView, load its error page instead of trying to log in again.
                    dismissProgressDialog();
                    try {
                        if (qapWebView instanceof QAPUCWebView) {
                            WVUIModel wvUiModel = ((QAPUCWebView) qapWebView).getWvUIModel();
                            wvUiModel.loadErrorPage();
                        }
                    } catch (Exception e) {
                        DebugLogger.error(TAG, e);

                    }
                }

                return true;
            }

        } catch (Exception e) {
            DebugLogger.error(TAG, e);
        }
        return false;
    }


    public static boolean isAliexpressLoginUrl(String url) {
        try {
            Matcher matcher = aliexpressLoginPattern.matcher(url);
            return matcher.find();
        } catch (Exception e) {
            DebugLogger.warn(LZDLogBase.Module.QAP, "", e.getMessage());
        }
        return false;
    }

    private String extractRedirectUrl(String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
            // 获取所有查询参数的名称
            Set<String> queryNames = uri.getQueryParameterNames();
            if (isAliexpressLoginUrl(url)) {
                for (String queryName : queryNames) {
                    // 遍历查询参数
                    if (StringChecker.matchesKey(queryName, "params")) {
                        return uri.getQueryParameter(queryName);
                    }
                }
            }
            for (String queryName : queryNames) {
                // 遍历查询参数
                // 检查参数名称是否为 "redirect"、"url" 或 "redirectUrl"
                if (StringChecker.matchesKey(queryName, "redirect") || StringChecker.matchesKey(queryName, "url") || StringChecker.matchesKey(queryName, "redirectUrl")) {
                    return uri.getQueryParameter(queryName);
                }
            }
        } catch (Exception e) {
            DebugLogger.warn(LZDLogBase.Module.QAP, "H5Controller", e.getMessage());
        }
        return null;
    }

    /**
     * Cookies are read on the calling thread before the post. On the main thread they are written
     * back through LZCookieManager before loadUrl, so the reloaded page carries the new session.
     */
    private void reloadAfterLogin(final String url, final IQAPWebView qapWebView) {
        DebugLogger.info(TAG, "重新登录成功，拦截的url：" + url);
        String redirectUrl = extractRedirectUrl(url);
        DebugLogger.info(TAG, "重新登录成功，跳转url：" + redirectUrl);
        // A null redirect from extractRedirectUrl is passed to the whitelist check as it is.
        final List cookies = CookieUtils.getCookies();
        // Only a page on a host the app trusts is loaded; any other redirect is dropped.
        final String finalUrl = LazHostWhiteList.matchWhiteList(redirectUrl) ? redirectUrl : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (finalUrl != null) {
                    LZCookieManager.setCookies(cookies);
                    qapWebView.loadUrl(finalUrl);
                } else {
                    DebugLogger.info(TAG, "onPageStart: cookie is null ");
                }
            }
        });
    }



    /**
     * A weakly held dialog is reused only when ContextComparator says it belongs to the same
     * context; otherwise the old one is dismissed and a new one is built, so no dialog is shown on
     * an earlier page's context.
     */
    public static void showProgressDialog(final Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadingDialog pd = null;
                    if (progressDialogRef != null) {//保证对同一个dialog操作
                        pd = progressDialogRef.get();
                    }
                    DebugLogger.info(TAG, "showProgressDialog.run1, " + pd);
                    if (pd != null && !ContextComparator.isSameContext(pd.getContext(), context)) {
                        pd.dismiss();
                        pd = null;
                    }
                    if (pd == null) {
                        pd = new LoadingDialog(context);
                        // The message is set only when the dialog is created; a reused dialog
                        // keeps its existing message.
                        pd.setMessage(R.string.lazada_login_loading);
                        progressDialogRef = new WeakReference<LoadingDialog>(pd);
                    }
                    DebugLogger.info(TAG, "showProgressDialog.run2, " + pd);
                    pd.show();
                    DebugLogger.info(TAG, "pd.show, " + pd);
                } catch (Exception e) {
                    DebugLogger.error(TAG, e);
                }
            }
        });
    }

    /**
     * The weak reference is left in place after dismissal, so a later showProgressDialog with the
     * same context reuses this dialog.
     */
    public static void dismissProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoadingDialog pd = null;
                    if (progressDialogRef != null) {
                        pd = progressDialogRef.get();
                    }
                    DebugLogger.info(TAG, "hideProgressDialog.run, " + pd);
                    // A null reference or an already collected dialog makes this a no-op.
                    if (pd != null) {
                        DebugLogger.info(TAG, "pd.dismiss" + pd);
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    DebugLogger.error(TAG, e);
                }

            }
        });
    }

    /**
     * Alias kept so the login callbacks and dismissProgressDialog end in the same posted
     * dismissal.
     */
    public static void hideProgressDialog() {
        dismissProgressDialog();
    }


}
