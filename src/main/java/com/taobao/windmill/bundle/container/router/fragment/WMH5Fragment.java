/*
 * Hosts one web page inside a Windmill container as a fragment. onCreate resolves the URL and a
 * timing logger. onCreateView lazily builds a WVUCWebView below a thin progress line and loads the
 * URL, and onViewCreated then installs the inner view and chrome clients that drive the progress
 * line, record performance marks and send other URLs to the container router. A network adapter
 * wraps the event handler of requests passing through it, so finished and failed requests are
 * logged under the app id. Lifecycle callbacks are forwarded to the web view and a PageLifecycle
 * object, and page performance is reported once, when the fragment is hidden or destroyed, before
 * the web view is torn down.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;
import common.windmill.core.bundle.container.launcher.MonitorExtra;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.global.seller.center.middleware.log.Logger;
import lib.windmill.support.container.page.util.PageLifecycle;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import lib.windmill.core.timing.TimingLogger;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.module.compat.WMLUCClient;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

/**
 * Fields are public and shared with the inner client classes, which read progressLine,
 * screenWidth, perfTracker and timingLogger directly; webView stays null until getWebView runs
 * with an attached activity, and becomes null again after onDestroy.
 */
public class WMH5Fragment extends WMLBaseFragment {
    public static final String TAG = "WMH5Fragment";
    /**
     * Set in onCreate from the page model's enter URL; onCreateView loads nothing while it is
     * null.
     */
    public String pageUrl = null;
    public WVUCWebView webView = null;
    public WMLUCClient ucClient = null;
    public WVUCWebViewClient webViewClient = null;
    public WVUCWebChromeClient chromeClient = null;
    /**
     * Width in pixels used as the 100% length of the progress line.
     */
    public int screenWidth;
    public View progressLine;
    /**
     * Copied from the page model and passed to page tracking on resume and when the page becomes
     * visible.
     */
    public boolean homePage;
    public PerformanceTracker perfTracker;
    public String appId;
    /**
     * For the first page this is the activity's own logger; for later pages it is a separate
     * logger seeded with the activity's marks.
     */
    public TimingLogger timingLogger;
    /**
     * Guard that makes monitorPerformance report at most once, although both onHiddenChanged and
     * onDestroy call it.
     */
    public boolean performanceReported;
    public PageLifecycle pageLifecycle;

    /**
     * Sends page timing to EventTracker, then builds a PERFORMANCE message of dimensions and
     * measures for LogReporter and, when ready, for the page lifecycle channel. The flag is set
     * only inside the timingLogger check, so with no logger nothing is sent and a later call tries
     * again.
     */
    private void monitorPerformance() {
        if (!performanceReported && timingLogger != null) {
            // The first page and later pages go to different reporters; a null page model counts
            // as a later page.
            if (mPageModel != null && mPageModel.isFirstPage) {
                EventTracker.PageReporter.reportFirstPage(getWMContainerContext(), timingLogger, getMonitorExtra());
            } else {
                EventTracker.PageReporter.reportAppPage(getWMContainerContext(), timingLogger, getMonitorExtra());
            }

            // The detailed message needs timing pairs; without them only the EventTracker report
            // above is sent, yet the flag is still set.
            if (timingLogger.getPairs() != null) {
                JSONObject dimensions = new JSONObject();
                JSONObject measures = new JSONObject();
                if (timingLogger.getMarks() != null) {
                    // Merge order sets precedence: timing marks go in first, then container extra
                    // dimensions overwrite equal keys, then the two process flags overwrite both.
                    dimensions.putAll(timingLogger.getMarks());
                }
                MonitorExtra extra = getMonitorExtra();
                if (extra != null && !extra.dimensions.isEmpty()) {
                    dimensions.putAll(extra.dimensions);
                }

                //增加 标识
                dimensions.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
                dimensions.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

                // Each timing pair becomes one measure, e.g. a pair named renderComplete with 840
                // gives measures.renderComplete = 840; launchTotal and then the extra measures are
                // put afterwards and win on equal keys.
                for (Pair<String, Long> pair : timingLogger.getPairs()) {
                    measures.put(pair.first, pair.second);
                }
                measures.put("launchTotal", timingLogger.getLaunchTotal());
                if (extra != null && !extra.measures.isEmpty()) {
                    measures.putAll(extra.measures);
                }

                // Read back from the merged dimensions, so it is null unless a mark or an extra
                // dimension supplied appType.
                String appType = dimensions.getString("appType");
                JSONObject msg = new JSONObject();
                msg.put("appType", appType);
                msg.put("dimension", dimensions);
                msg.put("measure", measures);
                msg.put("pageName", mPageModel.getPageName());

                LogReporter.Dispatcher.dispatch(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL, msg);

                // The JSON string is pushed to the page lifecycle only once it reports ready;
                // otherwise only LogReporter receives the message.
                if (pageLifecycle != null && pageLifecycle.isReady()) {
                    String msg2 = msg.toJSONString();
                    pageLifecycle.send(msg2);
                }
            }
            performanceReported = true;
        }
    }

    /**
     * Runs before onCreateView and fills pageUrl, homePage and timingLogger, which view setup and
     * reporting read later. PageLifecycle is created and initialised here so onStart, onPause and
     * the other callbacks can forward to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = WindmillConfig.getScreenWidth();
        pageLifecycle = new PageLifecycle(getContext());
        pageLifecycle.init();
        if (mPageModel != null) {
            pageUrl = mPageModel.getEnterPageUrl();
            homePage = mPageModel.isHomePage;
        }

        // The timing logger is set only when the host activity implements IWMLContext; otherwise
        // timingLogger stays null and no performance is reported.
        if (mPageModel != null && getActivity() instanceof IWMLContext) {
            TimingLogger tl = ((IWMLContext) getActivity()).getTimingLogger();
            if (mPageModel.isFirstPage) {
                timingLogger = tl;
            } else {
                timingLogger = new TimingLogger(3, "AppPage");
                timingLogger.addMarks(tl.getMarks());
            }
        }
    }

    /**
     * Builds a vertical layout with a 1 dp progress line on top and the web view below, loads
     * pageUrl, and marks the performance phases around the load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        progressLine = new View(getContext());
        progressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
        progressLine.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindmillConfig.dpToPx(1));
        layout.addView(progressLine, layoutParams);
        // Times getWebView; on a first call this includes building and configuring the web view,
        // and on later calls it only returns the cached one.
        long startTime = System.currentTimeMillis();
        WVUCWebView curWebView = getWebView();
        Logger.log(TAG + " init webview cost =" + (System.currentTimeMillis() - startTime));
        // webView is the field getWebView just filled, so this is false when no activity was
        // attached; then no tracker is made and nothing loads.
        if (pageUrl != null && webView != null) {
            initPerfTracker();
            if (perfTracker != null) {
                perfTracker.mark("pageFileLoaded");
                perfTracker.mark("createPageStart");
                perfTracker.mark("createViewStart");
                perfTracker.mark("pageStart");
            }

            // A null page model takes the first-page branch below.
            if (mPageModel != null && !mPageModel.isFirstPage) { //如果不是首页，则设置APP时间为0
                perfTracker.getParams().put("appLaunchTime", 0L);
                if (timingLogger != null) {
                    timingLogger.mark("pageFrameComplete");
                }
            } else { //首页，计算appLaunchTime
                if (getWMContainerContext() != null) {
                    // E.g. a tracker time of 5200 and an app init time of 4000 give appLaunchTime
                    // 1200; without a container context, neither this time nor the
                    // firstPageFrameComplete mark is recorded.
                    perfTracker.getParams().put("appLaunchTime", perfTracker.now() - getWMContainerContext().getAppPerfInitTime());
                    if (timingLogger != null) {
                        timingLogger.mark("firstPageFrameComplete");
                    }
                }
            }


            Logger.log(TAG + " loadUrl  " + "");
            // Called from onCreateView, which the fragment framework runs before onViewCreated
            // installs the Rap clients.
            webView.loadUrl(pageUrl);
            if (getWMContainerContext() != null) {
                // Render success is reported as soon as loading is requested, not when the page
                // finishes.
                getWMContainerContext().onRenderSuccess();
            }
        } else {
            TaoLog.d(TAG, "image urls is null");
        }
        // Added after the progress line so the line sits above the web view in the vertical
        // layout; a reused view is first detached from the layout of an earlier view.
        if (curWebView != null && curWebView.getParent() != null) {
            ((ViewGroup) curWebView.getParent()).removeView(curWebView);
        }
        layout.addView(curWebView);
        // createPageEnd and pageShown are marked when the view is built, before the page itself
        // finishes loading.
        if (perfTracker != null) {
            perfTracker.mark("createPageEnd");
            perfTracker.mark("pageShown");
        }
        return layout;
    }

    /**
     * Creates a fresh tracker on each call and copies the app id, template id, version, code
     * status and original URL from the container context, skipping any part whose source is null;
     * appId is also kept on the fragment.
     */
    private void initPerfTracker() {
        perfTracker = new PerformanceTracker();
        if (getWMContainerContext() != null) {
            appId = getWMContainerContext().getAppId();
            perfTracker.setAppId(appId);
            if (getWMContainerContext().getAppInfo() != null && getWMContainerContext().getAppInfo().appInfo != null) {
                perfTracker.setTemplateAppId(getWMContainerContext().getAppInfo().appInfo.templateAppId);
                perfTracker.setVersion(getWMContainerContext().getAppInfo().appInfo.version);
            }
            if (getWMContainerContext().getAppCode() != null) {
                if (getWMContainerContext().getAppCode().getStatus() != null) {
                    perfTracker.setStatus(getWMContainerContext().getAppCode().getStatus().toString());
                }
                perfTracker.setOrgUrl(getWMContainerContext().getAppCode().orgUrl);
            }
        }
    }

    /**
     * Hands the URL to the container router and returns true when a router exists; false tells the
     * caller nothing was opened. The webView argument is not used.
     */
    public boolean shouldOpenPage(WMLWebView webView, String url) {
        if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
            getWMContainerContext().getRouter().openPage(url);
            return true;
        }
        return false;
    }

    /**
     * Lazily creates and configures the web view once and caches it in webView; returns null while
     * no activity is attached. Because onDestroy clears the field, a call after destroy builds a
     * new view.
     */
    public WVUCWebView getWebView() {
        if (webView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            webView = new WVUCWebView(activity);
            // Appends a Windmill token to the default user agent; when the default is null, null
            // is set back unchanged.
            String ua = webView.getSettings().getUserAgentString();
            if (ua != null) {
                ua += " Windmill/" + 8;
            }
            webView.setUserAgentString(ua);
            // These only apply clients already stored in the fields, and null fields are skipped;
            // on first creation the Rap clients arrive later through onViewCreated.
            setWebViewClient(webViewClient);
            setChromeClient(chromeClient);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(param);
            // The UC client and its two listeners are set up only when no client exists yet.
            if (ucClient == null) {
                ucClient = new WMLUCClient(webView);
                ucClient.setEmptyScreenListener(new WMLUCClient.WMLUCClientEmptyScreenListener() {
                    @Override
                    public void onEmptyScreen(String url, Object emptyScreenInfo, String type) {
                        // Any empty-screen callback is reported as a weexPageEmpty event with the
                        // page model; the url, info and type arguments are not forwarded.
                        EventTracker.EventReporter.reportEvent(getWMContainerContext(), "weexPageEmpty", null, mPageModel);
                    }
                });

                ucClient.setT2Listener(new WMLUCClient.WMLUCClientT2Listener() {
                    @Override
                    public void onT2Get(String url, String t2Info) {
                        try {
                            if (perfTracker != null) {
                                // The T2 value arrives as text, e.g. "350" is stored as 350L under
                                // uct2; a null or non-numeric value throws inside the try and is
                                // dropped.
                                perfTracker.getParams().put("uct2", Long.valueOf(t2Info));
                            }
                        } catch (Exception e) {
                            // 忽略无法解析的t2值
                        }
                    }
                });
                // getUCExtension may return null, in which case the UC client is created but not
                // attached.
                UCExtension ext = webView.getUCExtension();
                if (ext != null) {
                    ext.setClient(ucClient);
                }
            }

            // The custom network adapter is installed only when the config enables it and the
            // view's core type is not 2; the static UCCore call receives a TrackingNetworkAdapter
            // built from the application context with "windmill" as its second argument.
            if (WindmillConfig.isThirdNetworkEnabled() && webView.getCurrentViewCoreType() != 2) {
                UCCore.setThirdNetwork(new TrackingNetworkAdapter(getContext().getApplicationContext(), "windmill"), new AliNetworkDecider());
            }
        }
        return webView;
    }

    /**
     * Network adapter that swaps a request's event handler for a TrackingEventHandler before
     * passing the call to AliNetworkAdapter, so completion and failure can be logged with the
     * request URL.
     */
    public class TrackingNetworkAdapter extends AliNetworkAdapter {
        public TrackingNetworkAdapter(Context context) {
            super(context);
        }

        public TrackingNetworkAdapter(Context context, String ua) {
            super(context, ua);
        }

        @Override
        public IRequest formatRequest(EventHandler eventHandler, String url, String method, boolean external, Map<String, String> headers, Map<String, String> params, Map<String, String> cookies, Map<String, byte[]> bodys, long timeout, int responseType, int cachingType) {
            // The instanceof check keeps a handler from being wrapped twice when a request passes
            // through more than one of these entry points, which would log each outcome twice.
            return super.formatRequest(eventHandler instanceof TrackingEventHandler ? eventHandler : new TrackingEventHandler(eventHandler, url), url, method, external, headers, params,
                    cookies, bodys, timeout, responseType, cachingType);
        }

        @Override
        public boolean requestURL(EventHandler eventHandler, String url, String method, boolean external, Map<String, String> headers, Map<String, String> params, Map<String, String> cookies, Map<String, byte[]> bodys, long timeout, int responseType, int cachingType) {
            return super.requestURL(eventHandler instanceof TrackingEventHandler ? eventHandler : new TrackingEventHandler(eventHandler, url), url, method, external, headers, params, cookies,
                    bodys, timeout, responseType, cachingType);
        }

        @Override
        public boolean sendRequest(IRequest request) {
            // The cast requires every request given to this adapter to be an AliRequestAdapter;
            // the URL for a new wrapper comes from the request itself.
            AliRequestAdapter adapter = (AliRequestAdapter) request;
            adapter.setEventHandler(adapter.getEventHandler() instanceof TrackingEventHandler ?
                    adapter.getEventHandler() : new TrackingEventHandler(adapter.getEventHandler(), request.getUrl()));
            return super.sendRequest(request);
        }

        /**
         * Forwards every callback unchanged to the wrapped handler, and after endData or error it
         * also adds an H5 log entry keyed by the fragment's app id.
         */
        public class TrackingEventHandler implements EventHandler {
            public EventHandler delegate;
            public String requestUrl;

            public TrackingEventHandler(EventHandler delegate, String requestUrl) {
                this.delegate = delegate;
                this.requestUrl = requestUrl;
            }

            @Override
            public void setRequest(IRequest iRequest) {
                delegate.setRequest(iRequest);
            }

            @Override
            public void status(int i, int i1, int i2, String s) {
                delegate.status(i, i1, i2, s);
            }

            @Override
            public void headers(Map<String, List<String>> map) {
                delegate.headers(map);
            }

            @Override
            public void headers(Object o) {
                delegate.headers(o);
            }

            @Override
            public void data(byte[] bytes, int i) {
                delegate.data(bytes, i);
            }

            @Override
            public void certificate(SslCertificate sslCertificate) {
                delegate.certificate(sslCertificate);
            }

            @Override
            public boolean handleSslErrorRequest(SslError sslError) {
                return delegate.handleSslErrorRequest(sslError);
            }

            @Override
            public boolean isSynchronous() {
                return delegate.isSynchronous();
            }

            @Override
            public int getNetworkEngin() {
                return delegate.getNetworkEngin();
            }

            @Override
            public void setNetworkEngin(int i) {
                delegate.setNetworkEngin(i);
            }

            @Override
            public void endData() {
                // The delegate is notified before anything is logged; no log is written while
                // mContext is null.
                delegate.endData();
                if (WMH5Fragment.this.mContext != null) {
                    WMLLogUtils.H5LogHelper.logH5(Log.DEBUG, WMH5Fragment.this.mContext.getAppId(), "SUCCESS_AJAX", "", "url", requestUrl);
                }
            }

            @Override
            public void error(int i, String s) {
                delegate.error(i, s);
                if (WMH5Fragment.this.mContext != null) {
                    // The error code is folded into the tag, e.g. code 404 gives FAIL_AJAX404,
                    // with the message as the detail.
                    WMLLogUtils.H5LogHelper.logH5(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_AJAX" + i, s, "url", requestUrl);
                }
            }

            @Override
            public int getResourceType() {
                return delegate.getResourceType();
            }

            @Override
            public void setResourceType(int i) {
                delegate.setResourceType(i);
            }
        }
    }

    /**
     * Stores a non-null client and applies it to the view if one exists. A null argument leaves
     * both the field and the view unchanged, so a client set before the view exists is applied
     * when getWebView builds it.
     */
    private void setWebViewClient(WVUCWebViewClient client) {
        if (client != null) {
            this.webViewClient = client;
            if (this.webView != null) {
                this.webView.setWebViewClient(webViewClient);
            }
        }
    }

    /**
     * Web view client installed in onViewCreated. It shows and hides the progress line, records
     * load-complete timing, logs load and SSL failures, and sends navigation to other URLs through
     * the container router.
     */
    public class RapWebViewClient extends WVUCWebViewClient {
        public RapWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressLine != null) {
                showProgressLine(true);
                ViewGroup.LayoutParams params = progressLine.getLayoutParams();
                // Starts the line at 1% of the screen width, e.g. 1080 px gives (int) 10.8 = 10
                // px.
                params.width = (int) (screenWidth * 0.01);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.log(WMH5Fragment.TAG + " loadUrl onPageFinished " + url);
            super.onPageFinished(view, url);
            if (progressLine != null) {
                showProgressLine(false);
            }
            perfTracker.mark("pageLoaded");

            perfTracker.mark("allFinished");
            // The timing logger gets pageName and renderComplete and is flushed on each finished
            // load, a reload included.
            if (timingLogger != null && mPageModel != null) {
                timingLogger.putProperty("pageName", mPageModel.getPageName());
                timingLogger.mark("renderComplete");
                timingLogger.flush();
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (getWMContainerContext() != null) {
                // The container's progress indicator is hidden, and the failure is logged with the
                // error code in its tag, e.g. code -2 gives FAIL_-2, with the failing URL as
                // detail.
                getWMContainerContext().hideProgress();
            }
            WMLLogUtils.H5LogHelper.logH5(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_" + errorCode, description,
                    "url", failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Handling of the SSL error itself is left to the superclass call; this override only
            // hides the progress indicator and logs FAIL_SSL_ followed by the primary error code.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (getWMContainerContext() != null) {
                getWMContainerContext().hideProgress();
            }
            WMLLogUtils.H5LogHelper.logH5(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_SSL_" + sslError.getPrimaryError(), "",
                    "url", sslError.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A request for the URL already shown stays with the default handling. Any other URL
            // is opened as a new page by the router, and returning true stops this view from
            // loading it; without a router, the view handles it itself.
            if (!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().equals(url)) {
                return super.shouldOverrideUrlLoading(webView, url);
            } else if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                getWMContainerContext().getRouter().openPage(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }

    /**
     * Same null rule as setWebViewClient: a null client changes nothing.
     */
    private void setChromeClient(WVUCWebChromeClient client) {
        if (client != null) {
            this.chromeClient = client;
            if (this.webView != null) {
                this.webView.setWebChromeClient(chromeClient);
            }
        }
    }

    /**
     * Only switches between GONE and VISIBLE; a line that is INVISIBLE is left as it is by both
     * branches.
     */
    private void showProgressLine(boolean show) {
        if (show) {
            if (progressLine.getVisibility() == View.GONE) {
                progressLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressLine.getVisibility() == View.VISIBLE) {
                progressLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chrome client installed in onViewCreated that logs JavaScript console errors and sizes the
     * progress line to the load progress.
     */
    public class RapWebChromeClient extends WVUCWebChromeClient {
        public RapWebChromeClient() {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && mWebView != null) {
                if (WMH5Fragment.this.mContext != null) {
                    WMLLogUtils.H5LogHelper.logH5(Log.WARN, WMH5Fragment.this.mContext.getAppId(), "FAIL_CONSOLE",
                            consoleMessage.lineNumber() + consoleMessage.message(), "url", mWebView.getUrl());
                }
            }
            // Every message, logged or not, still goes to the superclass.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressLine != null) {
                ViewGroup.LayoutParams params = progressLine.getLayoutParams();
                // Width is screenWidth scaled by progress, e.g. 1080 px at 45 gives 486 px; at 100
                // the line is hidden, and at 0 it is shown again for a new load.
                params.width = (int) ((float) screenWidth * newProgress / 100f);
                progressLine.setLayoutParams(params);
                if (newProgress == 100) {
                    showProgressLine(false);
                } else if (newProgress == 0) {
                    showProgressLine(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the web view only, without calling super; results arriving after onDestroy
        // are dropped because webView is null then.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    public void onAttach(Context context) {
        Logger.log(TAG + " onAttach  ");
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();
        // PageLifecycle follows the fragment's start and stop, after the base class has run.
        if (pageLifecycle != null) {
            pageLifecycle.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageLifecycle != null) {
            pageLifecycle.stop();
        }
    }

    @Override
    public INavBarBridge getNavBar() {
        return null;
    }

    /**
     * h5界面不处理back事件
     */
    @Override
    public boolean onBack() {
        return false;
    }

    public boolean onBackPressed() {
        // Back first walks the web view's history; false lets the caller handle back once there is
        // no earlier page. getWebView may build a new view here if none is cached.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Both onPause and onResume notify the web view and the page lifecycle before calling the
        // base class.
        if (webView != null) {
            webView.onPause();
        }
        if (pageLifecycle != null) {
            pageLifecycle.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (pageLifecycle != null) {
            pageLifecycle.resume();
        }
        super.onResume();
        // Page tracking runs only when this fragment and its parent are visible.
        if (isVisibleWithParent()) {
            EventTracker.trackFragment(this, mContext);
            EventTracker.trackPage(getActivity(), mContext, pageUrl, homePage);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming visible tracks the page as onResume does. Becoming hidden sends the one-time
        // performance report, so for a page hidden before it is destroyed, onDestroy adds nothing.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isVisibleWithParent()) {
                EventTracker.trackFragment(this, mContext);
                EventTracker.trackPage(getActivity(), mContext, pageUrl, homePage);
            }
        } else {
            monitorPerformance();
        }
    }

    @Override
    public void reload() {
        super.reload();
        // Reloads through getWebView, which builds a view if none is cached.
        getWebView().reload();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Rap clients are created here, after onCreateView built the web view, and the setters
        // pass them straight to it, replacing any clients stored earlier.
        setChromeClient(new RapWebChromeClient());
        setWebViewClient(new RapWebViewClient(getContext()));
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: performance is reported while the page model and logger are
        // intact, the interactable time is read before the web view is destroyed, the close report
        // follows, and only then is the view detached and destroyed.
        monitorPerformance();


        if (perfTracker != null) {
            perfTracker.mark("pageClosed");
            // interactable
            try {
                if (webView != null && webView.wvaitManager != null && webView.wvaitManager.time_H5Pages > 0) {
                    // interactable is the H5 interactive time minus the tracker's creation time,
                    // e.g. 3400 - 2000 = 1400; any error while reading it is swallowed so teardown
                    // continues.
                    perfTracker.getParams().put("interactable", webView.wvaitManager.time_H5Pages - perfTracker.getCreateTime());
                }
            } catch (Throwable t) {
            }
        }
        // The close report gets a page object carrying only the URL, the tracker and an empty page
        // name, reported as SUCCESS with app type WEEX.
        WMLPageObject pageObject = new WMLPageObject() {
            @Override
            public String getPageName() {
                return "";
            }
        };

        pageObject.pageUrl = pageUrl;
        pageObject.performanceTracker = perfTracker;

        EventTracker.PageReporter.reportClosed(getWMContainerContext(), pageObject,
                "SUCCESS", "", "", WMLAppType.WEEX.toString());

        // The view is hidden, emptied, detached from its parent and destroyed, then the field is
        // cleared so later getWebView calls do not return the destroyed view.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        if (pageLifecycle != null) {
            pageLifecycle.destroy();
        }
        try {
            // An exception from the base class is logged by its message rather than thrown to the
            // caller.
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }

    }
}
