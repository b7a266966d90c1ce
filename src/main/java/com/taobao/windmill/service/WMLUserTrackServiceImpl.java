/*
 * Implements mini-program tracking on top of the UT analytics tracker and AppMonitor: control
 * clicks, page views for fragments and activities, exposure tagging, alarms, counters and stat
 * measures. Page names fall back to Page_MiniApp when the activity gives none, and a fragment's
 * page URL comes from its WMLPageModel entry URL. App launch records a footprint through an
 * asynchronous request, but only when a registered user service reports a logged-in user. Several
 * page-lifecycle UT calls sit in catches that swallow exceptions, so a tracking failure does not
 * reach the caller.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.util.WindmillConfig;
import common.windmill.bundle.kit.network.request.footprint.AddFootprintRequest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.weex.ComponentObserver;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.footprint.AddFootprintClient;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTPageStatus;
import com.ut.mini.internal.ExposureViewHandle;
import com.ut.mini.internal.UTTeamWork;

import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 小程序统一的打点模块定义
 */

public class WMLUserTrackServiceImpl implements IWMLUserTrackService {
    @Override
    public void controlHit(String controlName, Map<String, String> args) {
        // Every control hit is filed under the fixed page name Page_MiniApp, whatever page is
        // showing; args become the hit's properties.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_MiniApp", controlName);
        builder.setProperties(args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void onAppLaunched(String ntp) {
        // Launch only records a footprint; the login check lives in addFootprint.
        addFootprint(ntp);
    }

    @Override
    public void onFragmentVisible(Fragment fragment, Map<String, String> properties) {
        // Fragments share one Activity, so each fragment switch is reported as that Activity
        // disappearing and reappearing; the name is set before pageAppearDonotSkip so the new page
        // view carries it. Any exception is swallowed.
        try {

            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(fragment.getActivity());

            // 更新Tracker中的pageName
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(fragment.getActivity(), getActivityPageName(fragment.getActivity()));
            // 更新pv打点SDK内部维护了LastPage，可以实现PV打点时的pageName字段自动填充
            // pageAppearDonotSkip会发离开上一个页面的打点信息
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(fragment.getActivity());
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
            // Empty when the fragment is not a WMLBaseFragment or has no page model, which skips
            // the URL update below.
            String url = getFragmentPageUrl(fragment);
            // 更新页面自定义URL， 可以用来对上一个页面和当前页面产生关系
            if (!TextUtils.isEmpty(url)) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(fragment.getActivity(), Uri.parse(url));
            }

            // H5 fragments mark the page as shown inside a WebView; any other fragment clears the
            // status by passing null.
            if (fragment instanceof WMH5Fragment) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(fragment.getActivity(), UTPageStatus.UT_H5_IN_WebView);
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageStatus( fragment.getActivity(), null);
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public void pageDisAppearForActivity(Activity activity) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
        } catch (Exception ex) {
        }
    }

    @Override
    public void setExposureTag(View view, String arg, String events, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, arg, events, properties);
    }

    @Override
    public void skipActivityTracker(Activity activity) {
        try {
            // skipPage stops the activity being reported as a page itself, yet its name is still
            // set, with the same Page_MiniApp fallback used for fragments.
            UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
            // 手动注入pageName
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getActivityPageName(activity));
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean startExpoTrack(Activity activity) {
        try {
            // Any Throwable, errors included, is printed and turned into false instead of
            // propagating.
            return UTTeamWork.getInstance().startExpoTrack(activity);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void trackAlarm(String module, String monitorPoint, String errorCode, String errorMsg, String measureValue) {
        // Only the exact code wml_success counts as success; any other value, null included, is
        // committed as a failure along with its code and message.
        if (TextUtils.equals(errorCode, "wml_success")) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, measureValue);
        } else {
            //可以附加错误信息
            AppMonitor.Alarm.commitFail(module, monitorPoint, measureValue, errorCode, errorMsg);
        }
    }

    /**
     * Uses the activity's own page name when it implements IBasicContext and returns a non-empty
     * one; for example a plain Activity, or an empty name, both give Page_MiniApp.
     */
    private String getActivityPageName(Activity activity) {
        String pageName = null;
        if (activity instanceof IBasicContext) {
            pageName = ((IBasicContext) activity).getPageName();
        }
        return TextUtils.isEmpty(pageName) ? "Page_MiniApp" : pageName;
    }

    @Override
    public void trackCounter(String module, String monitorPoint, int count, String arg) {
        // AppMonitor takes arg before count, the reverse of this method's parameter order.
        AppMonitor.Counter.commit(module, monitorPoint, arg, count);
    }

    @Override
    public void trackStat(String module, String monitorPoint, JSONObject dimensionSet, JSONObject measureSet) {
        // Nothing is sent unless there is at least one dimension and a non-null measure set; an
        // empty measure set still passes.
        if (dimensionSet != null && (dimensionSet.size() >= 1) && measureSet != null) {
            DimensionSet dimensions = DimensionSet.create();
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            Set<String> keys = dimensionSet.keySet();
            // Each key becomes both a declared dimension and a string value, so the registered
            // dimensions always match the values committed.
            for (String key : keys) {
                Dimension dimension = new Dimension(key);
                dimensions.addDimension(dimension);
                dimensionValues.setValue(key, dimensionSet.getString(key));
            }

            MeasureSet measures = MeasureSet.create();
            MeasureValueSet measureValues = MeasureValueSet.create();
            keys = measureSet.keySet();
            for (String key : keys) {
                Measure measure = new Measure(key);
                measures.addMeasure(measure);
                // Each measure is read as a double, so for example {"cost": 120} commits 120.0.
                measureValues.setValue(key, measureSet.getDoubleValue(key));
            }

            String uid = module + monitorPoint;
            // The point is registered on every call with the sets built from this call's keys, and
            // the commit follows.
            AppMonitor.register(module, monitorPoint, measures, dimensions, true);
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValues, measureValues);
        }
    }

    @Override
    public void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    @Override
    public void viewAutoExposure(final Activity activity, String url) {
        // Returns quietly unless the activity is a Windmill context and exposure tracking is
        // switched on in config.
        if (activity == null || !(activity instanceof IWMLContext) || !WindmillConfig.isExposureEnabled()) {
            return;
        }
        IWMLContext context = (IWMLContext) activity;
        if (context.getRuntimeInstance() == null) {
            return;
        }
        // 如果是weex，拿到WXSDKInstance，然后继承ComponentObserver
        AppRenderer rendererService = context.getRuntimeInstance().getPageRenderer(url);
        // Only Weex-rendered pages get an exposure hook; other renderer types are left alone.
        if (rendererService != null && rendererService instanceof WXAppRenderer) {
            WXSDKInstance weexInstance = ((WXAppRenderer)rendererService).getWXSDKInstance();
            // For each native view Weex creates, UT's exposure handler is asked whether the view,
            // under the activity's current page URL, should be tracked, and the view is tagged if
            // so; errors are printed and swallowed.
            weexInstance.setComponentObserver(new ComponentObserver() {
                @Override
                public void onViewCreated(WXComponent component, View foreView) {
                    try {
                        ExposureViewHandle viewHandle = UTTeamWork.getInstance().getExposureViewHandler(activity);
                        if (viewHandle != null && viewHandle.isExposureView(UTPageHitHelper.getInstance().getPageUrl(activity),foreView)) {
                            //打开曝光的属性
                            UTTeamWork.getInstance().setExposureTagForWeex(foreView);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Component creation and pre-destroy events need no exposure work.
                @Override
                public void onCreate(WXComponent component) {
                }

                @Override
                public void onPreDestory(WXComponent component) {

                }
            });
        }
    }


    private String getFragmentPageUrl(Fragment fragment) {
        WMLPageModel pageModel = null;
        if (fragment instanceof WMLBaseFragment) {
            pageModel = ((WMLBaseFragment) fragment).getPageModel();
        }
        return (pageModel != null) ? pageModel.getEnterPageUrl() : "";
    }

    private void addFootprint(String ntp) {
        // The footprint is recorded only when a user service is registered and reports a logged-in
        // user; otherwise the call does nothing.
        IWMLUserService userService = WMLServiceManager.getService(IWMLUserService.class);
        if (userService != null && userService.isLogin()) {
            // 进行异步接口请求
            AddFootprintClient client =
                    new AddFootprintClient(new AddFootprintRequest(ntp), new MtopRequestListener<String>() {
                        // Both outcomes are only logged, so a failed footprint has no further
                        // effect.
                        @Override
                        public void onSuccess(String responseObject) {
                            Log.d("WMLActivity", "addFootPrint success:" + responseObject);
                        }

                        @Override
                        public void onFailure(MtopResponse response) {
                            Log.d("WMLActivity", "addFootPrint error:" + response.getRetMsg());
                        }
                    });
            // Returns without waiting; the result arrives later through the listener above.
            client.executeAysnc();
        }
    }
}
