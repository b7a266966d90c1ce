/*
 * Hosts a Weex page inside a fragment. The URL and initial data from newInstance are read back
 * from the arguments once the activity exists, and a retry loop waits for the Weex engine before
 * loading. Loading builds an SDK instance, puts a render container inside the inflated layout and
 * renders the page asynchronously. Lifecycle callbacks are forwarded to the SDK instance and the
 * analyzer delegate. Render success or failure goes to AppMonitor, custom tracking and the
 * optional ILazLiveWeexRenderListener; the URL, page name and render flag are shared between the
 * load path and the render listener callbacks, and reload() tears the instance down and renders
 * the same URL again.
 */
package com.zalnotra.live.weex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.taobao.windvane.config.WVCommonConfig;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWXSDKInstance;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.aliweex.plugin.MtopPreloader;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.weex.delegate.LazadaWXAnalyzerDelegate;
import com.zalnotra.android.weex.listener.AbstractLazadaRenderListener;
import com.zalnotra.android.weex.listener.LazadaComponentObserver;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import s70.b;

public class LazLiveWeexFragment extends Fragment {

    public static final String TAG = "LazLiveWeexFragment";

    public static final String APP_MONITOR_MODULE = "live_weex";
    public static final String APP_MONITOR_POINT_LOAD = "weexLoad";

    public static final String PARAM_WEEX_URL = "weexUrl";
    public static final String PARAM_WEEX_INIT_DATA = "weexInitData";

    public static final String DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    private String mUrl;
    private String mPageName;
    private WXSDKInstance mWXSDKInstance;
    private LazadaWXAnalyzerDelegate mWxAnalyzerDelegate;
    /**
     * Set by initSDKInstance from the engine state. It gates forwarding in onStart, onStop and
     * onPause; onResume forwards whenever an instance exists.
     */
    private boolean isWeexInitialized = false;
    private boolean hasDegrade = false;
    private View mRootView;
    private Activity mCurrentActivity = null;
    /**
     * Crash URL handed to AliWXSDKEngine: mUrl with an "activity" query parameter naming the host
     * activity class.
     */
    private String motuCurrentActivityUploadUrl = null;
    private FrameLayout mWeexContentView;
    private RenderContainer mRenderContainer;

    private ILazLiveWeexRenderListener mILazLiveWeexRenderListener;

    /**
     * Drives the retry loop below; onDestroy removes every pending callback so no load runs after
     * teardown.
     */
    private final Handler mHandler = new Handler();
    /**
     * True after a render or refresh succeeds, false again after a degrade; exposed through
     * isRenderSuccess().
     */
    private boolean isRenderSuccess = false;

    /**
     * Refresh the page by adb.
     * adb shell am broadcast -a DEBUG_INSTANCE_REFRESH
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };
    /**
     * Number of times the retry runnable has re-posted itself.
     */
    private int mRetryCount = 0;
    /**
     * While the engine is not initialized, re-posts itself every 1000 ms. Trace: counts 0, 1, 2
     * and 3 each pass the check and post again, so after four delays (about four seconds) count 4
     * fails it and loadUrl runs anyway; initSDKInstance then reports the SDK init error if the
     * engine is still not ready.
     */
    Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!WXSDKEngine.isInitialized() && mRetryCount <= 3) {
                mRetryCount += 1;
                mHandler.postDelayed(mRetryRunnable, 1000);
                return;
            }
            loadUrl(getArguments());
        }
    };

    public LazLiveWeexFragment() {
    }

    /**
     * Both strings travel in the arguments Bundle; loadUrl and startRenderByUrl read them back,
     * and a fragment built without arguments never loads.
     */
    public static LazLiveWeexFragment newInstance(String url, String initData) {
        LazLiveWeexFragment fragment = new LazLiveWeexFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_WEEX_URL, url);
        args.putString(PARAM_WEEX_INIT_DATA, initData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        toString();
        super.onActivityCreated(savedInstanceState);
        // Kept for the receiver, the render container and the component observer; loading is
        // posted rather than run inline so it starts on a later message-loop turn, after the
        // content view exists.
        mCurrentActivity = getActivity();
        if (WXEnvironment.isApkDebugable()) {
            IntentFilter filter = new IntentFilter(DEBUG_INSTANCE_REFRESH);
            mCurrentActivity.registerReceiver(mRefreshReceiver, filter);
        }
        mHandler.post(mRetryRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        toString();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes a static, process-wide WindVane setting, so it affects every WindVane user in the
        // app, not just this fragment.
        WVCommonConfig.commonConfig.packageAppStatus = 2;
        mWxAnalyzerDelegate = new LazadaWXAnalyzerDelegate(getActivity());
        mWxAnalyzerDelegate.onCreate();
        toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must provide weex_container, which receives the render container, and
        // weex_render_view, which the render listener makes transparent.
        mRootView = inflater.inflate(b.h.lazada_weex_fragment, container, false);
        mWeexContentView = (FrameLayout) mRootView.findViewById(b.g.weex_container);
        toString();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending retry so loadUrl cannot run against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Guarded by the same debuggable check as registration; any Throwable from the
            // teardown below is swallowed.
            if (WXEnvironment.isApkDebugable()
                    && mRefreshReceiver != null) {
                mCurrentActivity.unregisterReceiver(mRefreshReceiver);
            }
            // Also destroys and clears the analyzer delegate, so later lifecycle calls skip it.
            destroySDKInstance();
            if (mWeexContentView != null) {
                mWeexContentView.removeAllViews();
                mWeexContentView = null;
            }
        } catch (Throwable e) {
        }
        toString();
    }

    @Override
    public void onPause() {
        toString();
        super.onPause();
        if (isWeexInitialized && mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        // While paused, the crash URL is the bare page URL; onResume restores the activity-tagged
        // form.
        AliWXSDKEngine.setCurCrashUrl(mUrl);
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onPause();
        }
        pageDisappear();
    }

    @Override
    public void onResume() {
        toString();
        super.onResume();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        // Rebuilds the tagged URL only when it still equals mUrl, meaning the activity tag was not
        // yet appended. For example, a page URL ending in "?id=5" becomes "?id=5&activity="
        // followed by the activity class name.
        if (getActivity() != null &&
                !TextUtils.isEmpty(mUrl)
                && TextUtils.equals(motuCurrentActivityUploadUrl, mUrl)) {
            motuCurrentActivityUploadUrl = Uri.parse(mUrl)
                    .buildUpon().appendQueryParameter("activity", getActivity()
                            .getClass().getName()).build().toString();
        }
        AliWXSDKEngine.setCurCrashUrl(motuCurrentActivityUploadUrl);
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onResume();
        }
        pageAppear();
    }

    @Override
    public void onStart() {
        toString();
        super.onStart();
        if (isWeexInitialized && mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        toString();
        super.onStop();
        if (isWeexInitialized && mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toString();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Records the failure to AppMonitor and tracking, sets the degrade flag and logs. Exceptions
     * are swallowed so that reporting a failure never throws into the render path.
     */
    private void degrade(String errCode, String errMsg, String url) {
        try {
            appMonitorFailed(errCode, errMsg);
            hasDegrade = true;
            LLog.e(TAG, "lalive.fansroom.weex.weexLoadFail:" + mUrl);
        }catch (Throwable e){
        }
    }

    /**
     * Returns without an instance when the engine is not ready, after reporting the SDK init error
     * to monitoring and the listener. startRenderByUrl then does nothing because the instance is
     * null. An existing instance also causes an early return, so a second call does not add
     * another container or listener.
     */
    private void initSDKInstance() {
        isWeexInitialized = WXSDKEngine.isInitialized();
        if (!isWeexInitialized) {
            WXErrorCode e = WXErrorCode.WX_KEY_EXCEPTION_SDK_INIT;
            degrade(e.getErrorCode(), e.getErrorMsg(), mUrl);
            if (mILazLiveWeexRenderListener != null) {
                mILazLiveWeexRenderListener.handlerDegrade(e.getErrorCode(), e.getErrorMsg());
            }
            return;
        }

        if (mWXSDKInstance != null) {
            return;
        }

        // Built from the fragment's context and tagged with WeexPageFragment.FRAGMENT_TAG.
        mWXSDKInstance = new AliWXSDKInstance(getContext(), WeexPageFragment.FRAGMENT_TAG);
        try {
            //对old  old-old 的组件事件回调
            mWXSDKInstance.setComponentObserver(new LazadaComponentObserver(mCurrentActivity));
        } catch (Throwable e) {
        }

        // The container is added to weex_container and given to the instance before rendering, so
        // the page draws inside this fragment's layout.
        mRenderContainer = new RenderContainer(mCurrentActivity);
        mWeexContentView.addView(mRenderContainer);
        mWXSDKInstance.setRenderContainer(mRenderContainer);
        mWXSDKInstance.registerRenderListener(new AbstractLazadaRenderListener(mCurrentActivity,mWeexContentView,mWxAnalyzerDelegate) {
            @Override
            public void handlerDegrade(String errCode, String errMsg) {
                // Failure path: reports and logs, clears the render flag, then tells the host
                // listener.
                degrade(errCode, errMsg, mUrl);
                isRenderSuccess = false;
                if (mILazLiveWeexRenderListener != null) {
                    mILazLiveWeexRenderListener.handlerDegrade(errCode, errMsg);
                }
            }

            @Override
            public void handlerRedirectErrorPage(String errCode, String errMsg) {

            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                super.onRenderSuccess(instance, width, height);
                // Set before the host listener is called, so isRenderSuccess() already returns
                // true inside its callback.
                isRenderSuccess = true;

                LLog.e(TAG, "lalive.fansroom.weex.weexLoadSuccess:" + mUrl);
                appMonitorRenderSuccess();

                if (mILazLiveWeexRenderListener != null) {
                    mILazLiveWeexRenderListener.onRenderSuccess();
                }

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                super.onRefreshSuccess(instance, width, height);
                isRenderSuccess = true;
            }

            @Override
            public final void onViewCreated(WXSDKInstance instance, View view) {
                super.onViewCreated(instance, view);
                // Makes the render view and its first child transparent so the host screen shows
                // through. This assumes the fragment's view contains weex_render_view with at
                // least one child.
                RenderContainer weexRenderView = (RenderContainer) LazLiveWeexFragment.this.getView()
                        .findViewById(b.g.weex_render_view);
                weexRenderView.setBackgroundResource(android.R.color.transparent);
                weexRenderView.getChildAt(0).setBackgroundResource(android.R.color.transparent);

            }

        });
    }

    /**
     * Runs from both reload and onDestroy, so after a reload the analyzer delegate stays null and
     * the new render listener is built without it.
     */
    private final void destroySDKInstance() {
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onDestroy();
            mWxAnalyzerDelegate = null;
        }
        if (mWXSDKInstance != null) {
            if (!mWXSDKInstance.isDestroy()) {
                mWXSDKInstance.destroy();
            }
            mWXSDKInstance = null;
        }
    }

    /**
     * Order matters: the instance is created first, then the URL is read. An empty URL is only
     * recorded as "url_null" in monitoring, and the listener is not told. The instance receives
     * onActivityCreate after rendering has started.
     */
    private void loadUrl(Bundle args) {
        if (args != null) {
            initSDKInstance();
            mUrl = args.getString(PARAM_WEEX_URL);
            if (TextUtils.isEmpty(mUrl)) {
                redirectErrorPage("url_null", "url_null", mUrl);
                return;
            }
            // Page name is the URL without its query, e.g. "host/live/room.js?id=5" becomes
            // "host/live/room.js".
            mPageName = Uri.parse(mUrl).buildUpon().clearQuery().build().toString();
            startRenderByUrl();
            if (mWXSDKInstance != null) {
                mWXSDKInstance.onActivityCreate();
            }
        }
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    /**
     * Does nothing until a URL has been loaded; any failure during the rebuild is swallowed.
     */
    public final void reload() {
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                destroySDKInstance();
                initSDKInstance();
                startRenderByUrl();
            }
        } catch (Throwable e) {
        }
    }

    private final int getMaxDeepViewLayer(ViewGroup parent) {
        if (parent == null) {
            return -1;
        } else if (parent.getChildCount() == 0) {
            return 0;
        } else { //有子view 递归
            int count = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if ((child != null) && (child instanceof ViewGroup)) {
                    int temp = getMaxDeepViewLayer((ViewGroup) child); //递归
                    if (temp > count) {
                        count = temp;
                    }
                }
            }
            return count + 1;
        }
    }

    /**
     * Only records the failure to monitoring.
     */
    private final void redirectErrorPage(String errCode, String errMsg, String url) {
        appMonitorFailed(errCode, errMsg);
    }

    private final void startRenderByUrl() {
        if (!TextUtils.isEmpty(mUrl) && mWXSDKInstance != null) {
            try {
                // The preloader may return a rewritten URL, which replaces mUrl for rendering and
                // reporting; if it throws, the original URL is kept.
                mUrl = MtopPreloader.preload(mUrl, mWXSDKInstance);
            } catch (Exception e) {
            }
            Map<String, Object> options = new HashMap<>(5);
            options.put("bundleUrl", mUrl);
            startRenderMonitor();
            // Renders with the query-free page name, the bundle URL in options and the initial
            // data from the arguments, using the async append strategy.
            mWXSDKInstance.renderByUrl(mPageName, mUrl, options, getArguments().getString(PARAM_WEEX_INIT_DATA),
                    WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Records the load start to AppMonitor and custom tracking, then sets the crash URL with the
     * activity tag when an activity is attached.
     */
    private final void startRenderMonitor() {
        // dotAppMonitor
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("event", "startLoad");
        dimensionMap.put("url", mUrl);
        dimensionMap.put("pageName", mPageName);
        AppMonitor.Alarm.commitSuccess(APP_MONITOR_MODULE, APP_MONITOR_POINT_LOAD,
                JSON.toJSONString(dimensionMap));

        // SPM Weex加载开始
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("url", mUrl);
        LiveWeexSPMUtil.sendCustomTrack("weexLoadStart", tmpMap);

        // motu upload
        motuCurrentActivityUploadUrl = mUrl;
        if (mCurrentActivity != null) {
            motuCurrentActivityUploadUrl
                    = Uri.parse(mUrl).buildUpon().appendQueryParameter("activity", getActivity()
                    .getClass().getName()).build().toString();
        }
        AliWXSDKEngine.setCurCrashUrl(motuCurrentActivityUploadUrl);
    }

    /**
     * Sends the error code and message to both AppMonitor and tracking, together with the URL and
     * page name.
     */
    private final void appMonitorFailed(String errCode, String errMsg) {
        Map<String, String> dimensionMap = new HashMap<>(2);
        dimensionMap.put("url", mUrl);
        dimensionMap.put("event", "failed");
        dimensionMap.put("pageName", mPageName);
        AppMonitor.Alarm.commitFail(APP_MONITOR_MODULE, APP_MONITOR_POINT_LOAD,
                JSON.toJSONString(dimensionMap), errCode, errMsg);

        // SPM weex加载失败
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("url", mUrl);
        tmpMap.put("errorCode", errCode);
        tmpMap.put("errorMsg", errMsg);
        LiveWeexSPMUtil.sendCustomTrack("weexLoadFail", tmpMap);
    }

    /**
     * Success counterpart of appMonitorFailed, committed once per successful first render.
     */
    private final void appMonitorRenderSuccess() {
        Map<String, String> dimensionMap = new HashMap<>(2);
        dimensionMap.put("url", mUrl);
        dimensionMap.put("event", "renderSuccess");
        dimensionMap.put("pageName", mPageName);
        AppMonitor.Alarm.commitSuccess(APP_MONITOR_MODULE, APP_MONITOR_POINT_LOAD,
                JSON.toJSONString(dimensionMap));

        // SPM weex加载成功
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.put("url", mUrl);
        LiveWeexSPMUtil.sendCustomTrack("weexLoadSuccess", tmpMap);
    }

    /**
     * Optional; every callback site checks for null. Set it before the arguments are loaded so an
     * early SDK-init failure is also delivered.
     */
    public void setILazLiveWeexRenderListener(ILazLiveWeexRenderListener lazLiveWeexRenderListener) {
        mILazLiveWeexRenderListener = lazLiveWeexRenderListener;
    }

    private void pageAppear() {
    }

    private void pageDisappear() {
    }

}
