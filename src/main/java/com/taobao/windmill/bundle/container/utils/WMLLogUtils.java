/*
 * Turns Windmill lifecycle events into one JSON record and sends it to the IWMLLogService that
 * WMLServiceManager supplies. Each record holds a stage, a code, a message, an optional app id,
 * and a data object built from alternating key/value strings. When WindmillConfig reports debug
 * mode, the same record is echoed to Android logcat. After dispatch, the record also goes to an
 * optional static devtool watcher. The nested helper classes each fix one Stage and build codes
 * from constants or from a prefix plus a caller's failure code, then delegate to logWithAppId or
 * log.
 */
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.service.IWMLLogService;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.util.WindmillConfig;

/**
 * 统一日志输出类
 */
public class WMLLogUtils {
    /**
     * Tag sent to the log service. logWithAppId appends "." and the app id, so app "abc" logs
     * under "windmill.abc". log passes this value as the watcher's stage argument.
     */
    public static final String WINDMILL_TAG = "windmill";
    /**
     * Logcat tag used only when WindmillConfig.isDebug() is true. logWithAppId also passes it as
     * the watcher's stage argument.
     */
    public static final String PIPELINE_TAG = "windmill:pipeline";
    /**
     * Optional sink for devtool output, set through setDevtoolLogWatcher. While it is null,
     * records go only to the log service and the debug logcat.
     */
    public static WMLDevtoolLogWatcher devtoolLogWatcher;

    /**
     * 用于暴露devtool日志接口的监听类
     */
    public static interface WMLDevtoolLogWatcher {
        /**
         * Receives the raw android.util.Log level and the full JSON record as the message. The
         * stage argument is one of the two tag constants, not a Stage name.
         */
        void onLog(int level, String stage, String message);
    }

    /**
     * Builds the record with an appId key and routes it by level. DEBUG and INFO go to logd and
     * logi. WARN and ERROR both go to loge and differ only in the debug echo, which uses Log.w or
     * Log.e. The app id is concatenated into both tags, so a null id yields "windmill.null". Any
     * other level, such as Log.VERBOSE, sends nothing to the service or logcat but still reaches
     * the watcher.
     */
    public static void logWithAppId(int logLevel, String appId, Stage stage, String code,
                                    String message, String... keyValue) {
        JSONObject logInfo = new JSONObject();
        // Calling stage.toString() means a null stage throws before anything is logged.
        logInfo.put("stage", stage.toString());
        logInfo.put("code", code);
        logInfo.put("msg", message);
        logInfo.put("appId", appId);
        // The data value is null when buildData rejects the key/value arguments, for example an
        // odd count or none at all.
        logInfo.put("data", buildData(keyValue));
        // If no log service is registered, the method returns here. That skips the logcat echo and
        // the watcher too, so the event leaves no trace anywhere.
        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
        if (logService == null) {
            return;
        }
        if (Log.DEBUG == logLevel) {
            logService.logd(WINDMILL_TAG + "." + appId, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.d(PIPELINE_TAG + "." + appId, logInfo.toJSONString());
            }
        } else if (Log.INFO == logLevel) {
            logService.logi(WINDMILL_TAG + "." + appId, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.i(PIPELINE_TAG + "." + appId, logInfo.toJSONString());
            }
        } else if (Log.WARN == logLevel) {
            logService.loge(WINDMILL_TAG + "." + appId, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.w(PIPELINE_TAG + "." + appId, logInfo.toJSONString());
            }
        } else if (Log.ERROR == logLevel) {
            logService.loge(WINDMILL_TAG + "." + appId, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.e(PIPELINE_TAG + "." + appId, logInfo.toJSONString());
            }
        }

        // Runs for every level, including unmapped ones, as long as a log service was found above.
        if (devtoolLogWatcher != null) {
            devtoolLogWatcher.onLog(logLevel, PIPELINE_TAG, logInfo.toJSONString());
        }

    }

    /**
     * Same flow as logWithAppId, except the record has no appId key. The service gets the bare
     * WINDMILL_TAG, logcat gets the bare PIPELINE_TAG, and the watcher receives WINDMILL_TAG as
     * its stage argument.
     */
    public static void log(int logLevel, Stage stage, String code,
                           String message, String... keyValue) {
        JSONObject logInfo = new JSONObject();
        logInfo.put("stage", stage.toString());
        logInfo.put("code", code);
        logInfo.put("msg", message);
        logInfo.put("data", buildData(keyValue));
        IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
        if (logService == null) {
            return;
        }
        if (Log.DEBUG == logLevel) {
            logService.logd(WINDMILL_TAG, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.d(PIPELINE_TAG, logInfo.toJSONString());
            }
        } else if (Log.INFO == logLevel) {
            logService.logi(WINDMILL_TAG, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.i(PIPELINE_TAG, logInfo.toJSONString());
            }
        } else if (Log.WARN == logLevel) {
            logService.loge(WINDMILL_TAG, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.w(PIPELINE_TAG, logInfo.toJSONString());
            }
        } else if (Log.ERROR == logLevel) {
            logService.loge(WINDMILL_TAG, logInfo.toJSONString());
            if (WindmillConfig.isDebug()) {
                Log.e(PIPELINE_TAG, logInfo.toJSONString());
            }
        }

        if (devtoolLogWatcher != null) {
            devtoolLogWatcher.onLog(logLevel, WINDMILL_TAG, logInfo.toJSONString());
        }
    }

    /**
     * Pairs the arguments as key, value, key, value. For example, ("url", "a", "", "b", "type",
     * "c") gives {"url":"a","type":"c"}, because the pair whose key is empty is dropped. A
     * repeated key keeps the later value, since put replaces it.
     */
    public static JSONObject buildData(String... keyValue) {
        // Returns null, not an empty object, for a null array, zero arguments, or an odd count.
        // Three arguments such as ("k", "v", "x") return null, so this check also keeps keyValue[i
        // + 1] in range.
        if (keyValue == null || keyValue.length == 0 || keyValue.length % 2 != 0) {
            return null;
        }
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValue.length; i += 2) {
            // Null and empty keys are skipped silently. Values may be null and are stored as
            // given.
            if (!TextUtils.isEmpty(keyValue[i])) {
                data.put(keyValue[i], keyValue[i + 1]);
            }
        }
        return data;
    }

    /**
     * Windmill 声明周期的各个阶段
     */
    public enum Stage {
        /**
         * The constant's name is what lands in the record's "stage" field.
         */
        INITIALIZER, PACKAGE, ROUTER, AUTH, DOWNGRDAE, RENDER, INVOKER, H5, FETCH_LOCAL, API, JSCORE, RUNTIME
    }

    /**
     * Initializer日志阶段'规范'
     */
    public static class InitializerLogHelper {
        /**
         * Codes for the INITIALIZER stage. Success is logged at DEBUG, and a bad app code at WARN.
         */
        public final static String SUCCESS_CODE = "SUCESSS";
        public final static String NULL_APP_CODE_FAIL_CODE = "FAIL_NULL_APP_CODOWNGRDAEDE";
        public final static String BAD_APP_CODE_FAIL_CODE = "FAIL_BAD_APP_CODE";

        /**
         * Describes the parsed app code as a nested JSON string under "appCode", along with device
         * facts from android.os.Build. The model itself must be non-null. A null runMode or status
         * becomes "" instead of throwing.
         */
        public static void logAppCode(AppCodeModel model) {
            JSONObject appCode = new JSONObject();
            appCode.put("version", model.getVersion());
            appCode.put("runMode", model.runMode == null ? "" : model.runMode.name());
            appCode.put("orgUrl", model.orgUrl);
            appCode.put("startPath", model.startPath);
            appCode.put("query", model.query);
            appCode.put("zCacheKey", model.getZCacheKey());
            appCode.put("status", model.getStatus() == null ? "" : model.getStatus().name());
            WMLLogUtils.logWithAppId(Log.DEBUG, model.getAppId(), Stage.INITIALIZER, SUCCESS_CODE, "",
                    "platform", "Android",
                    "model", Build.MODEL.toString(),
                    "appVersion", Build.VERSION.RELEASE,
                    "appCode", appCode.toJSONString());
        }

        /**
         * Uses log, not logWithAppId, so this record carries no app id.
         */
        public static void logBadAppCode(String appCode) {
            WMLLogUtils.log(Log.WARN, Stage.INITIALIZER, BAD_APP_CODE_FAIL_CODE, "",
                    "appCode", appCode);
        }
    }

    /**
     * Package日志阶段'规范'
     */
    public static class PackageLogHelper {
        /**
         * Each source has a fixed success code and a failure prefix. A failure code such as
         * "TIMEOUT" given to logMtopFailure becomes "FAIL_MTOP_TIMEOUT". Success is logged at
         * DEBUG, and failure at WARN.
         */
        public final static String SUCCESS_MTOP_CODE = "SUCCESS_MTOP";
        public final static String MTOP_FAIL_PREFIX = "FAIL_MTOP_";
        public final static String SUCCESS_ZCACHE_CODE = "SUCCESS_ZCACHE";
        public final static String ZCACHE_FAIL_PREFIX = "FAIL_ZCACHE_";
        public final static String SUCCESS_SNAP_CODE = "SUCCESS_SNAP";
        public final static String SNAP_FAIL_PREFIX = "FAIL_SNAP_";
        public final static String SUCCESS_INFO_CODE = "SUCCESS_INFO";
        public final static String INFO_FAIL_PREFIX = "FAIL_INFO_";
        public final static String SUCCESS_CONFIG_CODE = "SUCCESS_CONFIG";
        public final static String CONFIG_FAIL_PREFIX = "FAIL_CONFIG_";

        /**
         * Reads every field from appInfoModel.appInfo, which must be non-null. minSdkVersion goes
         * through String.valueOf because buildData takes only strings.
         */
        public static void logMtopSuccess(AppInfoModel appInfoModel) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appInfoModel.appInfo.appId, Stage.PACKAGE, SUCCESS_MTOP_CODE, "",
                    "version", appInfoModel.appInfo.version,
                    "zCacheKey", appInfoModel.appInfo.zCacheKey,
                    "zipUrl", appInfoModel.appInfo.zipUrl,
                    "minSdkVersion", String.valueOf(appInfoModel.appInfo.minSdkVersion),
                    "schemaData", appInfoModel.appInfo.schemaData,
                    "templateZcacheKey", appInfoModel.appInfo.templateZcacheKey,
                    "templateAppId", appInfoModel.appInfo.templateAppId);
        }

        /**
         * failureMsg becomes the record's message, and no data pairs are attached.
         */
        public static void logMtopFailure(String appid, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, MTOP_FAIL_PREFIX + failureCode, failureMsg);
        }

        public static void logZcacheSuccess(String appid) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.PACKAGE, SUCCESS_ZCACHE_CODE, "");
        }

        public static void logZcacheFailure(String appid, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, ZCACHE_FAIL_PREFIX + failureCode, failureMsg);
        }

        public static void logSnapSuccess(String appid) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.PACKAGE, SUCCESS_SNAP_CODE, "");
        }

        public static void logSnapFailure(String appid, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, SNAP_FAIL_PREFIX + failureCode, failureMsg);
        }

        /**
         * Logs a subset of the fields that logMtopSuccess records, under the app id given by the
         * caller rather than the one in appInfo.
         */
        public static void logInfoSuccess(String appid, AppInfoModel.InfoModel appInfo) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.PACKAGE, SUCCESS_INFO_CODE, "",
                    "version", appInfo.version,
                    "zCacheKey", appInfo.zCacheKey,
                    "zipUrl", appInfo.zipUrl,
                    "minSdkVersion", String.valueOf(appInfo.minSdkVersion));
        }

        /**
         * The raw appInfo text is kept under the "appInfo" data key, so the failing payload
         * appears in the log.
         */
        public static void logInfoFailure(String appid, String failureCode, String failureMsg, String appInfo) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, INFO_FAIL_PREFIX + failureCode, failureMsg,
                    "appInfo", appInfo);
        }

        public static void logIsolation(String appid, String minSdkVersion) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, "ISOLATION", "package minSdkVersion", minSdkVersion);
        }

        public static void logConfigSuccess(String appid, AppConfigModel config) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.PACKAGE, SUCCESS_CONFIG_CODE, "");
        }

        public static void logConfigFailure(String appid, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.PACKAGE, CONFIG_FAIL_PREFIX + failureCode, failureMsg);
        }

        public static void logLauncherSuccess(String appid) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.PACKAGE, "SUCCESS_LAUNCHER", "");
        }
    }

    /**
     * Router阶段日志's'规范'
     */
    public static class RouterLogHelper {
        public final static String SUCCESS_TAB_CODE = "SUCCESS_TAB";
        public final static String SUCCESS_PAGE_CODE = "SUCCESS_PAGE";
        public final static String SUCCESS_SWITCH_CODE = "SUCCESS_SWTICH";
        public final static String SWITCHPAGE_NOT_FOUND_CODE = "FAIL_SWITCHPAGE_NOT_FOUND";
        public final static String PAGE_NOT_FOUND_CODE = "FAIL_PAGE_NOT_FOUND";
        public final static String SUCCESS_OPEN_CODE = "SUCCESS_OPEN";
        public final static String OPENPAGE_NOT_FOUND_CODE = "FAIL_OPENPAGE_NOT_FOUND";

        /**
         * General ROUTER entry point for callers that pick their own level and code. data is
         * passed straight through to buildData, so the same pairing rules apply.
         */
        public static void logRouter(int level, String appid, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appid, Stage.ROUTER, code, msg, data);
        }

        /**
         * A null page type is logged as "" so that name() is never called on null.
         */
        public static void logSwitchSuccess(String appid, WMLPageModel model) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.ROUTER,
                    SUCCESS_SWITCH_CODE, "",
                    "url", model.getPageUrl(),
                    "type", model.getPageType() == null ? "" : model.getPageType().name());
        }

        public static void logSwitchNotFound(String appid, String url) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.ROUTER, SWITCHPAGE_NOT_FOUND_CODE, "", "url", url);
        }

        public static void logTabSuccess(String appid, String url) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.ROUTER, SUCCESS_TAB_CODE, "", "url", url);
        }

        /**
         * The whole manifest is serialized with fastjson and stored under a nested "data" key. A
         * null manifest gives "" instead.
         */
        public static void logPageNotFound(String appid, WMLAppManifest manifest) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.ROUTER, PAGE_NOT_FOUND_CODE, "",
                    "data", manifest == null ? "" : JSON.toJSON(manifest).toString());
        }

        /**
         * pageModel must be non-null. Only its type is null-guarded.
         */
        public static void logPageSuccess(String appid, WMLAppManifest.PageModel pageModel) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.ROUTER,
                    SUCCESS_PAGE_CODE, "",
                    "url", pageModel.url,
                    "type", pageModel.type == null ? "" : pageModel.type.name());
        }

        /**
         * Records the same url and type fields as logSwitchSuccess, but under SUCCESS_OPEN_CODE.
         */
        public static void logOpenSuccess(String appid, WMLPageModel model) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.ROUTER,
                    SUCCESS_OPEN_CODE, "",
                    "url", model.getPageUrl(),
                    "type", model.getPageType() == null ? "" : model.getPageType().name());
        }

        public static void logOpenNotFound(String appid, String url) {
            WMLLogUtils.logWithAppId(Log.WARN, appid, Stage.ROUTER, OPENPAGE_NOT_FOUND_CODE, "", "url", url);
        }
    }

    /**
     * 降级'规范'
     */
    public static class DowngradeLogHelper {
        /**
         * Joined with a caller's failure code. For example, "NO_NET" becomes
         * "FAIL_DOWNGRADE_NO_NET".
         */
        public final static String DOWNGRADE_FAIL_PREFIX = "FAIL_DOWNGRADE_";

        /**
         * Lets callers supply their own level, code and data under the DOWNGRDAE stage.
         */
        public static void logDowngrade(int level, String appid, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appid, Stage.DOWNGRDAE, code, msg, data);
        }

        public static void logDowngradeFailure(IWMLContext context, String url, String failureCode, String failureMsg) {
            // The app id comes from the context, so a null context logs nothing at all.
            if (context == null) {
                return;
            }
            WMLLogUtils.logWithAppId(Log.WARN, context.getAppId(), Stage.DOWNGRDAE,
                    DOWNGRADE_FAIL_PREFIX + failureCode, failureMsg, "url", url);
        }
    }

    /**
     * 渲染'规范'
     */
    public static class RenderLogHelper {
        /**
         * Render, app and worker failures each get their own prefix, but all are logged under
         * Stage.RENDER at WARN.
         */
        public final static String SUCCESS_RENDER_CODE = "SUCCESS_RENDER";
        public final static String RENDER_FAIL_PREFIX = "FAIL_RENDER_";
        public final static String SUCCESS_APP_CODE = "SUCCESS_APP";
        public final static String APP_FAIL_PREFIX = "FAIL_APP_";
        public final static String WORKER_FAIL_PREFIX = "FAIL_WORKER_";

        /**
         * General RENDER entry point for callers choosing their own level and code.
         */
        public static void logRender(int level, String appid, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appid, Stage.RENDER, code, msg, data);
        }


        /**
         * DEBUG record with an empty message and no data pairs.
         */
        public static void logAppSuccess(String appid) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appid, Stage.RENDER, SUCCESS_APP_CODE, "");
        }

        public static void logRenderFailure(String appId, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appId, Stage.RENDER, RENDER_FAIL_PREFIX + failureCode, failureMsg);
        }

        /**
         * Worker failures use their own prefix. For example, "CRASH" becomes "FAIL_WORKER_CRASH".
         */
        public static void logWorkerFailure(String appId, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appId, Stage.RENDER, WORKER_FAIL_PREFIX + failureCode, failureMsg);
        }

        public static void logAppFailure(String appId, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appId, Stage.RENDER, APP_FAIL_PREFIX + failureCode, failureMsg);
        }

        public static void logPageJsSuccess(String appId, String url) {
            WMLLogUtils.logWithAppId(Log.DEBUG, appId, Stage.RENDER, "SUCCESS_PAGE_JS", "");
        }

        public static void logRenderFailure(String appId, String url, String failureCode, String failureMsg) {
            WMLLogUtils.logWithAppId(Log.WARN, appId, Stage.RENDER, RENDER_FAIL_PREFIX + failureCode, failureMsg);
        }

    }

    /**
     * Invoker'规范'
     */
    public static class InvokerLogHelper {
        /**
         * Fixed codes for callers of logInvoker, which takes any level, code and data pairs.
         */
        public final static String SUCCESS_CODE = "SUCCESS";
        public final static String FAIL_CODE = "FAIL";

        public static void logInvoker(int level, String appid, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appid, Stage.INVOKER, code, msg, data);
        }
    }

    /**
     * H5'规范'
     */
    public static class H5LogHelper {
        /**
         * Prefixes that callers combine with their own suffix. CONSOLE_FAIL_CODE and the AJAX
         * codes are complete codes.
         */
        public final static String FAIL_PREFIX = "FAIL_";
        public final static String HTTP_FAIL_PREFIX = "FAIL_HTTP_";
        public final static String SSL_FAIL_PREFIX = "FAIL_SSL_";
        public final static String CONSOLE_FAIL_CODE = "FAIL_CONSOLE";
        public final static String AJAX_SUCCESS_CODE = "SUCCESS_AJAX";
        public final static String AJAX_FAIL_CODE = "FAIL_AJAX";

        /**
         * Single H5 entry point, so the level, code and data all come from the caller.
         */
        public static void logH5(int level, String appId, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appId, Stage.H5, code, msg, data);
        }
    }

    /**
     * '拉取资源'规范
     */
    public static class ResourceLogHelper {
        public final static String RESOURCE_FAIL_PREFIX = "FAIL_RESOURCE_";

        public static void logFetchLocal(Context context, String url) {
            // instanceof is false for null, so a null context, or one that does not implement
            // IWMLContext, is dropped silently. Otherwise the app id is taken from the context.
            if (!(context instanceof IWMLContext)) {
                return;
            }
            WMLLogUtils.logWithAppId(Log.DEBUG, ((IWMLContext)context).getAppId(), Stage.FETCH_LOCAL, "url",
                    url);
        }

        public static void logResource(int level, String appId, String code, String msg, String... data) {
            WMLLogUtils.logWithAppId(level, appId, Stage.DOWNGRDAE, code, msg, data);
        }
    }

    /**
     * Replaces any earlier watcher. Passing null turns off devtool forwarding for every later
     * call.
     */
    public static void setDevtoolLogWatcher(WMLDevtoolLogWatcher watcher) {
        devtoolLogWatcher = watcher;
    }
}
