package com.taobao.windmill.bundle.container.launcher;

import core.wml.base.bundle.support.launcher.LauncherJobResult;

/**
 * 各个任务执行完毕后的操作；此流程只能属于一个Job的特殊处理
 */
public interface LauncherJobListener {
    /**
     * update receives the job name with its result; afterJob receives only the result.
     */
    void update(final String jobName, final LauncherJobResult launcherJobResult);
    void afterJob(final LauncherJobResult launcherJobResult);
}
