/*
 * Hosts one mini-app page inside a fragment. It builds a view tree with a root background image
 * under a pull-to-refresh layout, and that layout wraps the page container. It then loads the page
 * code, either straight from the container context or on a background task, and hands that code to
 * a renderer bound to the app runtime instance. Lifecycle callbacks pass show, hide, unload and
 * active state to the runtime's lifecycle proxy and to a page lifecycle helper. Load timing is
 * collected and reported at most once. Render failures either call the router's downgradeToH5 or
 * put an error view into the page container.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import lib.windmill.core.env.WindmillEnv;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.taobao.windmill.WMLServiceManager;
import lib.windmill.support.container.network.WMLPageResourceLoader;
import common.windmill.core.bundle.container.launcher.MonitorExtra;
import lib.windmill.support.container.page.render.RenderPool;
import lib.windmill.support.container.page.util.AssetUtils;
import lib.windmill.core.env.bundle.utils.EventTracker;
import com.global.seller.center.middleware.log.Logger;
import lib.windmill.support.container.page.util.PageLifecycle;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import lib.windmill.core.module.event.GlobalEvent;
import lib.windmill.core.log.LogReporter;
import lib.windmill.support.monitor.EventDispatcher;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.support.res.R;
import lib.windmill.core.timing.TimingLogger;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.WMLMultiProcessUtils;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.RenderPredictor;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.service.IWMLPullRefreshService;
import com.taobao.windmill.bundle.container.widget.RefreshHeader;
import com.taobao.windmill.bundle.container.widget.WMLSwipeRefreshLayout;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLImageService;

import java.util.Map;
import java.util.Set;

/**
 * Fields are filled in stages. onCreate sets the page flags and timing. onCreateView sets the view
 * tree and pull settings. startLoad and drawView set the tracker, runtime instance, renderer and
 * page id. Callbacks that use a later-stage field therefore depend on the earlier stage having
 * run.
 */
public class WMLFragment extends WMLBaseFragment {

    public static final String TAG = "WMLFragment";

    /**
     * Copied from the page model in onCreate. It is passed to page tracking on resume and whenever
     * the page becomes visible again.
     */
    public String pageUrl;
    public boolean isHomePage;
    /**
     * For the first page this is the activity's own logger, so page splits extend the launch
     * timing. It stays null when the activity is not a container context, and every use checks for
     * that.
     */
    public TimingLogger timingLogger;
    public PageLifecycle lifecycleHelper;
    /**
     * Created again by each startLoad, so a reload starts a fresh stage report instead of
     * appending to the old one.
     */
    public PerformanceTracker loadTracker;
    public AppRenderer renderer;
    /**
     * The raw view produced by the renderer, before any loading wrapper. It is used for
     * transparency, activity results and the scroll lock.
     */
    public View rootWebView;
    public ImageView bgImage;
    /**
     * Holds bgImage and the rendered view. For weex pages it is the fragment's whole view; for
     * other pages it sits inside swipeRefreshLayout.
     */
    public FrameLayout pageContainer;
    public IWMLAppLoadService appLoadService;
    /**
     * Runtime instance taken from the container just before drawView. Pull listeners, render
     * callbacks and onViewReady dereference it without a check, so they rely on the load having
     * set it.
     */
    public AppInstance appInstance;
    /**
     * When non-empty, onBack sends a global event with this name and consumes the back press.
     */
    public String backEventName;
    public ImageView rootBgImage;
    public String appId;
    /**
     * The view actually added to pageContainer, which may be the lifecycle helper's wrapper around
     * rootWebView.
     */
    public View renderedView;
    public WMLSwipeRefreshLayout swipeRefreshLayout;
    public float density;
    /**
     * From the window config. A positive value switches pull-down into intercept mode. It is
     * scaled by density only in the "intercept" branch of setContentViewTop.
     */
    public int pullInterceptDistance = 0;
    /**
     * Latch that makes one pull gesture send at most one pullIntercept event. onMotionEventUp
     * clears it.
     */
    public boolean interceptActive;
    /**
     * Set by drawView only for a first page whose container has a prefetch URL. The prefetch hook
     * installed in onStart returns it.
     */
    public String dataPrefetchUrl;
    /**
     * Makes monitorPerformance report at most once, even though both hiding and destroying call
     * it.
     */
    public boolean performanceReported = false;
    public boolean pullRefreshEnabled = false;
    // refresh header style: "light" or "dark"
    public String backgroundTextStyle = "";
    public boolean disableScroll = false;

    /**
     * Writes nothing and skips the superclass call, so outState gets no fragment state from here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts here, after onCreateView has built pageContainer and the swipe layout. A
        // fragment without a page model never loads.
        super.onActivityCreated(savedInstanceState);
        if (mPageModel == null) {
            return;
        }
        startLoad();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created and initialised first so every later lifecycle callback can pass
        // events to it.
        lifecycleHelper = new PageLifecycle(getContext());
        lifecycleHelper.init();
        if (mPageModel != null) {
            isHomePage = mPageModel.isHomePage;
            pageUrl = mPageModel.getPageUrl();
        }
        density = getResources().getDisplayMetrics().density;
        appLoadService = WMLServiceManager.getService(IWMLAppLoadService.class);
        // Timing is tied to the activity only when it implements the container context. Otherwise
        // timingLogger stays null and timing is skipped.
        if (getActivity() instanceof com.taobao.windmill.bundle.container.core.IWMLContext) {
            TimingLogger activityTimingLog = ((com.taobao.windmill.bundle.container.core.IWMLContext)getActivity()).getTimingLogger();
            if (mPageModel != null && mPageModel.isFirstPage) {
                timingLogger = activityTimingLog;
            } else {
                // Later pages get their own logger but start with the activity's dimensions, so
                // their report carries the same launch tags as the first page.
                timingLogger = new TimingLogger(6, "pagePerformance-AppPage");
                timingLogger.addDimensions(activityTimingLog.getDimensions());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page container is created for every page type because both load paths add the
        // rendered view into it.
        pageContainer = new FrameLayout(getContext());
        pageContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        JSONObject args = new JSONObject();
        if (mPageModel != null) {
            args.put("pageName", mPageModel.getPageName());
        }
        // Page creation is logged before the weex early return, so every page type records it.
        LogReporter.Page.log(getContextId(), "render", "CREATE_PAGE", LogStatus.SUCCESS, args);
        // weex pages use the bare container
        if (mPageModel != null && mPageModel.getPageType() == WMLAppManifest.PageType.WEEX) {
            // Weex pages return the bare container: no background image, no pull-to-refresh and no
            // root background.
            return pageContainer;
        }
        // The hidden background image is the first child, so rendered views added later stack
        // above it. reload re-adds it for the same reason.
        bgImage = new ImageView(getContext());
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImage.setVisibility(View.GONE);
        pageContainer.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // The page's own window config wins. A page inside a WMLTabFragment falls back to the
        // parent tab model's window.
        if (mPageModel != null && mPageModel.getWindow() != null) {
            pullInterceptDistance = mPageModel.getWindow().pullInterceptDistance;
            pullRefreshEnabled = mPageModel.getWindow().pullRefresh;
            backgroundTextStyle = mPageModel.getWindow().backgroundTextStyle;
            disableScroll = mPageModel.getWindow().disableScroll;
        } else if (getParentFragment() instanceof WMLTabFragment) {
            pullInterceptDistance = ((WMLTabFragment)getParentFragment()).getTabPageModel().window.pullInterceptDistance;
            pullRefreshEnabled = ((WMLTabFragment)getParentFragment()).getTabPageModel().window.pullRefresh;
            backgroundTextStyle = ((WMLTabFragment)getParentFragment()).getTabPageModel().window.backgroundTextStyle;
        }

        swipeRefreshLayout = new WMLSwipeRefreshLayout(getContext());
        swipeRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
        swipeRefreshLayout.addView(pageContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pull is on when intercept mode is configured or refresh is enabled. With neither set,
        // the layout ignores pull-down completely.
        swipeRefreshLayout.setPullRefreshEnabled(pullInterceptDistance > 0 || pullRefreshEnabled);
        swipeRefreshLayout.setPullUpEnabled(false);
        swipeRefreshLayout.setSecondFloorEnabled(false);

        // Intercept mode collapses, empties and hides the refresh header, so a pull drags only the
        // content. The trigger distance becomes the intercept distance.
        if (pullInterceptDistance > 0) {
            swipeRefreshLayout.setHeaderViewHeight(0);
            swipeRefreshLayout.getRefresHeader().removeAllViews();
            swipeRefreshLayout.getRefresHeader().setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setWmlPullRefreshDistance(pullInterceptDistance);
        } else if (pullRefreshEnabled) {
            // The header takes the service's height only when it is positive. The refresh trigger
            // is a fixed 30 dp converted to pixels.
            if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                int height = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                if (height > 0) {
                    swipeRefreshLayout.setHeaderViewHeight(height);
                }
            }
            swipeRefreshLayout.setWmlPullRefreshDistance(WindmillConfig.dp2px(30));
            if (!TextUtils.isEmpty(backgroundTextStyle)) {
                setBackgroundTextStyle(backgroundTextStyle);
            }
        }

        swipeRefreshLayout.setOnWmlPullRefreshListener(new WMLSwipeRefreshLayout.OnWmlPullRefreshListener() {
            @Override
            public boolean onReachWmlPullRefreshDistance() {
                // The first time the threshold is reached in a gesture, one event is sent and the
                // latch is set. Further reaches in the same gesture are skipped until the finger
                // lifts. The method always returns false.
                if (!interceptActive && pullInterceptDistance > 0) {
                    interceptActive = true;
                    // The message has an action map with type, data, origin and target, placed
                    // under "result" of an "EVENT" message. It is addressed to the runtime
                    // instance and this page id.
                    Map<String, Object> action = new ArrayMap<>();
                    action.put("type", "pullIntercept");
                    action.put("data", "");
                    action.put("origin", mPageId);
                    action.put("target", mPageId);
                    Map<String, Object> innerMessage = new ArrayMap<>();
                    innerMessage.put("action", "EVENT");
                    innerMessage.put("result", action);
                    EventDispatcher.getInstance().sendMessage(appInstance.getInstanceId(), mPageId, innerMessage);
                }
                return false;
            }

            @Override
            public void onRefresh() {
                // Unlike intercept, every refresh sends pullDownRefresh with no latch. The spinner
                // keeps running until stopPullDownRefresh or enableContentPullDown clears it.
                Log.d(TAG, "onRefresh() called");
                Map<String, Object> action = new ArrayMap<>();
                action.put("type", "pullDownRefresh");
                action.put("data", "");
                action.put("origin", mPageId);
                action.put("target", mPageId);
                Map<String, Object> innerMessage = new ArrayMap<>();
                innerMessage.put("action", "EVENT");
                innerMessage.put("result", action);
                EventDispatcher.getInstance().sendMessage(appInstance.getInstanceId(), mPageId, innerMessage);

            }

            @Override
            public void onMotionEventUp() {
                // The finger lifting ends the gesture, so the next pull can send another intercept
                // event.
                interceptActive = false;
            }
        });

        // root layout: background image below the refresh layout
        FrameLayout rootLayout = new FrameLayout(getContext());
        // rootBgImage is added before the swipe layout, so it is drawn underneath it. It shows
        // only where the transparent swipe layout and rendered views leave space.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootBgImage = new ImageView(getContext());
        rootBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        rootBgImage.setVisibility(View.GONE);
        rootLayout.addView(rootBgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        rootLayout.addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (mPageModel != null && mPageModel.getWindow() != null) {
            String backgroundImageUrl = mPageModel.getWindow().backgroundImageUrl;
            String backgroundImageColor = mPageModel.getWindow().backgroundImageColor;
            // The background image colour falls back to the window's plain background colour when
            // it is empty. Either one may still be empty, in which case setRootViewBackground
            // hides the image.
            setContentViewBg(backgroundImageUrl, TextUtils.isEmpty(backgroundImageColor) ? mPageModel.getWindow().backgroundColor : backgroundImageColor,
                    mPageModel.getWindow().backgroundImageResize);
        } else if (getParentFragment() instanceof WMLTabFragment) {
            String backgroundImageUrl = ((WMLTabFragment)getParentFragment()).getTabPageModel().window.backgroundImageUrl;
            String backgroundImageColor = ((WMLTabFragment)getParentFragment()).getTabPageModel().window.backgroundImageColor;
            setContentViewBg(backgroundImageUrl, TextUtils.isEmpty(backgroundImageColor) ? ((WMLTabFragment)getParentFragment()).getTabPageModel().window.backgroundColor : backgroundImageColor,
                    ((WMLTabFragment)getParentFragment()).getTabPageModel().window.backgroundImageResize);
        }
        // Non-weex pages return the root frame, not pageContainer.
        return rootLayout;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStart();
        }
        // Page show is sent only when this fragment and its parent are visible, so a hidden tab
        // does not report a show on start.
        if (isVisibleWithParent()) {
            if (appInstance != null) {
                appInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
            }
        }
        // prefetch requests to this host are answered with the container's data prefetch url
        WMLPrefetch.getInstance().setExternalUrlObtain(new WMLPrefetch.IExternalUrlObtain() {
            @Override
            public String getExternalUrl(String url) {
                // Matching URLs get dataPrefetchUrl, which stays null unless drawView set it for a
                // first page. Any other URL, or a null URL, gets null.
                if (url != null && url.startsWith("prefetch.example")) {
                    return dataPrefetchUrl;
                }
                return null;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }
        if (isVisibleWithParent()) {
            if (appInstance != null) {
                appInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
            }
        }
        // Clearing the hook keeps a stopped page from answering prefetch lookups for a page
        // started later.
        WMLPrefetch.getInstance().setExternalUrlObtain((WMLPrefetch.IExternalUrlObtain) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appInstance != null) {
            // The page is marked active only while the fragment is not hidden.
            appInstance.setPageActive(mPageId, !isHidden());
        }
        if (isVisibleWithParent()) {
            EventTracker.trackFragment(this, mContext);
            EventTracker.trackPage(getActivity(), mContext, pageUrl, isHomePage);
        }
        // A push URL extra is moved into the intent data once and then blanked. For example,
        // "_wml_push_url" set to some URL becomes the intent data, and the extra becomes "", so
        // later resumes find nothing to apply.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("_wml_push_url");
            if (!TextUtils.isEmpty(url)) {
                intent.setData(Uri.parse(url));
                intent.putExtra("_wml_push_url", "");
            }
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (appInstance != null) {
            appInstance.setPageActive(mPageId, isHidden() ? false : true);
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onPause();
            // The stage report is committed on every pause where the tracker has one. A fragment
            // still loading with no stages commits nothing.
            String trace = loadTracker != null ? loadTracker.getStageReport() : null;
            if (!TextUtils.isEmpty(trace)) {
                Logger.log(TAG, trace);
                lifecycleHelper.commitData(trace);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Performance is reported before the page is unloaded and closed. It does nothing if
        // hiding the fragment already reported it.
        monitorPerformance();
        if (appInstance != null) {
            appInstance.getAppLifecycleProxy().onPageUnload(mPageId, mPageModel.toJsonObj());
            // The page is closed in the runtime after the unload notice, so the proxy still sees
            // the page id.
            appInstance.closePage(mPageId);
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        Logger.log("WMLFragment onAttach ");
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPageModel == null) {
            return;
        }
        if (appInstance != null) {
            appInstance.setPageActive(mPageId, !hidden);
            if (hidden) {
                appInstance.getAppLifecycleProxy().onPageHide(mPageId, mPageModel.toJsonObj());
            } else {
                appInstance.getAppLifecycleProxy().onPageShow(mPageId, mPageModel.toJsonObj());
            }
        }
        if (!hidden) {
            if (isVisibleWithParent()) {
                EventTracker.trackFragment(this, mContext);
                EventTracker.trackPage(getActivity(), mContext, pageUrl, isHomePage);
            }
        } else {
            // Hiding counts as leaving the page, so timing is reported at the first hide instead
            // of waiting for destroy.
            monitorPerformance();
        }
    }

    @Override
    public void setContentViewBg(String url, String color, String resize) {
        if (rootWebView != null) {
            rootWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (renderedView!=null){
            renderedView.setBackgroundColor(Color.TRANSPARENT);
        }

        setRootViewBackground(url, resize, color);
    }

    @Override
    public void enableContentPullDown(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setPullRefreshEnabled(enable);
            if (WMLServiceManager.getService(IWMLPullRefreshService.class) != null) {
                int height = WMLServiceManager.getService(IWMLPullRefreshService.class).getRefreshViewHeight();
                if (height > 0) {
                    swipeRefreshLayout.setHeaderViewHeight(height);
                }
            }
        }
    }

    @Override
    public boolean setBackgroundTextStyle(String style) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.getRefresHeader() != null
                && pullRefreshEnabled && style != null) {
            if (TextUtils.equals(style, "light")) {
                swipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.NORMAL);
            } else if (TextUtils.equals(style, "dark")) {
                swipeRefreshLayout.getRefresHeader().switchStyle(RefreshHeader.RefreshHeaderStyle.DARK);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setContentViewTop(String type, String animate) {
        if (swipeRefreshLayout == null) {
            return;
        }
        if (TextUtils.equals("top", type)) {
            // The slide distance is how far the content sits below the layout top. For example, a
            // container top of 120 and a layout top of 0 slide the content up 120, back to the
            // top.
            int top = pageContainer.getTop() - swipeRefreshLayout.getTop();
            slideContentView(animate, top);
        } else if (TextUtils.equals("bottom", type)) {
            // move the content down by its own height
            int headerHeight = pageContainer.getBottom() - pageContainer.getTop();
            if (TextUtils.isEmpty(animate) || !Boolean.parseBoolean(animate)) {
                try {
                    swipeRefreshLayout.getRefresHeader().offsetTopAndBottom(headerHeight);
                    swipeRefreshLayout.setCurrentTargetOffsetTop(swipeRefreshLayout.getRefresHeader().getTop());
                } catch (Exception e) {
                    Log.e(TAG, "onAnimationUpdate: ", e);
                }
                pageContainer.offsetTopAndBottom(headerHeight);
            } else {
                // The animation takes 500 ms. Each frame applies only the change since the last
                // frame, so the total offset equals headerHeight.
                ValueAnimator va = ValueAnimator.ofInt(0, headerHeight);
                int duration = 500;
                va.setDuration(duration);
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // Holds the previous animated value for computing deltas. For example, values
                    // 0, 40, 100 give offsets of 40 and then 60.
                    public int lastValue = 0;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int value = (Integer)animator.getAnimatedValue();
                        try {
                            swipeRefreshLayout.getRefresHeader().offsetTopAndBottom(value - lastValue);
                            swipeRefreshLayout.setCurrentTargetOffsetTop(swipeRefreshLayout.getRefresHeader().getTop());
                        } catch (Exception e) {
                            Log.e(TAG, "onAnimationUpdate: ", e);
                        }
                        pageContainer.offsetTopAndBottom(value - lastValue);
                        lastValue = value;
                    }
                });
                va.start();
            }
        } else if (TextUtils.equals("intercept", type)) {
            // The content stops at the intercept distance in pixels. For example, density 3,
            // intercept 40 and container top 200 give 200 minus 120, so it slides up 80 and rests
            // at 120.
            slideContentView(animate, (int)(pageContainer.getTop() - swipeRefreshLayout.getTop() - density * (float)pullInterceptDistance));
        } else if (TextUtils.equals("current", type)) {
            // "current" moves nothing; it only tells the layout to prevent its default handling.
            swipeRefreshLayout.setPreventDefault(true);
        } else {
            try {
                // A numeric type is the wanted top. For example, "50" with a container top of 200
                // slides up 150. Non-numeric text throws, the error is logged and nothing moves.
                int top = Integer.parseInt(type);
                top = pageContainer.getTop() - swipeRefreshLayout.getTop() - top;
                slideContentView(animate, top);
            } catch (Exception e) {
                Log.e(TAG, "setContentViewTop: ", e);
            }
        }
    }

    /**
     * Moves the content and the refresh header up by distance; a negative distance moves them
     * down. setCurrentTargetOffsetTop keeps the layout's record of the header position in step.
     */
    private void slideContentView(String animationEnabled, int distance) {
        if (!TextUtils.isEmpty(animationEnabled) && Boolean.parseBoolean(animationEnabled)) {
            ValueAnimator va = ValueAnimator.ofInt(0, distance);
            int duration = 500;
            va.setDuration(duration);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public int lastValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer)animator.getAnimatedValue();
                    // The content is offset by the negative delta each frame. lastValue makes the
                    // frames add up to exactly distance.
                    pageContainer.offsetTopAndBottom(-(value - lastValue));
                    try {
                        swipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-(value - lastValue));
                        swipeRefreshLayout.setCurrentTargetOffsetTop(swipeRefreshLayout.getRefresHeader().getTop());
                    } catch (Exception e) {
                        Log.e(TAG, "onAnimationUpdate: ", e);
                    }
                    lastValue = value;
                }
            });
            va.start();
        } else {
            try {
                // The header offset is inside a try so an error there is logged and the content
                // still moves.
                swipeRefreshLayout.getRefresHeader().offsetTopAndBottom(-distance);
                swipeRefreshLayout.setCurrentTargetOffsetTop(swipeRefreshLayout.getRefresHeader().getTop());
            } catch (Exception e) {
                Log.e(TAG, "onAnimationUpdate: ", e);
            }
            pageContainer.offsetTopAndBottom(-distance);
        }
    }

    @Override
    public boolean startPullDownRefresh() {
        // Returns false in intercept-only mode, where pullRefreshEnabled can be false even though
        // pulling is on.
        if (swipeRefreshLayout != null && pullRefreshEnabled) {
            swipeRefreshLayout.setRefreshingWithNotify(true, true);
            return true;
        }
        return false;
    }

    @Override
    public boolean stopPullDownRefresh() {
        if (swipeRefreshLayout != null && pullRefreshEnabled) {
            // Stopping is allowed only when refresh is configured, so intercept-only pages report
            // false.
            swipeRefreshLayout.setRefreshing(false);
            return true;
        }
        return false;
    }

    @Override
    public INavBarBridge getNavBar() {
        // This fragment supplies no navigation bar and always returns null.
        return null;
    }

    @Override
    public void reload() {
        // The container is cleared, old rendered view included. bgImage is put back first so it
        // stays underneath, and then a new load runs with a fresh tracker.
        super.reload();
        pageContainer.removeAllViews();
        if (bgImage != null) {
            pageContainer.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        startLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed to the web view only when the rendered view is a
        // WVUCWebView.
        if (rootWebView != null && rootWebView instanceof WVUCWebView) {
            ((WVUCWebView)rootWebView).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Whether the path is an http or https url.
     */
    public boolean isHttpUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private void startLoad() {
        // The tracker gets app id, template id, version, code status and origin URL when the
        // container has them. Missing parts are simply left unset.
        loadTracker = new PerformanceTracker();
        if (getWMContainerContext() != null) {
            appId = getWMContainerContext().getAppId();
            loadTracker.setAppId(appId);
            if (getWMContainerContext().getAppInfo() != null && getWMContainerContext().getAppInfo().appInfo != null) {
                loadTracker.setTemplateAppId(getWMContainerContext().getAppInfo().appInfo.templateAppId);
                loadTracker.setAppVersion(getWMContainerContext().getAppInfo().appInfo.version);
            }
            if (getWMContainerContext().getAppCode() != null) {
                loadTracker.setCodeStatus(getWMContainerContext().getAppCode().getStatus().toString());
                loadTracker.setOrgUrl(getWMContainerContext().getAppCode().orgUrl);
            }
        }
        Logger.log("WMLFragment load ");
        // Fast path: a local first page whose code the container already holds, with the runtime
        // ready and the app JS job finished, is drawn at once on this thread.
        if (!isHttpUrl(mPageModel.getPageUrl()) && mPageModel.isFirstPage
            && !TextUtils.isEmpty(getWMContainerContext().getFirstPageCode()) && getWMContainerContext().getRuntimeInstance() != null
            && getWMContainerContext().isAppJsJobFinish()) {
            // first page code is already loaded by the container, draw it directly
            appInstance = getWMContainerContext().getRuntimeInstance();
            drawView(WMLPageObject.LoadType.LOAD_FROM_FILE, getWMContainerContext().getFirstPageCode());
        } else {
            // Any other case reads the code on the thread pool. onPostExecute then sets
            // appInstance and draws on the main thread.
            new PageDataLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void removeFromParent(View child) {
        // Detaches the view from its ViewGroup parent. It does nothing for null, for a view with
        // no parent, or for a parent that is not a ViewGroup.
        if (child != null && child.getParent() != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup)child.getParent()).removeView(child);
        }
    }

    private void drawView(final WMLPageObject.LoadType loadType, final String pageCode) {
        Logger.log("WMLFragment drawView ");
        // Empty code is fatal except for web pages, which can load online without code. The page
        // is shown as not found, marked damaged, logged, and the app is set invalid.
        if (mPageModel.getPageType() != WMLAppManifest.PageType.WEB && TextUtils.isEmpty(pageCode)) {
            showErrorView(WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg + mPageModel.getPageName());
            IWMLAppService appService = WMLServiceManager.getService(IWMLAppService.class);
            if (appService != null) {
                com.taobao.windmill.bundle.container.core.IWMLContext context = getWMContainerContext();
                appService.setDamage(context.getAppId(), context.getAppInfo().appInfo.zCacheKey, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode);
            }
            JSONObject args = new JSONObject();
            args.put("pageName", mPageModel.getPageName());
            args.put("firstPage", mPageModel.isFirstPage);
            LogReporter.Page.error(getContextId(), "render", "CREATE_RENDER", LogStatus.ERROR, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg, args);
            getWMContainerContext().hideProgress();
            getWMContainerContext().setAppValid(false);
            return;
        }
        // This stage is recorded only after the missing-code check passes.
        loadTracker.addStage("pageFileLoaded");
        // The page object returns the captured code, which may be null for an online web page.
        WMLPageObject pageObject = new WMLPageObject() {
            @Override
            public String getPageCode() {
                return pageCode;
            }
        };
        String url;
        // Online loads use the page's enter URL as it is. File loads use a bundle URL built by the
        // container from the enter URL.
        if (loadType == WMLPageObject.LoadType.LOAD_ONLINE) {
            url = mPageModel.getEnterPageUrl();
        } else {
            url = getWMContainerContext().buildBundleUrl(mPageModel.getEnterUrl(), mPageModel.isFirstPage);
        }
        pageObject.url = url;
        pageObject.pageName = mPageModel.getPageName();
        pageObject.loadType = loadType;
        pageObject.enterUrl = mPageModel.getEnterUrl();
        pageObject.tracker = loadTracker;
        // Data prefetch is considered only for the first page. dataPrefetchUrl is set only when
        // the container URL is non-empty.
        if (getWMContainerContext() != null && mPageModel.isFirstPage) {
            pageObject.dataPrefetch = !TextUtils.isEmpty(getWMContainerContext().getDataPrefetchUrl());
            if (pageObject.dataPrefetch) {
                dataPrefetchUrl = getWMContainerContext().getDataPrefetchUrl();
            }
        }
        IWMLAppService appService = WMLServiceManager.getService(IWMLAppService.class);
        if (appService != null) {
            com.taobao.windmill.bundle.container.core.IWMLContext context = getWMContainerContext();
            appService.commitVisit(context.getAppId(), context.getAppInfo().appInfo.zCacheKey);
        }
        if (!mPageModel.isFirstPage) {
            // Later pages record a launch time of 0. The first page records the tracker start
            // minus the app's performance init time.
            loadTracker.getProperties().put("appLaunchTime", 0L);
            if (timingLogger != null) {
                timingLogger.addSplit("pageFrameComplete");
            }
        } else {
            loadTracker.getProperties().put("appLaunchTime", loadTracker.getStartTime() - getWMContainerContext().getAppPerfInitTime());
            if (timingLogger != null) {
                timingLogger.addSplit("firstPageFrameComplete");
            }
        }
        loadTracker.addStage("createPageStart");
        JSONObject args = new JSONObject();
        args.put("pageName", mPageModel.getPageName());
        LogReporter.Page.log(getContextId(), "render", "CREATE_RENDER", LogStatus.NORMAL, args);
        // web pages may reuse a pre-created renderer from the pool
        if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB && RenderPool.getInstance().hasRender(url)) {
            LogReporter.Page.report(getContextId(), "render", "PRE_LOAD", LogStatus.SUCCESS, null);
            renderer = RenderPool.getInstance().takeRender(url);
            if (renderer != null) {
                Log.d("RenderPool", "get Render from RenderPool");
                if (timingLogger != null) {
                    timingLogger.addDimension("preRender", "true");
                }
                renderer.setContext(getContext());
                // The page is registered with the pooled renderer, and this fragment takes the
                // renderer's page id.
                appInstance.createPage(pageObject, renderer);
                mPageId = renderer.getPageId();
                renderer.setRenderListener(new AppRenderer.RenderListener() {

                    // The pooled renderer's view is attached below through onViewReady, so its
                    // add-view and success callbacks stay empty. Error, title and fetch callbacks
                    // match the normal path.
                    @Override
                    public String fetchLocal(String path, AppInstance.WMLocalResType type) {
                        return fetchLocalResource(path, type);
                    }

                    @Override
                    public void onAddView(View view) {

                    }

                    @Override
                    public void onRenderSuccess(String p, View view, int width, int height, Object... args) {

                    }

                    @Override
                    public void onRefreshSuccess(String p, int width, int height) {

                    }

                    @Override
                    public void onRenderError(String p, String errCode, String errMsg) {
                        if (lifecycleHelper != null) {
                            lifecycleHelper.onError(null, errCode, errMsg);
                        }
                        handleRenderError(errCode, errMsg);
                    }

                    @Override
                    public void onException(String p, String errCode, String errMsg) {
                        if (lifecycleHelper != null) {
                            lifecycleHelper.onError(null, errCode, errMsg);
                        }
                        handleRenderException(errCode, errMsg);
                    }

                    @Override
                    public void onTitleChanged(String p, String title) {
                        notifyTitleChanged(p, title);
                    }

                    @Override
                    public void onUCError(String p, String errCode, String errMsg) {
                        handleRenderFailure(errCode, errMsg);
                    }


                });
                View rootView = renderer.getRootView();
                // A pooled renderer without a root view counts as a render error with an empty
                // code and message.
                if (rootView == null) {
                    handleRenderError("", "");
                    return;
                }
                rootWebView = rootView;
                onViewReady(rootView, 0, 0);
                // Reusing a pooled renderer needs an explicit renderReady event, sent after the
                // view is attached.
                notifyRenderReady(mPageId);
                EventTracker.bindPageId(getActivity(), mPageId);
                loadTracker.addStage("createPageEnd");
                loadTracker.addStage("pageShown");
                // refill the pool for the next page
                RenderPool.getInstance().preload(WindmillEnv.getInstance().getApplicationContext(), url, RenderPool.computeDelay(1000L));
                return;
            }
        }
        LogReporter.Page.report(getContextId(), "render", "NOR_LOAD", LogStatus.SUCCESS, null);
        Log.d("RenderPool", "get Render from New");
        if (timingLogger != null) {
            timingLogger.addDimension("preRender", "false");
        }
        renderer = appInstance.createRenderer(getContext(), pageObject);
        appInstance.createPage(pageObject, renderer);
        mPageId = renderer.getPageId();
        Logger.log("WMLFragment render ");
        final String renderUrl = url;
        renderer.render(new AppRenderer.RenderListener() {
            @Override
            public void onAddView(View view) {
                // Only views without a parent are adopted. rootWebView keeps the raw view, while
                // the container gets the helper's loading wrapper when one is returned.
                if (view.getParent() == null) {
                    rootWebView = view;
                    if (lifecycleHelper != null) {
                        View webLoadingView = lifecycleHelper.wrapView(view);
                        if (webLoadingView != null) {
                            view = webLoadingView;
                        }
                    }
                    renderedView = view;
                    pageContainer.addView(view);
                }
            }
            @Override
            public void onRenderSuccess(String p, View view, int width, int height, Object... args) {
                Logger.log("[onRenderSuccess]", "pageId:" + p + ",onRenderSuccess," + WMLFragment.this.hashCode());
                // The view was already added in onAddView, so null is passed and onViewReady
                // attaches nothing twice.
                onViewReady(null, width, height);
                if (lifecycleHelper != null) {
                    if (args != null && args.length > 0) {
                        // The first extra argument is passed to the helper as the first-screen
                        // value.
                        Object fpfc = args[0];
                        lifecycleHelper.onFirstScreen(fpfc);
                    }
                }
                // A successful web render refills the pool for its URL, as the pooled path does.
                if (mPageModel.getPageType() == WMLAppManifest.PageType.WEB) {
                    RenderPool.getInstance().preload(WindmillEnv.getInstance().getApplicationContext(), renderUrl, RenderPool.computeDelay(1000L));
                }
            }

            @Override
            public void onRefreshSuccess(String p, int width, int height) {

            }

            @Override
            public void onRenderError(String p, String errCode, String errMsg) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.onError(null, errCode, errMsg);
                }
                handleRenderError(errCode, errMsg);
            }

            @Override
            public void onException(String p, String errCode, String errMsg) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.onError(null, errCode, errMsg);
                }
                handleRenderException(errCode, errMsg);
            }

            @Override
            public void onTitleChanged(String p, String title) {
                notifyTitleChanged(p, title);
            }

            @Override
            public void onUCError(String p, String errCode, String errMsg) {
                handleRenderFailure(errCode, errMsg);
            }

            @Override
            public String fetchLocal(String path, AppInstance.WMLocalResType type) {
                return fetchLocalResource(path, type);
            }
        });
        // These stages are recorded right after render is called, not when rendering finishes.
        EventTracker.bindPageId(getActivity(), mPageId);
        loadTracker.addStage("createPageEnd");
        loadTracker.addStage("pageShown");
    }
    /**
     * Sends renderReady with the client id, page name and query map of the enter URL. For example,
     * "...?a=1&b=2" gives {"a":"1","b":"2"}. A failure while reading the query leaves the map
     * partly filled and is logged.
     */
    public void notifyRenderReady(String clientId) {
        GlobalEvent event = GlobalEvent.create();
        event.setEventName("renderReady");
        event.put("clientId", clientId);
        event.put("pageName", mPageModel.getPageName());
        Uri pageUri = Uri.parse(mPageModel.getEnterPageUrl());
        Set<String> queryParameterNames = pageUri.getQueryParameterNames();
        JSONObject queryParamsObject = new JSONObject();
        try {
            for (String paramName : queryParameterNames) {
                queryParamsObject.put(paramName, pageUri.getQueryParameter(paramName));
            }
        } catch (Exception e) {
            Log.e(TAG, "renderReady getQuery error", e);
        }
        event.put("pageQuery", queryParamsObject);
        // The renderer is told first, then the event goes to the runtime with an empty target
        // string.
        renderer.renderReady();
        appInstance.sendEvent("", event);
        LogReporter.Page.log(getContextId(), "render", "RENDER_READY", LogStatus.NORMAL, null);
    }

    /**
     * Runs once the page has rendered. It notifies the container, sends page ready and then show,
     * attaches a given root view, closes the timing, and records the final stages.
     */
    private void onViewReady(View rootView, int width, int height) {
        if (this.getWMContainerContext() != null) {
            this.getWMContainerContext().onRenderSuccess();
        }
        this.appInstance.getAppLifecycleProxy().onPageReady(this.mPageId, this.mPageModel.toJsonObj());
        this.appInstance.getAppLifecycleProxy().onPageShow(this.mPageId, this.mPageModel.toJsonObj());
        if (rootView != null) {
            renderedView = rootView;
            this.pageContainer.addView(renderedView);
        }
        if (this.timingLogger != null) {
            this.timingLogger.addDimension("pageName", this.mPageModel.getPageName());
            this.timingLogger.addSplit("renderComplete");
            // Only a first web page records its render URL with the predictor.
            if (this.mPageModel.getPageType() == WMLAppManifest.PageType.WEB && this.mPageModel.isFirstPage) {
                this.timingLogger.addDimension("renderUrl", this.mPageModel.getPageUrl());
                RenderPredictor.getInstance().recordRenderUrl(this.mPageModel.getPageUrl());
            }
            this.timingLogger.dumpToLog();
        }

        JSONObject args2 = new JSONObject();
        args2.put("pageName", this.mPageModel.getPageName());
        args2.put("firstPage", this.mPageModel.isFirstPage);
        LogReporter.Page.report(this.getContextId(), "render", "RENDER_FINISH", LogStatus.SUCCESS, args2);
        this.loadTracker.addStage("pageLoaded");
        this.loadTracker.addStage("allFinished");
        // When the root background image is visible, the web view is made transparent so the image
        // shows through.
        if (this.rootBgImage != null && this.rootBgImage.getVisibility() == View.VISIBLE && this.rootWebView != null) {
            this.rootWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // disableScroll consumes move events once vertical travel from the down point passes 50
        // px. For example, down at y 300 and a move to 360 gives 60 and is consumed. Horizontal
        // travel is never checked.
        if (disableScroll) {
            // consume vertical moves so the page cannot scroll
            rootWebView.setOnTouchListener(new View.OnTouchListener() {
                public float startX;
                public float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getRawX();
                        startY = event.getRawY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (Math.abs(event.getRawY() - startY) > 50) {
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                        startX = -1;
                        startY = -1;
                    }
                    // Other events return false so the view still handles taps and small moves.
                    return false;
                }
            });
        }
    }

    public void setBackEventName(String name) {
        this.backEventName = name;
    }

    /**
     * Always hides progress and logs. A code starting with "1|" goes to the downgrade branch and
     * returns, whether or not a downgrade happens. For example, "1|abc" gives "1", while "2|x"
     * falls through to the debug toast. A code without "|" is checked for the page-empty report.
     */
    private void handleRenderException(String errCode, String errorMsg) {
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject args = new JSONObject();
        args.put("pageName", mPageModel.getPageName());
        args.put("firstPage", mPageModel.isFirstPage);
        LogReporter.Page.error(getContextId(), "render", "RENDER_EXCEPTION", LogStatus.ERROR, errCode, errorMsg, args, false);
        if (!TextUtils.isEmpty(errCode)) {
            if (errCode.contains("|")) {
                // error codes prefixed with "1|" ask for a downgrade
                if (TextUtils.equals("1", errCode.substring(0, errCode.indexOf("|")))) {
                    if (getWMContainerContext().getRouter() != null && !TextUtils.isEmpty(mPageModel.getDowngradeUrl())
                        && getWMContainerContext().getRouter().getCurrentFragment() != null) {
                        if (WindmillConfig.isDebug()) {
                            Toast.makeText(getContext(), "downgrade2H5", Toast.LENGTH_LONG).show();
                        }
                        // The downgrade runs only when this page is the router's current fragment.
                        // Otherwise the failure is still logged and reported.
                        if (TextUtils.equals(getPageName(), ((WMLBaseFragment)getWMContainerContext().getRouter().getCurrentFragment()).getPageName())) {
                            getWMContainerContext().getRouter().downgradeToH5(mPageModel.getEnterUrl(), mPageModel.isHomePage);
                        }
                        args.put("message", "\u9875\u9762\u964d\u7ea7");
                        LogReporter.Page.warn(getContextId(), "render", "DOWNGRADE", LogStatus.ERROR, args);
                        EventTracker.EventReporter.commitFail(mContext, mPageModel.getPageUrl(), "FAIL_EXCEPTION_" + errCode, errorMsg);
                    }
                    return;
                }
            } else {
                if (EventTracker.EventReporter.isPageEmptyError(errCode)) {
                    EventTracker.EventReporter.commitPageEmpty(getWMContainerContext(), "weexPageEmpty", errorMsg, mPageModel);
                }
            }
        }
        if (WindmillConfig.isDebug()) {
            Toast.makeText(getContext(), "errorCode:" + errCode + ",errorMsg:" + errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    private void handleRenderError(String errCode, String errorMsg) {
        // Unlike an exception, a render error always marks the app invalid before trying a
        // downgrade.
        if (getWMContainerContext() != null) {
            getWMContainerContext().setAppValid(false);
            getWMContainerContext().hideProgress();
        }
        JSONObject args = new JSONObject();
        args.put("pageName", mPageModel.getPageName());
        args.put("firstPage", mPageModel.isFirstPage);
        LogReporter.Page.error(this.getContextId(), "render", "RENDER_FINISH", LogStatus.ERROR, errCode, errorMsg, args);
        // A downgrade needs a router, a downgrade URL and a current fragment. Without them the
        // error view shows the code with "WX_" in front, for example "-1" becomes "WX_-1".
        if (this.getWMContainerContext() != null && this.getWMContainerContext().getRouter() != null
            && !TextUtils.isEmpty(this.mPageModel.getDowngradeUrl())
            && this.getWMContainerContext().getRouter().getCurrentFragment() != null) {
            if (TextUtils.equals(this.getPageName(), ((WMLBaseFragment)this.getWMContainerContext().getRouter().getCurrentFragment()).getPageName())) {
                this.getWMContainerContext().getRouter().downgradeToH5(this.mPageModel.getEnterUrl(), this.mPageModel.isHomePage);
            }

            args.put("message", "\u9875\u9762\u964d\u7ea7");
            LogReporter.Page.warn(this.getContextId(), "render", "DOWNGRADE", LogStatus.ERROR, args);
            EventTracker.EventReporter.commitFail(this.mContext, this.mPageModel.getPageUrl(), "FAIL_ERROR_" + errCode, errorMsg);
            return;
        }

        this.showErrorView("WX_" + errCode, errorMsg);
    }

    private void showErrorView(String message, String buttonLabel) {
        // The title comes from resources and the message is fixed. The two arguments go into
        // retryText and errorCode in that order, and the view is placed in pageContainer.
        IWMLAppLoadService.AppLoadError error = new IWMLAppLoadService.AppLoadError();
        error.title = getResources().getString(R.string.wml_default_error_title);
        error.message = "\u4e00\u5b9a\u662f\u54ea\u91cc\u51fa\u4e86\u95ee\u9898\uff0c\u518d\u8bd5\u8bd5";
        error.retryText = message;
        error.errorCode = buttonLabel;
        appLoadService.onPageLoadError(pageContainer, (IWMLContext)mContext, mPageModel, error);
    }

    private void showLoadError(String retry, String tips, String errorCode, String pageName) {
        // Passes the four arguments straight into the error fields, so the caller chooses title,
        // message, retry text and code.
        IWMLAppLoadService.AppLoadError error = new IWMLAppLoadService.AppLoadError();
        error.title = retry;
        error.message = tips;
        error.retryText = pageName;
        error.errorCode = errorCode;
        appLoadService.onPageLoadError(pageContainer, (IWMLContext)mContext, mPageModel, error);
    }

    /**
     * canDrawView starts true, so only a missing container or a launcher that returns false stops
     * drawing.
     */
    public class PageLoadResult {
        public WMLPageObject.LoadType loadType;
        public String pageCode;
        public boolean canDrawView = true;
    }

    /**
     * Reads page code off the main thread and reports back on the main thread through
     * onPostExecute.
     */
    public class PageDataLoader extends AsyncTask<Void, Void, PageLoadResult> {
        public PageDataLoader() {
        }

        @Override
        public PageLoadResult doInBackground(Void... params) {
            Logger.log("WMLFragment doInBackground ");
            PageLoadResult result = new PageLoadResult();
            if (WMLFragment.this.getWMContainerContext() == null) {
                result.canDrawView = false;
                return result;
            }
            com.taobao.windmill.bundle.container.core.IWMLContext context = WMLFragment.this.getWMContainerContext();
            // Non-web pages always load from file. Code at an http URL is fetched as bytes and
            // decoded as UTF-8. Empty or failed fetches leave pageCode null, and drawView then
            // shows page not found.
            if (mPageModel.getPageType() != WMLAppManifest.PageType.WEB) {
                result.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;
                if (WMLFragment.this.isHttpUrl(mPageModel.getPageUrl())) {
                    WMLPageResourceLoader loader = new WMLPageResourceLoader();
                    byte[] bytes = loader.fetch(mPageModel.getPageUrl());
                    if (bytes != null && bytes.length > 0) {
                        try {
                            result.pageCode = new String(bytes, "utf-8");
                        } catch (Exception e) {
                            Logger.logError("[WMFragment]", "load page code error", e);
                        }
                    }
                } else if (context.getFileLoader() != null) {
                    result.pageCode = context.getFileLoader().readFile(mPageModel.getPageUrl());
                }
                if (!TextUtils.isEmpty(result.pageCode)) {
                    JSONObject args = new JSONObject();
                    args.put("pageName", mPageModel.getPageName());
                    LogReporter.Page.log(WMLFragment.this.getContextId(), "render", "PAGE_JS", LogStatus.SUCCESS, args);
                }
            } else {
                // web pages load online, or from the bundle with a default html fallback
                if (WMLFragment.this.isHttpUrl(mPageModel.getPageUrl())) {
                    result.loadType = WMLPageObject.LoadType.LOAD_ONLINE;
                } else {
                    result.loadType = WMLPageObject.LoadType.LOAD_FROM_FILE;
                    result.pageCode = context.getFileLoader().readFile(mPageModel.getPageUrl());
                    result.pageCode = TextUtils.isEmpty(result.pageCode) ? AssetUtils.readAsset("windmill.renderer.webview.html", WMLFragment.this.getContext()) : result.pageCode;
                }
            }
            // The first page waits on the app launcher, whose boolean decides drawing. An
            // exception here is logged and drawing still goes ahead.
            if (mPageModel.isFirstPage && WMLFragment.this.getWMContainerContext() != null && WMLFragment.this.getWMContainerContext().getAppLauncher() != null) {
                try {
                    result.canDrawView = WMLFragment.this.getWMContainerContext().getAppLauncher().waitingLauncherEnd();
                } catch (Exception e) {
                    Logger.logError("[WMFragment]", "waitingLauncherEnd error", e);
                    result.canDrawView = true;
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(PageLoadResult result) {
            // Skips everything when the fragment has no context or no container, for example after
            // it was detached during the load.
            if (WMLFragment.this.getWMContainerContext() != null && WMLFragment.this.getContext() != null) {
                appInstance = WMLFragment.this.getWMContainerContext().getRuntimeInstance();
                if (result.canDrawView) {
                    drawView(result.loadType, result.pageCode);
                } else {
                    JSONObject args = new JSONObject();
                    args.put("pageName", mPageModel.getPageName());
                    args.put("message", "canDrawView false\uff0c\u542f\u52a8\u53ef\u80fd\u51fa\u73b0\u5f02\u5e38");
                    LogReporter.Page.warn(WMLFragment.this.getContextId(), "render", "CREATE_RENDER", LogStatus.ERROR, args);
                }
            }
        }
    }


    private String fetchLocalResource(String path, AppInstance.WMLocalResType type) {
        // Resource lookups go to the runtime's fetch listener and return null when it has none.
        if (this.appInstance.getFetchListener() != null) {
            return this.appInstance.getFetchListener().fetchLocal(path, type);
        }
        return null;
    }

    private void notifyTitleChanged(String p, String title) {
        // Title changes reach a listener only for WVAppInstance runtimes that have one set.
        if (appInstance instanceof WVAppInstance && ((WVAppInstance)appInstance).getTitleChangeListener() != null) {
            ((WVAppInstance)appInstance).getTitleChangeListener().onTitleChanged(p, title);
        }
    }

    private void handleRenderFailure(String errCode, String errMsg) {
        // A web view failure hides progress and shows the load error view directly, with no
        // downgrade attempt.
        if (getWMContainerContext() != null) {
            getWMContainerContext().hideProgress();
        }
        JSONObject args = new JSONObject();
        args.put("pageName", mPageModel.getPageName());
        args.put("firstPage", mPageModel.isFirstPage);
        LogReporter.Page.error(getContextId(), "render", "RENDER_FINISH", LogStatus.ERROR, errCode, errMsg, args);
        showLoadError(errCode, errMsg, errCode, errMsg);
    }

    private void monitorPerformance() {
        // Reports at most once, and only when a timing logger exists. First and later pages use
        // different page reporters.
        if (!performanceReported && timingLogger != null) {
            if (mPageModel.isFirstPage) {
                EventTracker.PageReporter.reportFirstPage(getWMContainerContext(), timingLogger, getMonitorExtra());
            } else {
                EventTracker.PageReporter.reportPage(getWMContainerContext(), timingLogger, getMonitorExtra());
            }
            if (timingLogger.getSplits() != null) {
                JSONObject dimension = new JSONObject();
                JSONObject measure = new JSONObject();
                if (timingLogger.getDimensions() != null) {
                    // Dimensions come from the logger, then from the monitor extra, then the
                    // process flags. A later put replaces an earlier value under the same key.
                    dimension.putAll(timingLogger.getDimensions());
                }
                MonitorExtra extra = getMonitorExtra();
                if (extra != null && !extra.dimensions.isEmpty()) {
                    dimension.putAll(extra.dimensions);
                }
                dimension.put("InSubProcess", String.valueOf(WMLMultiProcessUtils.isInSubProcess()));
                dimension.put("PhoneClass", WMLMultiProcessUtils.getPhoneClass());
                // Each split becomes a measure, followed by launchTotal and extra measures. For
                // example, a split ("renderComplete", 850) gives {"renderComplete":850,...}.
                for (Pair<String, Long> t : timingLogger.getSplits()) {
                    measure.put(t.first, t.second);
                }
                measure.put("launchTotal", timingLogger.getTotalTime());
                if (extra != null && !extra.measures.isEmpty()) {
                    measure.putAll(extra.measures);
                }
                String appType = dimension.getString("appType");
                JSONObject detail = new JSONObject();
                detail.put("appType", appType);
                detail.put("dimension", dimension);
                detail.put("measure", measure);
                detail.put("pageName", mPageModel.getPageName());
                LogReporter.Page.log(getContextId(), "update", "PERFORMANCE", LogStatus.NORMAL, detail);
                if (lifecycleHelper != null && lifecycleHelper.isEnabled()) {
                    String monitorStr = detail.toJSONString();
                    lifecycleHelper.commitData(monitorStr);
                }
            }
            // The flag is set even when the logger has no splits, so a report that sends nothing
            // is not retried.
            performanceReported = true;
        }
    }

    /**
     * Passes touch events to the lifecycle helper when there is one.
     */
    public void dispatchMotionEvent(MotionEvent event) {
        if (lifecycleHelper != null) {
            lifecycleHelper.onTouchEvent(event);
        }
    }

    public void setRootViewBackground(String backgroundImageUrl, String backgroundImageResize, String backgroundColor) {

        // The root background exists only after onCreateView built it for a non-weex page; before
        // that the call does nothing.
        if (rootBgImage == null)
            return;


        // Empty URL and colour clear and hide the image.
        if (TextUtils.isEmpty(backgroundImageUrl) && TextUtils.isEmpty(backgroundColor)) {
            rootBgImage.setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootBgImage.setBackground(null);
            }
            rootBgImage.setVisibility(View.GONE);
        } else {
            rootBgImage.setVisibility(View.VISIBLE);
            IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
            if (!TextUtils.isEmpty(backgroundImageUrl) && imageService != null) {
                imageService.setImageUrl(rootBgImage, backgroundImageUrl, null);
            }
            // An unknown or empty resize value keeps the current scale type, which starts as
            // FIT_XY.
            if (TextUtils.equals(backgroundImageResize, "cover")) {
                rootBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (TextUtils.equals(backgroundImageResize, "contain")) {
                rootBgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (TextUtils.equals(backgroundImageResize, "stretch")) {
                rootBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // A colour that Color.parseColor rejects is logged and the background keeps its old
            // colour.
            if (!TextUtils.isEmpty(backgroundColor)) {
                try {
                    rootBgImage.setBackgroundColor(Color.parseColor(backgroundColor));
                } catch (Exception e) {
                    Log.e(TAG, "setRootViewBg: ", e);
                }
            }
        }
    }

    public AppRenderer getRenderer() {
        // Null until drawView creates or takes a renderer.
        return renderer;
    }


    @Override
    public boolean onBack() {
        // A set back event name consumes the back press by sending that global event. Without it,
        // or without a runtime, the method returns false.
        if (!TextUtils.isEmpty(this.backEventName) && getWMContainerContext() != null && getWMContainerContext().getRuntimeInstance() != null) {
            getWMContainerContext().getRuntimeInstance().sendGlobalEvent(GlobalEvent.create().setEventName(this.backEventName));
            return true;
        }
        return false;
    }


}
