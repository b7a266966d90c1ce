/*
 * Callback contract for reporting a failed launch job, with its name, the launch context and the
 * error info.
 */
package com.taobao.windmill.bundle.container.launcher;

import lib.windmill.core.env.bundle.launcher.LaunchContext;
import lib.windmill.core.env.bundle.launcher.LaunchErrorInfo;

/**
 * 通知外部之前的错误信息
 * 请在该类中实现Job执行失败，错误处理的流程
 */
public interface LauncherErrorListener {
    public void onError(final String jobName, final LaunchContext launcherJobResult,
        final LaunchErrorInfo errorResult);
}
