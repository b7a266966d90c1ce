package com.taobao.windmill.bundle.container.launcher.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;
import com.taobao.windmill.rt.runtime.AppInstance;

import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.launcher.JobError;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.log.LogReporter;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The last launch job: reads the app's script (the config's "appJsUrl", "app.js" by default) from its
 * package and starts the app in its runtime; the app's listeners then hear "AppJSCreateFinish" (on the
 * main thread).
 */
public class AppJsJob extends AbsLauncherJob {
    public static final String JOB_STATUS_FINISH = "AppJSCreateFinish";

    public AppJsJob(String name, AppLauncher launcher) {
        super(name, launcher);
    }

    @LauncherMode(desc = "read app.js, start the app in its runtime", tag = "AppJs", thread = ThreadType.Launcher, track = "appJsComplete")
    @Override
    public boolean execute(Context context, IWMLContext wmlContext, final LaunchContext launchContext) {
        String appJsUrl = launchContext.appConfigModel == null || TextUtils.isEmpty(launchContext.appConfigModel.appJsUrl)
                ? "app.js" : launchContext.appConfigModel.appJsUrl;
        String appJs = launchContext.fileLoader == null ? null : launchContext.fileLoader.readFile(appJsUrl);
        AppInstance appInstance = launchContext.appInstance;
        if (appInstance == null || TextUtils.isEmpty(appJs)) {
            JobError error = new JobError();
            error.errorCode = appInstance == null ? "AJ_RUNTIME_NOT_FOUND" : "AJ_APP_JS_NOT_FOUND";
            error.errorMessage = appInstance == null ? "no runtime for the app" : appJsUrl + " not found in the package";
            onJobError(error);
            LogReporter.Dispatcher.log(getLogId(), "launch", "APP_JS", LogStatus.ERROR, error.errorCode, error.errorMessage, null);
            return false;
        }
        final String[] failure = new String[2];
        final CountDownLatch started = new CountDownLatch(1);
        appInstance.startApplication(launchContext.appCodeModel.getAppId(), appJs, new AppInstance.LaunchCallback() {
            @Override
            public void onCompleted() {
                started.countDown();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                failure[0] = errorCode;
                failure[1] = errorMessage;
                started.countDown();
            }
        });
        boolean done = false;
        try {
            done = started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!done || failure[0] != null) {
            JobError error = new JobError();
            error.errorCode = done ? "AJ_" + failure[0] : "AJ_TIMEOUT";
            error.errorMessage = done ? failure[1] : "the app did not start in time";
            onJobError(error);
            return false;
        }
        // The listeners touch the screen, so they hear the end on the main thread.
        final List<LauncherJobListener> listeners = getListener();
        if (listeners != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (LauncherJobListener listener : listeners) {
                        listener.update(JOB_STATUS_FINISH, launchContext);
                    }
                }
            });
        }
        return true;
    }
}
