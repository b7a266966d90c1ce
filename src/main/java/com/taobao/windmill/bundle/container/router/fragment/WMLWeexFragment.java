/*
 * Hosts one Windmill page rendered by a Weex instance inside a fragment. onCreate takes the page
 * URL from the page model and picks a timing logger. onCreateView builds a root layout whose first
 * child is a thin progress line, then calls loadPage, which gets a preloaded or new WXSDKInstance
 * and requests an asynchronous render. Render callbacks from that instance attach the rendered
 * view, finish timing and route errors. Fragment lifecycle events go to both the Weex instance and
 * a PageLifecycle analyzer, and onDestroy sends the collected timings once through
 * monitorPerformance.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import lib.windmill.core.log.LogReporter;
import common.windmill.core.bundle.container.launcher.MonitorExtra;
import lib.windmill.base.bundle.container.router.fragment.validate.LegacyUrlValidator;
import lib.windmill.base.bundle.container.router.fragment.validate.UrlSafety;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.global.seller.center.middleware.log.Logger;
import lib.windmill.support.container.page.util.PageLifecycle;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import lib.windmill.core.timing.TimingLogger;

import com.alibaba.aliweex.bundle.UrlValidate;
import com.alibaba.aliweex.bundle.UrlValidatePresenter;
import com.alibaba.aliweex.bundle.UrlValidateToast;
import com.alibaba.aliweex.bundle.WXNestedInstanceInterceptor;
import com.alibaba.aliweex.preLoad.WXPreLoadManager;
import com.alibaba.aliweex.utils.WXPrefetchUtil;
import com.alibaba.aliweex.utils.WXUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as the Weex render listener, so the instance created in loadPage calls its
 * onViewCreated(WXSDKInstance, View), onRenderSuccess and onException.
 */
public class WMLWeexFragment extends WMLBaseFragment implements IWXRenderListener {
    public static String TAG = WMH5Fragment.class.getSimpleName();
    /**
     * Vertical container whose child 0 is the progress line added in onCreateView; later children
     * are rendered Weex views, and reload relies on this layout.
     */
    public LinearLayout mRootView;
    /**
     * Replaced on every loadPage call, after the previous instance is destroyed.
     */
    public WXSDKInstance mWxSDKInstance;
    public View mProgressLine;
    /**
     * Set from the page model's enter page URL in onCreate and stays null without a page model;
     * loadPage, the external-URL warning and error routing all read it.
     */
    public String url = null;
    public boolean isHome;
    /**
     * For the first page this is the activity's own logger, otherwise a per-page logger; it is
     * null when the activity is not an IWMLContext, and then no timing marks are made or reported.
     */
    public TimingLogger mTimingLogger;
    public PageLifecycle mAnalyzerDelegate;
    public int mScreenWidth;

    //performance commit
    public boolean monitorCommitted;


    /**
     * Builds the render init data as a flat JSON object of the enter URL's query parameters. Names
     * come from a set and getQueryParameter returns the first value, so ?a=1&a=2&b=x gives
     * {"a":"1","b":"x"}, and a URL without a query gives {}. It parses getEnterUrl, not the url
     * field.
     */
    private String getInitData() {
        JSONObject json = new JSONObject();
        Uri uri = Uri.parse(mPageModel.getEnterUrl());
        Set<String> queryParameters = uri.getQueryParameterNames();
        if(queryParameters != null) {
            for(String key : queryParameters) {
                String value = uri.getQueryParameter(key);
                json.put(key, value);
            }
        }

        return json.toJSONString();
    }

    /**
     * Creates a fresh Weex instance for url and starts its render; called from onCreateView and
     * again from reload.
     */
    private void loadPage() {
        if (mWxSDKInstance != null) {
            // Tears down the instance from an earlier load, so a reload does not leave two
            // instances reporting to this listener.
            mWxSDKInstance.onActivityDestroy();
        }

        // The mark name separates the app's first page from later pages in the timing report.
        if (!mPageModel.isFirstPage){
            if (mTimingLogger != null) {
                mTimingLogger.mark("pageFrameComplete");
            }
        } else {
            if (mTimingLogger != null) {
                mTimingLogger.mark("firstPageFrameComplete");
            }
        }

        // Prefers an instance preloaded for this URL and falls back to a new one when none is
        // offered.
        mWxSDKInstance = WXPreLoadManager.getInstance().offerPreInitInstance(url, getContext());
        if (mWxSDKInstance == null) {
            mWxSDKInstance = new WXSDKInstance(getContext());
        }

        mWxSDKInstance.onActivityCreate();
        mWxSDKInstance.registerRenderListener(this);

        String realUrl = null;
        // Each mode installs its own nested-instance interceptor with its own URL validator
        // handler. Only new mode rewrites the URL through prefetch handling; in legacy mode
        // realUrl stays null, so the bundleUrl option below falls back to url.
        if (WindmillConfig.isNewMode()) {
            mWxSDKInstance.setNestedInstanceInterceptor(new WXNestedInstanceInterceptor(getContext(), new UrlValidatePresenter(this.getActivity()).getHandler()));
            realUrl = WXPrefetchUtil.handleUrl(mWxSDKInstance, url);
        } else {
            mWxSDKInstance.setNestedInstanceInterceptor(new com.taobao.windmill.bundle.container.router.fragment.weex.WXNestedInstanceInterceptor(getContext(), new LegacyUrlValidator(this.getActivity()).getHandler()));
        }
        Logger.log("WMLWeexFragment renderByUrl  " + url + " " + realUrl);

        mWxSDKInstance.onInstanceReady();

        // A render is requested only when the instance does not report a pre-download; otherwise
        // no renderByUrl call is made here.
        if(!mWxSDKInstance.isPreDownLoad()) {
            Map<String, Object> optionsMap = new HashMap<>();
            // bundleUrl carries the prefetch-rewritten URL when there is one, while renderByUrl
            // itself still gets the original url.
            optionsMap.put("bundleUrl", TextUtils.isEmpty(realUrl) ? url : realUrl);
            optionsMap.put("Windmill", 8);
            String initData = getInitData();
            // With APPEND_ASYNC the view arrives later through onViewCreated, not before this
            // method returns.
            mWxSDKInstance.renderByUrl(url, url, optionsMap, initData, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Sends the page timing report, called from onDestroy. After the first-page or sub-page
     * tracker report, it builds a PERFORMANCE record only when the logger has pairs.
     */
    private void monitorPerformance() {
        if (monitorCommitted || mTimingLogger == null) {
            return;
        }

        if (mPageModel.isFirstPage) {
            EventTracker.PageReporter.reportFirstPage(getWMContainerContext(), mTimingLogger, getMonitorExtra());
        } else {
            EventTracker.PageReporter.reportSubPage(getWMContainerContext(), mTimingLogger, getMonitorExtra());
        }
        if (mTimingLogger.getPairs() != null) {
            JSONObject dimension = new JSONObject();
            JSONObject measure = new JSONObject();
            // Dimensions are merged in order so later sources win on equal keys: logger extras,
            // then monitor-extra dimensions, then the two process fields set below.
            if (mTimingLogger.getExtras() != null) {
                dimension.putAll(mTimingLogger.getExtras());
            }
            MonitorExtra monitorExtra = getMonitorExtra();
            if (monitorExtra != null && !monitorExtra.dimensions.isEmpty()) {
                dimension.putAll(monitorExtra.dimensions);
            }

            dimension.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
            dimension.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());

            // Each timing pair becomes a measure named by its first element; launchTotal and then
            // the monitor-extra measures are written afterwards and override any pair with the
            // same name.
            for (Pair pair : mTimingLogger.getPairs()) {
                measure.put((String) pair.first, pair.second);
            }
            measure.put("launchTotal", Long.valueOf(mTimingLogger.getLaunchTotal()));

            if (monitorExtra != null && !monitorExtra.measures.isEmpty()) {
                measure.putAll(monitorExtra.measures);
            }

            // Read from the merged dimensions; null when no source supplied it.
            String appType = dimension.getString("appType");

            JSONObject perf = new JSONObject();
            perf.put("appType", appType);
            perf.put("dimension", dimension);
            perf.put("measure", measure);
            perf.put("pageName", mPageModel.getPageName());

            LogReporter.Dispatcher.dispatch(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL, perf);

            if(mAnalyzerDelegate != null && mAnalyzerDelegate.isEnabled()) {
                String jsonPerf = perf.toJSONString();
                mAnalyzerDelegate.sendPerf(jsonPerf);
            }
        }

        // Set even when the logger had no pairs, so any later call returns at once.
        monitorCommitted = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns false when there is no Weex instance, meaning the back press was not consumed.
     */
    public boolean onBackPressed() {
        if (mWxSDKInstance != null) {
            return mWxSDKInstance.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = WindmillConfig.getScreenWidth();

        // Created for every fragment; it receives the lifecycle, error and performance events
        // forwarded below.
        mAnalyzerDelegate = new PageLifecycle(getContext());
        mAnalyzerDelegate.init();

        if (mPageModel != null) {
            url = mPageModel.getEnterPageUrl();
            isHome = mPageModel.isHomePage;
        }

        // A first page shares the activity's logger, so its marks join the launch timeline; a
        // later page gets its own logger seeded with the activity logger's extras.
        if (getActivity() instanceof IWMLContext) {
            TimingLogger activityTimingLogger = ((IWMLContext)getActivity()).getTimingLogger();
            if (mPageModel.isFirstPage) {
                mTimingLogger = activityTimingLogger;
            } else {
                mTimingLogger = new TimingLogger(3, "AppPage");
                mTimingLogger.addExtras(activityTimingLogger.getExtras());
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        Logger.log("WMLWeexFragment onViewCreated  ");
        mRootView.addView(view);
        // A warning about external sites appears when the URL fails the check: new mode overlays a
        // tips view below the action bar, and legacy mode shows a short toast.
        if (WindmillConfig.isNewMode()) {
            if (UrlValidate.shouldShowInvalidUrlTips(this.url)) {
                UrlValidateToast tips = new UrlValidateToast(getContext(), view);
                int topOffset = WXUtil.getActionBarHeight(getActivity());
                tips.showNotiView(null, "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", topOffset);
            }
        } else {
            if (UrlSafety.isExternal(this.url)) {
                Toast.makeText(getContext(), "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new LinearLayout(getContext());
        mRootView.setOrientation(LinearLayout.VERTICAL);

        mProgressLine = new View(getContext());
        mProgressLine.setBackgroundColor(Color.parseColor("#FE5A00"));
        mProgressLine.setVisibility(View.GONE);
        // The line is full width and one dp tall, and it stays visible until onRenderSuccess hides
        // it.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindmillConfig.dp2px(1));
        mRootView.addView(mProgressLine, lp);
        showProgressLine(true);

        loadPage();

        // The container is told of success right after loadPage starts the asynchronous render,
        // not when Weex finishes.
        if (getWMContainerContext() != null) {
            getWMContainerContext().onRenderSuccess();
        }
        return mRootView;
    }

    /**
     * Only switches between GONE and VISIBLE; an INVISIBLE line is left as it is.
     */
    private void showProgressLine(boolean show) {
        if (show) {
            if (mProgressLine.getVisibility() == View.GONE) {
                mProgressLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgressLine.getVisibility() == View.VISIBLE) {
                mProgressLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        // Any exception here, such as from a null instance or missing performance data, is
        // swallowed so teardown continues.
        try {
            Logger.log("WMLWeexFragment onDestroy  " + mWxSDKInstance.getWXPerformance().getPerfData());
        } catch (Exception e) {
        }

        // The instance is destroyed before the timing report is sent, and the report is sent
        // before the analyzer is told of destruction.
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityDestroy();
        }
        monitorPerformance();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onDestroy();
        }

        // A failure in the base class teardown is logged rather than thrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
        }
    }


    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Logger.log("WMLWeexFragment onException onException" + errCode + ":" + msg);

        // Errors classed as an empty page are also reported as weexPageEmpty.
        if (EventTracker.EventReporter.isEmptyPage(errCode)) {
            EventTracker.EventReporter.report(getWMContainerContext(), "weexPageEmpty", msg, mPageModel);
        }

        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onError(null, errCode, msg);
        }

        // The router handles the error only when url is non-empty and this fragment's page name
        // equals that of the router's current page, so errors from pages no longer on top are not
        // routed.
        if (getWMContainerContext().getRouter() != null && !TextUtils.isEmpty(url)
                && getWMContainerContext().getRouter().getCurrentPage() != null
                && TextUtils.equals(this.getPageName(), ((WMLBaseFragment)getWMContainerContext().getRouter().getCurrentPage()).getPageName())) {
            getWMContainerContext().getRouter().handlePageError(url, mPageModel.isHomePage);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing resumes and hiding pauses the Weex instance; page tracking runs only when the
        // fragment is visible with its parent.
        if (!hidden) {
            if (mWxSDKInstance != null) {
                mWxSDKInstance.onActivityResume();
            }
            if (isVisibleWithParent()) {
                EventTracker.trackFragment(this, mContext);
                EventTracker.trackActivity(this.getActivity(), mContext, this.url, this.isHome);
            }
        } else {
            if (mWxSDKInstance != null) {
                mWxSDKInstance.onActivityPause();
            }
        }
    }

    @Override
    public void onPause() {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityPause();
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Logger.log("WMLWeexFragment onRenderSuccess  " + width + "i1 ");
        if (mTimingLogger != null && mPageModel != null) {
            mTimingLogger.addProperty("pageName",mPageModel.getPageName());
            mTimingLogger.mark("renderComplete");
            mTimingLogger.finish();
        }
        showProgressLine(false);
    }

    @Override
    public void onResume() {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityResume();
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onResume();
        }
        super.onResume();
        if (isVisibleWithParent()) {
            EventTracker.trackFragment(this, mContext);
            EventTracker.trackActivity(this.getActivity(), mContext, this.url, this.isHome);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStart();
        }
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        if (mWxSDKInstance != null) {
            mWxSDKInstance.onActivityStop();
        }
        if (mAnalyzerDelegate != null) {
            mAnalyzerDelegate.onStop();
        }
        super.onStop();
    }



    @Override
    public void reload() {
        super.reload();
        if (mRootView != null && mRootView.getChildCount() > 1) {
            mRootView.removeViews(1, mRootView.getChildCount() - 1);
        }
        loadPage();
    }

    @Override
    public INavBarBridge getNavBar() {
        return null;
    }

    @Override
    public boolean onBack() {
        return false;
    }
}
