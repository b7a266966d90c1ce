/*
 * Every event goes through the host's IWMLUserTrackService, looked up on each call, and any call
 * does nothing while no service is registered. Lifecycle, click and fragment events call the
 * service's own methods. The nested reporters build a point name plus alternating key/value
 * dimensions and pass them to stat, which sends them as one trackStat under the module name. Many
 * reporter methods only forward to another with the same arguments, so several callers end up on
 * the same point.
 */
package lib.windmill.core.env.bundle.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.service.IWMLUserTrackService;

import common.windmill.core.bundle.container.launcher.MonitorExtra;
import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.timing.TimingLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini app's usage and health tracking: clicks, page views and launch, page and bridge results,
 * sent through the host's user-track service (nothing is sent without one).
 */
public class EventTracker {
    public static final String MODULE = "Windmill";
    public static final EventReporter eventReporter = new EventReporter();
    public static final PageReporter pageReporter = new PageReporter();

    /**
     * Not kept here, so a service registered later is picked up on the next call.
     */
    static IWMLUserTrackService service() {
        return WMLServiceManager.getService(IWMLUserTrackService.class);
    }

    /**
     * Keys and values alternate. The loop stops at the last complete pair, so an odd trailing key
     * is dropped; e.g. ("a", 1, "b") gives {a:"1"}. Values become text through String.valueOf
     * (true becomes "true"), and a null value stays null. The second object, holding the measures,
     * is always empty.
     */
    static void stat(String point, Object... keysAndValues) {
        IWMLUserTrackService service = service();
        if (service == null) {
            return;
        }
        JSONObject dimensions = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            dimensions.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1] == null ? null : String.valueOf(keysAndValues[i + 1]));
        }
        service.trackStat(MODULE, point, dimensions, new JSONObject());
    }

    static String appId(IWMLContext context) {
        // A null context gives a null app id, which is still sent.
        return context == null ? null : context.getAppId();
    }

    public static void init(Activity activity) {
        IWMLUserTrackService service = service();
        if (service != null) {
            service.skipActivityTracker(activity);
        }
    }

    public static void start(Activity activity) {
        IWMLUserTrackService service = service();
        if (service != null) {
            service.startExpoTrack(activity);
        }
    }

    public static void pause(Activity activity) {
        IWMLUserTrackService service = service();
        if (service != null) {
            service.pageDisAppearForActivity(activity);
        }
    }

    public static void bindPageId(Activity activity, String pageId) {
        IWMLUserTrackService service = service();
        if (service != null) {
            Map<String, String> properties = new HashMap<>();
            properties.put("pageId", pageId);
            service.updatePageProperties(activity, properties);
        }
    }

    /** A click on a control of the mini app's frame, with its properties. */
    @SafeVarargs
    public static void track(IWMLContext context, String controlName, Pair<String, String>... properties) {
        IWMLUserTrackService service = service();
        if (service == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        // The app id is put first, so a property with the same key replaces it.
        args.put("miniapp_id", appId(context));
        for (Pair<String, String> property : properties) {
            args.put(property.first, property.second);
        }
        service.controlHit(controlName, args);
    }

    public static void trackFragment(Fragment fragment, IWMLContext context) {
        IWMLUserTrackService service = service();
        if (service != null) {
            Map<String, String> properties = new HashMap<>();
            properties.put("miniapp_id", appId(context));
            service.onFragmentVisible(fragment, properties);
        }
    }

    public static void trackPage(Activity activity, IWMLContext context, String pageUrl, boolean homePage) {
        // The home flag is sent as the text true or false.
        stat("PageView", "appId", appId(context), "url", pageUrl, "home", homePage);
    }

    public static void trackActivity(Activity activity, IWMLContext context, String url, boolean home) {
        trackPage(activity, context, url, home);
    }

    /** Results of launches, pages and bridge calls. */
    public static class EventReporter {

        public static boolean isEmptyPage(String errorCode) {
            // Empty when the code contains EMPTY anywhere or is exactly -1002; a null code is
            // never empty. E.g. PAGE_EMPTY gives true, -10020 gives false.
            return errorCode != null && (errorCode.contains("EMPTY") || errorCode.equals("-1002"));
        }

        public static boolean isPageEmptyError(String errorCode) {
            return isEmptyPage(errorCode);
        }

        public static void report(String appId, String templateAppId, String version, String code, String msg) {
            // reportFail lands here too, while reportFailedResult sends the same dimensions under
            // its own point.
            stat("AppLaunchFail", "appId", appId, "templateAppId", templateAppId, "version", version, "code", code, "msg", msg);
        }

        public static void report(IWMLContext context, String point, String msg, WMLPageModel page) {
            // The caller names the point; the page url is sent only when a page is given.
            stat(point, "appId", appId(context), "msg", msg, "page", page == null ? null : page.getPageUrl());
        }

        public static void report(IWMLContext context, String appName, String content, String extType, String bridgeName) {
            // Shares its point with reportBridgeLazyRegisterNotFound, but with other dimension
            // keys.
            stat("BridgeNotFound", "appId", appId(context), "appName", appName, "content", content, "type", extType, "bridge", bridgeName);
        }

        public static void reportEvent(Context context, String event, String msg) {
            // The app id is sent only when the context is also an IWMLContext.
            stat(event, "appId", context instanceof IWMLContext ? ((IWMLContext) context).getAppId() : null, "msg", msg);
        }

        public static void reportEvent(IWMLContext context, String event, String msg, WMLPageModel page) {
            report(context, event, msg, page);
        }

        public static void commitFail(IWMLContext context, String url, String code, String msg) {
            stat("PageFail", "appId", appId(context), "url", url, "code", code, "msg", msg);
        }

        public static void commitPageEmpty(IWMLContext context, String point, String msg, WMLPageModel page) {
            report(context, point, msg, page);
        }

        public static void reportFail(String appId, String templateAppId, String version, String code, String msg) {
            report(appId, templateAppId, version, code, msg);
        }

        public static void reportFailedResult(String appId, String templateAppId, String version, String code, String msg) {
            stat("PackageFail", "appId", appId, "templateAppId", templateAppId, "version", version, "code", code, "msg", msg);
        }

        public static void reportSuccess(String appId, String templateAppId, String version) {
            stat("AppLaunchSuccess", "appId", appId, "templateAppId", templateAppId, "version", version);
        }

        public static void reportBridgeLazyRegisterNotFound(IWMLContext context, String identifier, String module,
                                                            String method, String status) {
            stat("BridgeNotFound", "appId", appId(context), "id", identifier, "module", module, "method", method, "status", status);
        }
    }

    /** Times of launches and page loads. */
    public static class PageReporter {

        public static void init(Activity activity) {
            EventTracker.init(activity);
        }

        public static void report(Context context, IWMLContext wmlContext, PerformanceTracker tracker, String storage,
                                  String code, String msg) {
            // The elapsed time comes from the tracker when one is given.
            stat("AppLaunch", "appId", appId(wmlContext), "storage", storage, "code", code, "msg", msg,
                    "elapsed", tracker == null ? null : tracker.elapsedTime());
        }

        public static void report(IWMLContext context, String appName, String content, String extType, String bridgeName) {
            // Shares its point with reportBridgeInvoke, but with other dimension keys.
            stat("BridgeInvoke", "appId", appId(context), "appName", appName, "content", content, "type", extType, "bridge", bridgeName);
        }

        public static void report(IWMLContext context, WMLPageObject page, String appName, String content, String extType,
                                  String appType) {
            stat("PagePerformance", "appId", appId(context), "page", page == null ? null : page.pageUrl, "appName", appName,
                    "content", content, "type", extType, "appType", appType);
        }

        public static void reportPage(Context context, IWMLContext wmlContext, PerformanceTracker tracker, String storage,
                                      String code, String msg) {
            // reportPage and reportLaunch both land here, so page and launch reports share the
            // AppLaunch point.
            report(context, wmlContext, tracker, storage, code, msg);
        }

        public static void reportLaunch(Context context, IWMLContext wmlContext, PerformanceTracker tracker, String storage,
                                        String code, String msg) {
            report(context, wmlContext, tracker, storage, code, msg);
        }

        public static void reportPage(IWMLContext context, TimingLogger logger, MonitorExtra extra) {
            // The extra's dimensions go as a single text value.
            stat("PageLoad", "appId", appId(context), "total", logger == null ? null : logger.getTotalTime(),
                    "extra", extra == null ? null : extra.dimensions);
        }

        public static void reportFirstPage(IWMLContext context, TimingLogger logger, MonitorExtra extra) {
            // First, app and sub pages all land on the same PageLoad point, with nothing to tell
            // them apart.
            reportPage(context, logger, extra);
        }

        public static void reportAppPage(IWMLContext context, TimingLogger logger, MonitorExtra extra) {
            reportPage(context, logger, extra);
        }

        public static void reportSubPage(IWMLContext context, TimingLogger logger, MonitorExtra extra) {
            reportPage(context, logger, extra);
        }

        public static void reportClosed(IWMLContext context, WMLPageObject page, String status, String errorCode,
                                        String errorMsg, String appType) {
            stat("PageClosed", "appId", appId(context), "page", page == null ? null : page.pageUrl, "status", status,
                    "code", errorCode, "msg", errorMsg, "appType", appType);
        }

        public static void reportDuration(Context context, long duration) {
            // The app id is sent only when the context is also an IWMLContext; the duration is
            // sent as text.
            stat("AppDuration", "appId", context instanceof IWMLContext ? ((IWMLContext) context).getAppId() : null, "duration", duration);
        }

        public static void reportBridgeInvoke(IWMLContext context, String identifier, String module, String method, String status) {
            stat("BridgeInvoke", "appId", appId(context), "id", identifier, "module", module, "method", method, "status", status);
        }

        public static void reportPagePerformance(IWMLContext context, WMLPageObject page, String identifier, String type,
                                                 String status, String appType) {
            // The identifier is sent under appName, the type under content and the status under
            // type.
            report(context, page, identifier, type, status, appType);
        }
    }
}
