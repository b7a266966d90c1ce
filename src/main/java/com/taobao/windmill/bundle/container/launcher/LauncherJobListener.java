/*
 * Callback contract for launch jobs: update receives the job name and launch context, afterJob
 * only the context.
 */
package com.taobao.windmill.bundle.container.launcher;

import lib.windmill.core.env.bundle.launcher.LaunchContext;

/**
 * 各个任务执行完毕后的操作；此流程只能属于一个Job的特殊处理
 */
public interface LauncherJobListener {
    void update(final String jobName, final LaunchContext launcherJobResult);
    void afterJob(final LaunchContext launcherJobResult);
}
