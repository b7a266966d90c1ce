/*
 * Runs the JavaScript of every plugin declared in the launch config as one step of app launch, and
 * reports whether all of them started. It works in two phases. First it reads each plugin bundle
 * through the launch context's file loader, and fails fast if any entry or its content is missing.
 * Then it starts all plugin contexts on the app instance at once and blocks on a latch until each
 * callback has answered or the wait times out. On either kind of failure it raises a job error and
 * logs it, and sends event and page reports only outside PREVIEW and DEBUG modes.
 */
package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.JobError;
import lib.windmill.core.env.bundle.launcher.AppLauncher;
import common.windmill.core.bundle.container.loader.BundleSource;
import com.global.seller.center.middleware.log.Logger;
import lib.windmill.core.env.bundle.utils.EventTracker;
import lib.windmill.core.timing.TimingLogger;
import lib.windmill.core.log.LogReporter;
import lib.windmill.core.bridge.PerformanceTracker;

import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.rt.runtime.AppInstance;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PluginJsJob extends AbsLauncherJob {

    public PluginJsJob(String tag, AppLauncher ops) {
        super(tag, ops);
    }

    @LauncherMode(
            tag = "PluginJs",
            track = "pluginJsComplete",
            desc = "read plugin.js,run plugin.js",
            thread = AbsLauncherJob.ThreadType.Launcher
    )
    @Override
    public boolean execute(Context context, IWMLContext wmlContext, LaunchContext launchContext) {
        AppConfigModel configModel = launchContext.appConfigModel;
        // An app with no plugins has nothing to run, so the step succeeds at once.
        if (configModel.plugins == null || configModel.plugins.isEmpty()) {
            return true;
        }
        AppCodeModel codeModel = launchContext.appCodeModel;
        RunMode appRunMode = codeModel.runMode;
        BundleSource<?> bundleSource = launchContext.fileLoader;
        PerformanceTracker performanceTracker = launchContext.performanceTracker;
        AppInstance appInstance = launchContext.appInstance;
        AppInfoModel appInfoModel = launchContext.appInfoModel;
        String appLaunchKey = launchContext.storage;

        //step1 获取插件信息
        Set<String> pluginKeys = configModel.plugins.keySet();
        final ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        boolean isGetPluginInfo = true;
        StringBuilder pluginIds = new StringBuilder();
        // The loop stops at the first plugin with a null model, an empty bundle path or empty
        // content. The remaining plugins are neither read nor started. Each id is followed by a
        // comma, so ids "a" and "b" give "a,b,".
        for (String pluginKey : pluginKeys) {
            AppConfigModel.PluginModel pluginModel = configModel.plugins.get(pluginKey);
            if (pluginModel == null || TextUtils.isEmpty(pluginModel.bundlePath)) {
                isGetPluginInfo = false;
                break;
            }
            // The id is appended before the content is read, so a plugin whose file reads empty
            // still shows up in the logged id list.
            pluginIds.append(pluginModel.pluginId).append(",");
            String content = bundleSource.readContent(pluginModel.bundlePath);
            if (TextUtils.isEmpty(content)) {
                isGetPluginInfo = false;
                break;
            }
            pairs.add(new Pair<>(pluginKey, content));
        }
        LogReporter.addProperty(getLogId(), "pluginIds", pluginIds.toString());
        if (!isGetPluginInfo) {
            JobError error = new JobError();
            error.errorCode = "PL_PLUGIN_FILE_LOSE";
            error.errorMessage = "插件文件缺失";
            this.onJobError(error);
            // The final argument is false only in DEBUG run mode.
            LogReporter.Dispatcher.log(getLogId(), "launch", "PLUGIN_JS", LogStatus.ERROR, error.errorCode, error.errorMessage, null, appRunMode != RunMode.DEBUG);

            // Event and page reports go out only outside PREVIEW and DEBUG modes.
            if (appRunMode != RunMode.PREVIEW && appRunMode != RunMode.DEBUG) {
                EventTracker.EventReporter.report(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version,"FAIL_PLUGIN_PLUGIN_FILE_LOSE", "插件文件缺失");
                EventTracker.PageReporter.report(context, wmlContext, performanceTracker, appLaunchKey, "FAIL_PLUGIN_PLUGIN_FILE_LOSE", "插件文件缺失");
            }
            return false;
        }
        TimingLogger timingLogger = launchContext.timingLogger;
        if (timingLogger != null) {
            timingLogger.addProperty("pluginCount", "" + pairs.size());
            // This is the same logger as the local above, reached again through the launch
            // context.
            launchContext.timingLogger.markStage("pluginJsReadComplete");
        }
        //step2 执行js
        final PluginInitResult initResult = new PluginInitResult();
        initResult.success = true;
        initResult.errorCode = "PL_PLUGIN_EXECUTE_TIME_OUT";
        initResult.errorMessage = "插件初始化超时";
        // The count equals the number of plugins, because this point is only reached when every
        // plugin was read. Each callback counts down exactly once.
        final CountDownLatch latch = new CountDownLatch(pairs.size());
        for (Pair<String, String> pair : pairs) {
            AppConfigModel.PluginModel pluginModel = configModel.plugins.get(pair.first);
            appInstance.startPluginContext(pluginModel.pluginId, pair.second, pluginModel.bundlePath, new AppInstance.LaunchCallback() {
                @Override
                public void onCompleted() {
                    latch.countDown();
                }

                @Override
                public void onFailed(String errorMessage, String errorCode) {
                    // If several plugins fail, the last callback to run decides the reported
                    // message and code.
                    initResult.success = false;
                    initResult.errorMessage = errorMessage;
                    initResult.errorCode = errorCode;
                    // A failure also counts down, so one failing plugin does not keep the wait
                    // open until it times out.
                    latch.countDown();
                }
            });
        }
        try {
            // A plugin that has not answered within 10 seconds fails the job with the preset
            // timeout error, as does a reported onFailed.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                initResult.success = false;
            }
        } catch (InterruptedException e) {
            // After an interruption the wait ends early, and the result is judged only by the
            // callbacks that have already arrived.
            Logger.error("[AppLauncher]", "thread dispatch error", e);
        }
        if (!initResult.success) {
            JobError error = new JobError();
            // The preset timeout code already starts with "PL_", so a timeout is reported as
            // "PL_PL_PLUGIN_EXECUTE_TIME_OUT" here and as "FAIL_PLUGIN_PL_PLUGIN_EXECUTE_TIME_OUT"
            // in the events.
            error.errorCode = "PL_" + initResult.errorCode;
            error.errorMessage = initResult.errorMessage;
            this.onJobError(error);
            LogReporter.Dispatcher.log(getLogId(), "launch", "PLUGIN_JS", LogStatus.ERROR, error.errorCode, error.errorMessage, null, appRunMode != RunMode.DEBUG);
            if (appRunMode != RunMode.PREVIEW && appRunMode != RunMode.DEBUG) {
                EventTracker.EventReporter.report(codeModel.getAppId(), appInfoModel.appInfo.templateAppId, appInfoModel.appInfo.version,"FAIL_PLUGIN_" + initResult.errorCode, initResult.errorMessage);
                EventTracker.PageReporter.report(context, wmlContext, performanceTracker, appLaunchKey, "FAIL_PLUGIN_" + initResult.errorCode, initResult.errorMessage);
            }
            return false;
        }
        LogReporter.Dispatcher.log(getLogId(), "launch", "PLUGIN_JS", LogStatus.SUCCESS, null);
        return true;
    }

    /**
     * A mutable holder that lets the anonymous callbacks write back a result. Locals they capture
     * must be effectively final, so they cannot simply reassign a variable.
     */
    public class PluginInitResult {
        public String errorMessage;
        public boolean success;
        public String errorCode;
    }
}
