/*
 * Base type for one step of an app launch. Each job carries its name and the AppLauncher that owns
 * it, and it implements execute. It hands listener storage, error reporting and log-id lookup to
 * that launcher. Listeners are fetched by the job's name, and errors reach the launcher tagged
 * with that name.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;

import lib.windmill.core.env.bundle.launcher.AppLauncher;
import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.LaunchErrorInfo;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.IWMLContext;

import java.io.Serializable;
import java.util.List;

/**
 * Job抽象类
 */
public abstract class AbsLauncherJob implements Serializable {

    public enum ThreadType {
        Main, //主线程
        Launcher, //Launcher线程
        New //新线程
    }

    public String mJobName;
    public AppLauncher mLauncher;

    public AbsLauncherJob(String jobName, AppLauncher launcher) {
        this.mJobName = jobName;
        this.mLauncher = launcher;
    }

    public abstract boolean execute(Context context, IWMLContext contextDelegate, LaunchContext launcherJobResult);

    public void addJobListener(String tag, LauncherJobListener listener) {
        mLauncher.addJobListener(tag, listener);
    }

    public List<LauncherJobListener> getListener() {
        // The lookup key is mJobName, whichever tag was used when registering.
        return mLauncher.getJobListeners(mJobName);
    }

    public String getLogId() {
        // launcher 的 context 为 IBasicContext 时，以其 contextId 作为 logId
        String logId = null;
        if (mLauncher.context instanceof IBasicContext) {
            IBasicContext basicContext = (IBasicContext)mLauncher.context;
            logId = basicContext.getContextId();
        }
        // Null when the launcher's context is not an IBasicContext.
        return logId;
    }

    public void onJobError(LaunchErrorInfo errResult) {
        mLauncher.onJobError(mJobName, errResult);
    }
}
