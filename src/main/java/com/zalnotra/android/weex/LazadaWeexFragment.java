/*
 * Hosts a Weex page in a fragment. It reads the page URL from the arguments, picks the template
 * URL to render, checks it against the host whitelist and renders it through a Weex SDK instance.
 * It falls back to an embedded web view when the engine is not ready, the template URL is empty or
 * off the whitelist, rendering fails, or a 20-second timeout fires. Loading waits for both
 * onActivityCreated and the engine-init callback registered in onCreate, and whichever comes last
 * calls loadPage. A main-looper Handler with this fragment as its callback drives both the timed
 * progress bar and the timeout, and an AtomicBoolean decides whether a queued timeout still
 * counts. Lifecycle events are forwarded to the SDK instance, the web view and an analyzer
 * delegate, page views and render results go to the analytics tracker and app monitor, and
 * activity and permission results are rebroadcast locally.
 */
package com.zalnotra.android.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.WVCookieManager;
import android.taobao.windvane.config.WVCommonConfig;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.aliweex.bundle.UrlValidate;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.aliweex.plugin.MtopPreloader;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.android.material.appbar.AppBarLayout;
import com.zalnotra.android.LazHostWhiteList;
import com.zalnotra.android.LazWhiteListMonitor;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.compat.navigation.LazToolbarDefaultListener;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.android.weex.constant.Constant;
import com.zalnotra.android.weex.delegate.LazadaWXAnalyzerDelegate;
import com.zalnotra.android.weex.listener.AbstractLazadaRenderListener;
import com.zalnotra.android.weex.listener.LazadaComponentObserver;
import com.zalnotra.android.weex.navigationbar.BackEventUtils;
import com.zalnotra.android.weex.ui.SearchViewContainer;
import com.zalnotra.android.weex.utils.Utils;
import com.zalnotra.android.weex.web.LazadaWVUCWebChromeClient;
import com.zalnotra.nav.Nav;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.basic.WXBasicComponent;
import com.uc.webview.export.WebView;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements Handler.Callback so the main-looper handler built in onCreate routes both timeout and
 * progress messages to handleMessage; allowBackPressed and setActionBarEvent serve the other two
 * interfaces.
 */
public final class LazadaWeexFragment extends LazBaseFragment implements Handler.Callback, LazadaBackPressHandler, LazadaToolbar {
    private static final String TAG = "lzd.weex";
    private View mRootView;
    private FrameLayout mWeexContentView;
    private WXSDKInstance mWXSDKInstance;
    private RenderContainer mRenderContainer;
    private ContentLoadingProgressBar mProgress;
    private LazToolbar mToolbar;
    private AppBarLayout app_bar_layout;
    private SearchViewContainer mSearchContainer;    //搜索框
    /**
     * Captured in onAttach and used in place of getActivity() by many methods, including onCreate,
     * so it must be set before onCreate runs, which the fragment lifecycle ensures.
     */
    private Activity mCurrentActivity = null;
    /**
     * Set from the wx_navbar_transparent argument in loadPage; when true, updateAppbar lays the
     * content under a transparent app bar.
     */
    private boolean mAppbarTransparent = false;
    private HandlerThread mTimeoutThread;
    private Handler mTimeOutHandler;
    private static final int MSG_CHECK_TIME_OUT = 1;
    private static final int MSG_PROGRESS_UPDATE = 2;
    private static final int PROGRESS_MAX_VALUE = 100;
    /**
     * Math.round of a whole number leaves it unchanged, so the slow and fast progress ticks are
     * 400 ms and 100 ms.
     */
    private static final long SLOW_DELAY_MILLIS = Math.round(400);
    private static final long FAST_DELAY_MILLIS = Math.round(100);
    private String mPageName;   //pageName
    /**
     * Crash-report URL: startRenderMontor sets it to mCurrentOriUrl and appends an activity query
     * parameter; onResume uses equality with mCurrentOriUrl to tell whether that suffix is still
     * missing.
     */
    private String motuCurrentActivityUploadUrl = null;

    /**
     * True only while a render timeout is armed; sendTimeout sets it, resetTimeout and the timeout
     * message clear it, and handleMessage degrades only if it was still true.
     */
    private AtomicBoolean timeout = new AtomicBoolean(false);
    private LazadaWXAnalyzerDelegate mWxAnalyzerDelegate;
    /**
     * Last state reported by the engine-init callback; 2 is the only value on which a page load
     * starts.
     */
    private int mWeexInitState;
    /**
     * Result of WXSDKEngine.isInitialized() at the last initSDKInstance call; gates the pause,
     * start and stop forwarding to the SDK instance.
     */
    private boolean isWeexInitialized = false;
    /**
     * Set when the page falls back to the web view; getTopUrl and pageDisappear branch on it, and
     * onCreateView clears it.
     */
    private volatile boolean hasDegrade = false;
    /**
     * Makes onActivityCreated load only once and tells the init callback whether the arguments are
     * ready; onDestroy clears it.
     */
    private volatile boolean mCreated = false;
    /**
     * Set together with loadPageBundle when onActivityCreated runs before the engine reports state
     * 2, so the init callback can load the page later.
     */
    private boolean needLoadPage = false;
    private Bundle loadPageBundle;

    /**
     * Both receivers just call reload(); the refresh one is registered only in debuggable builds,
     * and the same check guards its unregistering in onDestroy.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    private final BroadcastReceiver mReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    /**
     * Template URL handed to the renderer, possibly rewritten by the scheme switch or
     * MtopPreloader.preload; mCurrentOriUrl keeps the URL the page was opened with.
     */
    private String mCurrentRenderUrl;
    private String mCurrentOriUrl;
    private LazadaNavigationHandler mLazadaNavigationHandler;
    /**
     * Value of the _p_f_ query parameter of the render URL; pageDisappear compares it with wv.
     */
    private String mFrom;

    private View mErrorVeiw;
    private TextView mErrorDescVeiw;
    private ImageView mErrorImageView;
    private Button mErrorButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first call per instance starts loading; later calls keep the existing page.
        if (!mCreated) {
            hideErrorView();
            showProgress();

            // If the engine already reported state 2 the arguments load now; otherwise they are
            // stashed and the callback registered in onCreate loads them once that state arrives.
            if (mWeexInitState == 2) {
                LLog.i(TAG, "load page directly");
                loadPage(getArguments());
            } else {
                LLog.e(TAG, "need load page after finishing weex init");
                needLoadPage = true;
                loadPageBundle = getArguments();
            }

            upLoadWeexStatus("WeexPageEnter");
            mCreated = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mWvucWebView) {
            mWvucWebView.onActivityResult(requestCode, resultCode, data);
        }
        // Copies the result Intent with its extras so the broadcast carries the same data plus
        // both codes; a null result yields an Intent holding only the action and codes.
        Intent broadcastIntent = data == null ? new Intent() : new Intent(data);
        broadcastIntent.setAction("actionActivityResult");
        broadcastIntent.putExtra("requestCode", requestCode);
        broadcastIntent.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mCurrentActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArgsFromActivity();
        // The callback may fire before or after onActivityCreated; it loads only when the state is
        // 2, a load is pending and the fragment is created, and clears needLoadPage first so a
        // repeated state 2 does not load twice.
        LazadaWeexAndWindVaneInit.initWeex(LazGlobal.sApplication, new WeexInitCallBack() {
            @Override
            public void onInitStateUpdate(int state) {
                mWeexInitState = state;
                if (2 == mWeexInitState && needLoadPage && mCreated) {
                    needLoadPage = false;
                    loadPage(loadPageBundle);
                }
                LLog.i(TAG, String.format("weex init state:%d,is create:%s needload page:%s",
                        state, needLoadPage, mCreated));
            }
        });
        WVCommonConfig.commonConfig.packageAppStatus = 2;
        mWxAnalyzerDelegate = new LazadaWXAnalyzerDelegate(mCurrentActivity);
        mWxAnalyzerDelegate.onCreate();
        mTimeoutThread = new HandlerThread("timeout-thread");
        mTimeoutThread.start();
        // Bound to the main looper, so handleMessage runs on the main thread and may touch the
        // progress bar and the web view directly.
        mTimeOutHandler = new Handler(Looper.getMainLooper(), this);
        // Receivers are registered on the activity captured in onAttach and unregistered from that
        // same activity in onDestroy.
        if (WXEnvironment.isApkDebugable()) {
            mCurrentActivity.registerReceiver(mRefreshReceiver, new IntentFilter(Constant.DEBUG_INSTANCE_REFRESH));
        }
        mCurrentActivity.registerReceiver(mReloadReceiver, new IntentFilter("INSTANCE_RELOAD"));
        // Enables onCreateOptionsMenu so the SDK instance can add its own menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused, so a view recreated after onDestroyView keeps
        // its content and toolbar; only hasDegrade is reset each time.
        if (mRootView == null) {
            int resId = R.layout.lazada_web_fragment;
            mRootView = inflater.inflate(resId, container, false);
            mWeexContentView = (FrameLayout) mRootView.findViewById(R.id.lazada_web_fragmnet_content);
            mProgress = (ContentLoadingProgressBar) mRootView.findViewById(R.id.lazada_weex_loading_progress);
            app_bar_layout = (AppBarLayout) mRootView.findViewById(R.id.app_bar_layout);
            mSearchContainer = new SearchViewContainer(mRootView);
            initToolbar();
            mErrorVeiw = mRootView.findViewById(R.id.lazada_error_page);
            mErrorDescVeiw = (TextView) mRootView.findViewById(R.id.lazada_error_desc);
            mErrorImageView = (ImageView) mRootView.findViewById(R.id.lazada_error_image);
            mErrorButton = (Button) mRootView.findViewById(R.id.lazada_error_button);
        }
        hasDegrade = false;
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Pending timeout and progress messages are dropped first so none reaches handleMessage
        // while the views are torn down.
        if (null != mTimeOutHandler) {
            mTimeOutHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTimeoutThread) {
            mTimeoutThread.quit();
        }
        // Each cleanup group has its own try block, so a failure in one still lets receivers be
        // unregistered and super.onDestroy run.
        try {
            destroySDKInstance();

            destroyUcWebview();

            if (null != mWeexContentView) {
                mWeexContentView.removeAllViews();
                mWeexContentView = null;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (null != mReloadReceiver) {
                mCurrentActivity.unregisterReceiver(mReloadReceiver);
            }

            if (WXEnvironment.isApkDebugable() && null != mRefreshReceiver) {
                mCurrentActivity.unregisterReceiver(mRefreshReceiver);
            }

            if (null != mToolbar) {
                mToolbar.onDestroy();
            }

            if (null != mRootView) {
                mRootView = null;
            }
        } catch (Throwable ignored) {
        }

        try {
            super.onDestroy();
        } catch (Throwable ignored) {
        }
        // Clearing it re-enables the one-time load in onActivityCreated.
        mCreated = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LazadaNavigationBarMgt.getInstance().onPause();
        // Pause, start and stop reach the SDK only when the engine was initialized at the last
        // initSDKInstance call; resume and create are forwarded whenever an instance exists.
        if (isWeexInitialized && mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // While paused the crash URL is the bare original URL; onResume restores the one carrying
        // the activity parameter.
        AliWXSDKEngine.setCurCrashUrl(mCurrentOriUrl);
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onPause();
        }
        pageDisappear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcasts the permission result locally under actionRequestPermissionsResult with the
        // request code, permissions and grant results as extras.
        Intent broadcastIntent = new Intent("actionRequestPermissionsResult");
        broadcastIntent.putExtra("requestCode", requestCode);
        broadcastIntent.putExtra("permissions", permissions);
        broadcastIntent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this.getContext()).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mToolbar.getTitle())) {
            mToolbar.getTitle().toString();
        }
        // Hands the toolbar, this fragment and the search container to the navigation bar manager
        // on every resume.
        LazadaNavigationBarMgt.getInstance().onResume(mToolbar, this, mSearchContainer);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        if (getActivity() != null && !TextUtils.isEmpty(mCurrentOriUrl) && TextUtils.equals(motuCurrentActivityUploadUrl, mCurrentOriUrl)) {
            motuCurrentActivityUploadUrl = Uri.parse(mCurrentOriUrl).
                    buildUpon().appendQueryParameter("activity", getActivity().getClass().getName()).build().toString();
        }
        AliWXSDKEngine.setCurCrashUrl(motuCurrentActivityUploadUrl);
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onResume();
        }
        pageAppear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key loadPage reads from the arguments.
        if (!TextUtils.isEmpty(mCurrentOriUrl)) {
            outState.putString("__original_url__", mCurrentOriUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isWeexInitialized && mWXSDKInstance != null){
            mWXSDKInstance.onActivityStart();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isWeexInitialized && mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private final void loadPage(Bundle bundle) {
        // Without arguments nothing loads, and the progress bar shown in onActivityCreated stays
        // up.
        if (null == bundle) {
            return;
        }
        // If the engine is not ready this already degrades to the web view; the checks below still
        // run.
        initSDKInstance();

        mCurrentOriUrl = bundle.getString("__original_url__");
        // A URL rejected by UrlValidate is not sent to the web view: the Weex error page is
        // rendered instead and the rejection is reported under the wx_fm_awp_list key.
        if (!isValidUrl(mCurrentOriUrl)) {
            LLog.w(TAG, "LazadaWeexFragment loadpage invalid url:" + mCurrentOriUrl);
        	Utils.showToastForDebug(mCurrentActivity, "URL which is unknown can't be shown in weex");
        	mCurrentOriUrl = Utils.getWeexErrorPage();
        	mCurrentRenderUrl = mCurrentOriUrl;
        	startRenderByUrl();

        	LazWhiteListMonitor.report(mCurrentRenderUrl, true, "wx_fm_awp_list");
        	return;
        }

        mAppbarTransparent = bundle.getBoolean("wx_navbar_transparent", false);
        // An empty original URL shows the native error view with the general error string followed
        // by [url_null].
        if (TextUtils.isEmpty(mCurrentOriUrl)) {
            resetTimeout();
            redirectErrorPage("url_null", String.format("%s[%s]",
                    mCurrentActivity.getString(R.string.system_general_error),
                    "url_null")
                    , mCurrentOriUrl);
            return;
        }
        // The URL is UTF-8 decoded unless the _from_web_activity_ byte equals 49; a missing key
        // reads as 0, so decoding is the default, and a decode failure keeps the URL unchanged.
        if (bundle.getByte("_from_web_activity_") != 49) {
            try {
                mCurrentOriUrl = NavUtils.utf8Decode(mCurrentOriUrl);
            } catch (Throwable ignored) {
            }
        }
        String isDeeplinkEntrence = bundle.getString("_deeplink_");
        Uri originalUri = Uri.parse(mCurrentOriUrl);
        mPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        if (TextUtils.isEmpty(mPageName)) {
            mPageName = originalUri.buildUpon().clearQuery().build().toString();
        }

        String renderUrl;
        String http_key = "";
        if (originalUri.getBooleanQueryParameter("wh_weex", false) || TextUtils.equals(isDeeplinkEntrence, "1")) {
            renderUrl = mCurrentOriUrl;
        } else {
            http_key = "_wx_tpl";
            renderUrl = originalUri.getQueryParameter("_wx_tpl");
        }

        //无weex原生路由路由或者weex url为空，则走webview
        if (TextUtils.isEmpty(renderUrl)) {
            resetTimeout();
            degrade("weex_url_null", "weex_url_null", mCurrentOriUrl);
            return;
        }

        Uri renderUri = Uri.parse(renderUrl);
        mFrom = renderUri.getQueryParameter("_p_f_");
        mCurrentRenderUrl = renderUri.toString();

        if (TextUtils.equals("lazada", renderUri.getScheme())) {
            mCurrentRenderUrl = mCurrentRenderUrl.replace("lazada://", "https://");
        }

        // A host outside the whitelist is reported, and the original URL opens in the web view
        // instead of the template being rendered.
        if (!LazHostWhiteList.matchWhiteList(mCurrentRenderUrl)) {
            LazWhiteListMonitor.report(mCurrentRenderUrl, true, http_key);
            resetTimeout();
            degrade("weex_url_not_in_whitelist", "weex_url_not_in_whitelist", mCurrentOriUrl);
            return;
        }

        // Arms a 20 000 ms timeout before rendering; onViewCreated, the success callbacks and the
        // degrade or error callbacks clear the flag, otherwise handleMessage degrades to the web
        // view.
        sendTimeout(mCurrentRenderUrl, 20 * 1000L);
        startRenderByUrl();

        // onActivityCreate is forwarded after renderByUrl has been called, and updateAppbar is
        // reached only on this path.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityCreate();
        }
        updateAppbar();
    }

    private final void startRenderByUrl() {
        if (!TextUtils.isEmpty(mCurrentRenderUrl) && mWXSDKInstance != null) {
            //预加载
            try {
                // preload may return a rewritten URL, which replaces the render URL; if it throws
                // an Exception, the URL is kept.
                mCurrentRenderUrl = MtopPreloader.preload(mCurrentRenderUrl, mWXSDKInstance);
            } catch (Exception ignored) {
            }
            Map<String, Object> options = new HashMap<String, Object>(5);
            options.put("bundleUrl", mCurrentRenderUrl);
            // The crash URL is set before renderByUrl, so it already names this page and activity
            // while rendering runs.
            startRenderMontor();//render monitor
            // Asynchronous append rendering reports back through the render listener registered in
            // initSDKInstance.
            mWXSDKInstance.renderByUrl(mPageName, mCurrentRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    private final void startRenderMontor() {
        motuCurrentActivityUploadUrl = mCurrentOriUrl;
        if (null != mCurrentActivity) {
            motuCurrentActivityUploadUrl = Uri.parse(mCurrentOriUrl).
                    buildUpon().appendQueryParameter("activity", getActivity().getClass().getName()).build().toString();
        }
        AliWXSDKEngine.setCurCrashUrl(motuCurrentActivityUploadUrl);
    }

    private boolean initSDKInstance() {
        // Rechecked on every call, so isWeexInitialized reflects the engine state at the last
        // load, reload or replace.
        isWeexInitialized = WXSDKEngine.isInitialized();
        if (!isWeexInitialized) {
            LLog.e(TAG, "weex init not finished, jsframework:" + WXEnvironment.JsFrameworkInit);
            // Every caller ignores this result and instead relies on mWXSDKInstance being null to
            // skip rendering.
            degrade("weex_init_not_finished", "weex init not finished", mCurrentOriUrl);
            return false;
        }

        // An existing instance is reused; reload and replace destroy it first so a fresh one with
        // a new render container is built.
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new AliWXSDKInstance(this.getContext(), WeexPageFragment.FRAGMENT_TAG);
            try {
                // A failure to attach the component observer is logged and does not stop instance
                // setup.
                mWXSDKInstance.setComponentObserver(new LazadaComponentObserver(mCurrentActivity));
            } catch (Throwable ignored) {
                LLog.e(TAG, "init_sdk_instance", ignored);
            }
            // Each new instance gets a new RenderContainer appended to the content view.
            mRenderContainer = new RenderContainer(mCurrentActivity);
            mWeexContentView.addView(mRenderContainer);
            mWXSDKInstance.setRenderContainer(mRenderContainer);
            mWXSDKInstance.registerRenderListener(new AbstractLazadaRenderListener(mCurrentActivity, mWeexContentView, mWxAnalyzerDelegate) {
                @Override
                public void handlerDegrade(String errorCode, String errorMsg) {
                    // Degrade and error callbacks clear the timeout flag first so the queued
                    // timeout message cannot trigger a second fallback.
                    resetTimeout();
                    resetProgress();
                    degrade(errorCode, errorMsg, mCurrentOriUrl);
                }

                @Override
                public void handlerRedirectErrorPage(String errorCode, String errorMsg) {
                    hideProgress();
                    resetTimeout();
                    redirectErrorPage(errorCode, errorMsg, mCurrentOriUrl);
                }

                @Override
                public final void onViewCreated(WXSDKInstance instance, View view) {
                    super.onViewCreated(instance, view);
                    // Once the root view exists, the root spmId goes to the tracker, the secondary
                    // bar fills to 100 and the timeout is cleared, so a slow render after this
                    // point no longer falls back.
                    appMonitorRenderCreated();
                    mProgress.setSecondaryProgress(PROGRESS_MAX_VALUE);
                    resetTimeout();
                    upLoadWeexStatus("WeexViewCreate");
                }

                @Override
                public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                    super.onRenderSuccess(instance, width, height);
                    // Records the original URL as a successful render, hides the progress bar and
                    // clears the timeout.
                    appMonitorRenderCreated(mCurrentOriUrl);
                    hideProgress();
                    resetTimeout();
                    upLoadWeexStatus("WeexViewRenderSuccess");
                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                    super.onRefreshSuccess(instance, width, height);
                    hideProgress();
                    resetTimeout();
                }
            });
        }
        return true;
    }

    private void showErrorView(String errorCode, String errorContent) {
        // Tapping anywhere on the error view or on its button calls reload(); with an empty
        // errorContent the description keeps its previous visibility.
        if (mErrorVeiw != null) {
            ((Toolbar) mToolbar).setTitle("");
            mErrorVeiw.setVisibility(View.VISIBLE);
            mErrorVeiw.setClickable(true);

            if (!TextUtils.isEmpty(errorContent)) {
                mErrorDescVeiw.setVisibility(View.VISIBLE);
                mErrorDescVeiw.setText(errorContent);
            }

            mErrorImageView.setVisibility(View.VISIBLE);
            mErrorVeiw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });

            mErrorButton.setVisibility(View.VISIBLE);
            mErrorButton.setClickable(true);
            mErrorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });

        }
    }

    private void hideErrorView() {
        // Reverses showErrorView; it runs before each first load and after each reload.
        if (mErrorVeiw != null) {
            ((Toolbar) mToolbar).setTitle("");
            mErrorVeiw.setVisibility(View.GONE);
            mErrorVeiw.setClickable(false);

            mErrorDescVeiw.setVisibility(View.GONE);

            mErrorImageView.setVisibility(View.GONE);

            mErrorButton.setVisibility(View.GONE);

        }
    }

    private void initToolbar() {
        mToolbar = (LazToolbar) mRootView.findViewById(R.id.tool_bar);
        // The navigation button posts a back event to the handler set through setActionBarEvent
        // when there is one, and otherwise keeps the default listener behaviour.
        LazToolbarDefaultListener listener = new LazToolbarDefaultListener(mCurrentActivity) {
            @Override
            public void onNavigationClick(View v) {
                if (mLazadaNavigationHandler != null) {
                    BackEventUtils.postBackEvent(mLazadaNavigationHandler);
                } else {
                    super.onNavigationClick(v);
                }
            }
        };
        Bundle myInfoPageArguments = getArguments();
        mToolbar.initToolbar(listener);
        mToolbar.updateNavStyle();
        updateToolbarMenus(mToolbar);
    }

    private void updateToolbarMenus(LazToolbar toolbar) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // hideRMenus=true in the arguments removes every toolbar menu item.
        if (toolbar != null && arguments.getBoolean("hideRMenus", false)) {//隐藏menu
            toolbar.clearMenu();
        }
    }

    private void updateAppbar() {
        // Returns early when the views are not inflated yet.
        if (mToolbar == null || app_bar_layout == null || mWeexContentView == null) {
            LLog.e(TAG, "updateAppbar mToolbar  app_bar_layout is not ready!");
            return;
        }
        // Only with RelativeLayout params: dropping the BELOW rule lets the content fill the space
        // under the app bar, and a fully transparent colour, zero elevation and no state-list
        // animator keep the bar from tinting or shadowing it; nothing here is restored later.
        if (mAppbarTransparent) {
            ViewGroup.LayoutParams layoutParams = mWeexContentView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.removeRule(RelativeLayout.BELOW);   //需覆盖在appbar上面
                ((View) mToolbar).setBackgroundColor(0);
                app_bar_layout.setBackgroundColor(0);
                mWeexContentView.setLayoutParams(relativeLayoutParams);

                ((View) mToolbar).setElevation(0f);
                app_bar_layout.setElevation(0f);
                ((View) app_bar_layout).setStateListAnimator(null);
            }
        }
    }

    private final void parseArgsFromActivity() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Only a Map stored under arg_from_activity is read; with orientation landscape,
        // landscapeRight selects LANDSCAPE, landscapeLeft REVERSE_LANDSCAPE and any other value
        // SENSOR_LANDSCAPE, all compared case-insensitively.
        Object serArg = bundle.getSerializable("arg_from_activity");
        // The cast expects String values for orientation and preferredOrientation.
        if (serArg instanceof Map) {
            Map<String, String> params = (Map<String, String>) serArg;
            String oriString = params.get("orientation");
            if (!TextUtils.isEmpty(oriString) && oriString.equalsIgnoreCase("landscape") && getActivity() != null) {
                String preferredOrientation = params.get("preferredOrientation");
                if ("landscapeRight".equalsIgnoreCase(preferredOrientation)) {
                    mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if ("landscapeLeft".equalsIgnoreCase(preferredOrientation)) {
                    mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }
    }

    public final void reload() {
        // Failures are swallowed, the error view is hidden even when no URL is known, and no new
        // timeout is armed for the re-render.
        try {
            showProgress();
            // Both URLs must already be set, so before the first load reload only toggles the
            // progress and error views.
            if (!TextUtils.isEmpty(mCurrentOriUrl) && !TextUtils.isEmpty(mCurrentRenderUrl)) {
                destroySDKInstance();
                initSDKInstance();
                startRenderByUrl();
                utForRefreshWeexPage();
            }
            hideErrorView();
        } catch (Throwable ignore) {
        }
    }

    private final void redirectErrorPage(String code, String desc, String url) {
        // Unlike degrade, this keeps the SDK instance and shows the native error view, then
        // reports the failure code.
        showErrorView(code, desc);
        upLoadWeexStatus("RedirectErrorPage");
        appMonitorFailed(code);
    }

    private final void destroySDKInstance() {
        // Also ends and drops the analyzer delegate, so after any reload, replace or degrade the
        // lifecycle forwarding to it is skipped by the null checks.
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onDestroy();
            mWxAnalyzerDelegate = null;
        }
        if (mWXSDKInstance != null) {
            // destroy() is called at most once per instance, and the field is nulled so later null
            // checks skip it.
            if (!mWXSDKInstance.isDestroy()) {
                mWXSDKInstance.destroy();
            }
            mWXSDKInstance = null;
        }
    }

    private final void degrade(String code, String desc, String url) {
        // Tears down the Weex instance, records the failure code, opens url in the web view and
        // marks the page degraded; any exception is logged.
        try {
            LLog.i(TAG, "degrade [" + url + "][" + code + "][" + desc + "]");
            destroySDKInstance();
            appMonitorFailed(code);
            startWeb(url);
            hasDegrade = true;
            UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mCurrentActivity, UTPageStatus.UT_H5_IN_WebView);//degrade page monitor
            upLoadWeexStatus("H5DownGrade");
        } catch (Throwable ignore) {
            LLog.e(TAG, "degrade [" + url + "]", ignore);
        }
    }

    /**
     * Re-renders weexUrl in a fresh instance with the same preload and monitor steps as
     * startRenderByUrl; mCurrentOriUrl is not changed, and originalUrl only has to be non-empty.
     */
    public void replace(final String originalUrl, final String weexUrl) {
        destroySDKInstance();
        initSDKInstance();
        if (!TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(weexUrl) && mWXSDKInstance != null) {
            this.mCurrentRenderUrl = weexUrl;
            try {
                mCurrentRenderUrl = MtopPreloader.preload(mCurrentRenderUrl, mWXSDKInstance);
            } catch (Exception ignored) {
            }
            Map<String, Object> options = new HashMap<>(5);
            options.put("bundleUrl", mCurrentRenderUrl);
            startRenderMontor();//render monitor
            mWXSDKInstance.renderByUrl(mPageName, mCurrentRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
        }
        // The analytics refresh runs even when nothing was rendered.
        utForRefreshWeexPage();
    }

    public void showProgress() {
        // Resets both bars to 0 and starts the tick loop in handleMessage with an immediate
        // MSG_PROGRESS_UPDATE; onCreate must have built mTimeOutHandler first.
        if (null != mProgress) {
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setSecondaryProgress(0);
            mProgress.setProgress(0);
            mTimeOutHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
            mProgress.show();
        }
    }

    public void hideProgress() {
        // Fills both bars and removes pending ticks before hiding.
        if (null != mProgress) {
            mProgress.setSecondaryProgress(PROGRESS_MAX_VALUE);
            mProgress.setProgress(PROGRESS_MAX_VALUE);
            mProgress.setVisibility(View.GONE);
            mTimeOutHandler.removeMessages(MSG_PROGRESS_UPDATE);
            mProgress.hide();
        }
    }

    public void resetProgress() {
        // Only the primary bar returns to 0; queued ticks are left in place.
        if (null != mProgress) {
            mProgress.setProgress(0);
        }
    }

    private void startWeb(String url) {
        // The web view is created once; while it exists, later calls do nothing, whatever url they
        // pass.
        if (mWvucWebView == null) {
            mWvucWebView = new LazadaWebview(mCurrentActivity);
            // The JS bridge setting is chosen from the url passed in, before any page loads.
            Utils.setWVJsBridgeEnable(url, mCurrentActivity);
            mWvucWebView.setWebChromeClient(new LazadaWVUCWebChromeClient(mToolbar, getContext()) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // A progress of exactly 100 hides the bar; lower values overwrite the ticking
                    // progress.
                    if (newProgress == PROGRESS_MAX_VALUE) {
                        hideProgress();
                    } else {
                        mProgress.setProgress(newProgress);
                    }
                }
            });
            mWvucWebView.setWebViewClient(new AbstractLazadaWVUCWebViewClient(mCurrentActivity) {
                @Override
                public boolean onNavigation(WebView view, String url) {
                    // Every navigation requested by the page is started through Nav from the
                    // activity.
                    Nav.from(mCurrentActivity, url).start();
                    return true;
                }

                @Override
                public void onErrorView(String code, String desc, String url) {
                    redirectErrorPage(code, desc, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideProgress();
                }

            });

            if (null != mWvucWebView && !TextUtils.isEmpty(url)) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("hybrid", "1").build().toString();
                mWvucWebView.loadUrl(url);
            }
            // The web view goes into the same content view that holds the render container.
            if (null != mWeexContentView) {
                mWeexContentView.addView(mWvucWebView);
            }
        }
    }

    private LazadaWebview mWvucWebView = null; //网页 ucsdk

    private final void destroyUcWebview() {
        // Hides the web view, detaches it from its parent, calls destroy(), then nulls the field
        // so startWeb can build a new one.
        if (null != mWvucWebView) {
            mWvucWebView.setVisibility(View.GONE);
            mWvucWebView.removeAllViews();
            ViewParent parent = mWvucWebView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWvucWebView);
            }
            mWvucWebView.destroy();
            mWvucWebView = null;
        }
    }

    private final void sendTimeout(String url, long timeout) {
        if (null != mTimeOutHandler) {
            // The render URL travels in msg.obj, and a timeout opens that URL in the web view.
            Message message = new Message();
            message.what = MSG_CHECK_TIME_OUT;
            message.obj = url;
            mTimeOutHandler.sendMessageDelayed(message, timeout);
            // The flag turns true only if it was false; a later resetTimeout cancels the effect of
            // this message without removing it from the queue.
            this.timeout.compareAndSet(false, true);
        }
    }

    private final void resetTimeout() {
        // Clears only the flag; the queued message still arrives but finds false and does nothing.
        timeout.compareAndSet(true, false);
    }

    @Override
    public final boolean handleMessage(final Message msg) {// 必须有 不能去掉
        switch (msg.what) {
            case MSG_CHECK_TIME_OUT:
                // getAndSet(false) both tests and consumes the flag, so a timeout degrades at most
                // once per arming and not at all after resetTimeout.
                if (timeout.getAndSet(false)) {
                    String url = (String) msg.obj;
                    degrade("time", "timeout", url);
                }
                break;

            case MSG_PROGRESS_UPDATE: {
                // Each tick adds 1 to the primary progress and writes the secondary value back
                // unchanged; ticks 16 to 64 reschedule after 100 ms and the others after 400 ms,
                // so from 0, reaching 16 takes 15 x 400 = 6000 ms and going on to 65 takes another
                // 49 x 100 = 4900 ms.
                int progress = mProgress.getProgress();

                int maxProgress = mProgress.getSecondaryProgress();
                progress++;
                mProgress.setProgress(progress);

                mProgress.setSecondaryProgress(maxProgress);
                if (progress >= PROGRESS_MAX_VALUE) {
                    mTimeOutHandler.removeMessages(MSG_PROGRESS_UPDATE);
                }

                if (progress > 15 && progress < 65) {
                    mTimeOutHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, FAST_DELAY_MILLIS);
                } else {
                    mTimeOutHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, SLOW_DELAY_MILLIS);
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler run its own handleMessage too, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public boolean allowBackPressed() {
        // Back is taken first by the fallback web view's history, then offered to the Weex
        // instance; false means neither took it.
        if (null != mWvucWebView && mWvucWebView.canGoBack()) {
            mWvucWebView.goBack();
            return true;
        }
        if (mWXSDKInstance != null) {
            return mWXSDKInstance.onBackPressed();
        }
        return false;
    }

    public String getTopUrl() {
        // After a degrade the web view's current URL is reported, otherwise the Weex bundle URL,
        // and an empty string when neither exists.
        if (hasDegrade && mWvucWebView != null) {
            return mWvucWebView.getUrl();
        } else if (mWXSDKInstance != null) {
            return mWXSDKInstance.getBundleUrl();
        }
        return "";
    }

    private boolean isValidUrl(String url){
    	return UrlValidate.isValid(url);
    }

    private final int getMaxDeepViewLayer(final ViewGroup root) {
        // Returns the nesting depth of ViewGroups: -1 for null, 0 for a group without children,
        // else 1 plus the deepest child group; a root holding one FrameLayout that holds a
        // TextView gives 2, and a root holding only TextViews gives 1.
        if (null == root) {
            return -1;
        }
        if (0 == root.getChildCount()) {
            return 0;
        }
        int layerNo = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (null != view && view instanceof ViewGroup) {
                int tempLayNo = getMaxDeepViewLayer((ViewGroup) view);
                if (tempLayNo > layerNo) {
                    layerNo = tempLayNo;
                }
            }
        }
        layerNo++;
        return layerNo;
    }

    /**
     * Sets three fixed cookies on url through the web container's cookie manager.
     */
    @Deprecated
    private final void synCookies(final String url) {
        WVCookieManager.setCookie(url, "x_lzd_goblin_voyager_icms_enabled=1");
        WVCookieManager.setCookie(url, "x_lzd_goblin_voyager_homepage_enabled=1");
        WVCookieManager.setCookie(url, "x_lzd_goblin_voyager_searchpage_enabled=1");
    }

    private final void pageAppear() {
        // Reports the page appearance under mPageName, then the original URL and its scm parameter
        // when present; tracker failures are swallowed.
        try {
            if (null != mCurrentActivity) {
                UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(mCurrentActivity, mPageName); //切到前台埋点
                if (!TextUtils.isEmpty(mCurrentOriUrl)) {
                    Uri uri = Uri.parse(mCurrentOriUrl);
                    UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(mCurrentActivity, uri);
                    if (uri.getQueryParameter("scm") != null) {
                        Map<String, String> map = new HashMap<>(5);
                        map.put("scm", uri.getQueryParameter("scm"));
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mCurrentActivity, map);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    private final void pageDisappear() {
        if (null != mCurrentActivity) {
            // A degraded page clears the page status set in degrade, a page whose _p_f_ is wv is
            // marked skipPageBack, and both cases then report the page leave.
            if (hasDegrade) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(mCurrentActivity, null);
            } else if (!TextUtils.isEmpty(mFrom) && TextUtils.equals(mFrom, "wv")) {
                UTAnalytics.getInstance().getDefaultTracker().skipPageBack(mCurrentActivity);
            }
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(mCurrentActivity);//page leave
        }
    }

    private final void utForRefreshWeexPage() {
        // Closes the current page record, marks it skipped and opens a new one, so a reload or
        // replace is tracked as a fresh appearance.
        if (null != mCurrentActivity) {
            pageDisappear();
            UTAnalytics.getInstance().getDefaultTracker().skipPage(mCurrentActivity);
            pageAppear();
        }
    }

    @Override
    public final void setActionBarEvent(LazadaNavigationHandler listener) {
        // Stored for the toolbar's navigation click set up in initToolbar.
        mLazadaNavigationHandler = listener;
    }

    private void upLoadWeexStatus(String type) {
        try {
            Map<String, String> tempMap = new HashMap<>();
            if (!TextUtils.isEmpty(mCurrentOriUrl)) {
                Uri render_uri = Uri.parse(mCurrentOriUrl);
                tempMap.put("path", render_uri.getHost() + render_uri.getPath());
            }
            tempMap.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            Map<String, String> finalmap = new UTOriginalCustomHitBuilder("lzd_weex_page", 19999, type, null, null, tempMap).build();
            UTAnalytics.getInstance().getDefaultTracker().send(finalmap);
        } catch (Exception ignoree) {
            ignoree.toString();
        }
    }

    private final void appMonitorFailed(final String errMsg) {
        Map<String, String> dimensions = new HashMap<>(2);
        // The failure carries the render URL and page name as JSON dimensions and the given code
        // as the error message.
        dimensions.put("url", mCurrentRenderUrl);
        dimensions.put("pageName", mPageName);
        AppMonitor.Alarm.commitFail("weex",
                "render_result",
                JSON.toJSONString(dimensions),
                "99303",
                errMsg);
    }

    private final void appMonitorRenderCreated(final String errMsg) {//render 结束事件上传
        Map<String, String> dimensions = new HashMap<>(2);
        dimensions.put("url", errMsg);
        dimensions.put("pageName", Uri.parse(errMsg).buildUpon().clearQuery().build().toString());
        AppMonitor.Alarm.commitSuccess("weex",
                "render_result",
                JSON.toJSONString(dimensions));
    }


    // Passes the root component's spmId to the tracker as spm-cnt
    private final void appMonitorRenderCreated() {
        if (null != mWXSDKInstance) {
            WXBasicComponent component = mWXSDKInstance.getRootComponent();
            if (null != component) {
                // An spmId such as a.b is sent as a.b.0.0; a missing root or attribute leaves the
                // page properties as they were.
                String spmId = (String) component.getAttrs().get("spmId");
                if (!TextUtils.isEmpty(spmId)) {
                    Map<String, String> map = new HashMap<>(5);
                    map.put("spm-cnt", spmId + ".0.0");
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mCurrentActivity, map);
                }
            }
        }
    }
}
