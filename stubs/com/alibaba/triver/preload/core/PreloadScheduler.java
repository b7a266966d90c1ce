// Stand-in for the mini-app engine (outside code): the registered preload jobs, run at a point of a
// mini app's start (preLoad); each job's answer is kept under the start's token by the job's result type.
package com.alibaba.triver.preload.core;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreloadScheduler {
    public enum PointType {
        PROCESS_CREATE, CREATE_ACTIVITY, AFTER_APP_INFO
    }

    private static final PreloadScheduler INSTANCE = new PreloadScheduler();
    /** The worker the current mini app runs in. */
    public static String currentWorkerName;

    private final List<IPreloadJob<?>> jobs = new CopyOnWriteArrayList<>();
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    public static PreloadScheduler getInstance() {
        return INSTANCE;
    }

    public void addJob(IPreloadJob<?> job) {
        jobs.add(job);
    }

    public List<IPreloadJob<?>> getJobs() {
        return jobs;
    }

    public void preLoad(long token, Map<String, Object> params, PointType point) {
        for (IPreloadJob<?> job : jobs) {
            try {
                Object result = job.preLoad(params, point);
                if (result != null && job.getResultClazz() != null) {
                    results.put(token + "/" + job.getResultClazz().getName(), result);
                }
            } catch (RuntimeException e) {
                // a failed job leaves the start and the other jobs alone
                RVLogger.e("Triver.Preload", "preload job " + job.getJobName() + " failed", e);
            }
        }
    }

    public <T> T getPreloadedResult(long token, Class<T> type) {
        Object result = results.remove(token + "/" + type.getName());
        return type.isInstance(result) ? type.cast(result) : null;
    }
}
