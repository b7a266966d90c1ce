/*
 * Builds named launch jobs by reflection and runs them in insertion order on one static
 * single-thread executor shared by all launchers, so launches of different apps queue behind each
 * other. Every job gets the LaunchContext set up by start. A main-thread job blocks the launcher
 * thread until it finishes. A job that returns false or throws a runtime exception stops the
 * launch, and the end is signalled through a latch that waitingLauncherEnd waits on.
 */
package lib.windmill.core.env.bundle.launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.launcher.AbsLauncherJob;
import com.taobao.windmill.bundle.container.launcher.LauncherErrorListener;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.LauncherMode;

import lib.windmill.core.bridge.PerformanceTracker;
import lib.windmill.core.timing.TimingLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a mini app's launch jobs one after the other on the launcher thread (or the thread a job's
 * {@link LauncherMode} asks for), handing them one {@link LaunchContext}. The first failing job
 * stops the launch; its error reaches the error listener on the main thread.
 */
public class AppLauncher {
    private static final ExecutorService LAUNCHER_THREAD = Executors.newSingleThreadExecutor();

    public final Context context;
    public final IWMLContext wmlContext;
    public final Map<String, AbsLauncherJob> jobs = new LinkedHashMap<>();
    public final Map<String, List<LauncherJobListener>> jobListeners = new HashMap<>();
    public LauncherErrorListener errorListener;
    public LaunchContext launchContext;
    public volatile boolean destroyed;
    /** Counted down when the launch ends; launchSucceeded tells how. */
    public final java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
    public volatile boolean launchSucceeded;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppLauncher(Context context, IWMLContext wmlContext) {
        this.context = context;
        this.wmlContext = wmlContext;
    }

    public static class Builder {
        private final AppLauncher launcher;
        /**
         * Re-adding a name replaces its class but keeps its first position, and this order becomes
         * the run order.
         */
        private final Map<String, Class<? extends AbsLauncherJob>> jobClasses = new LinkedHashMap<>();

        public Builder(Context context, IWMLContext wmlContext) {
            launcher = new AppLauncher(context, wmlContext);
        }

        public Builder addJob(String name, Class<? extends AbsLauncherJob> jobClass) {
            jobClasses.put(name, jobClass);
            return this;
        }

        public Builder addJobListener(String name, LauncherJobListener listener) {
            launcher.addJobListener(name, listener);
            return this;
        }

        public Builder setErrorListener(LauncherErrorListener listener) {
            launcher.errorListener = listener;
            return this;
        }

        public AppLauncher build() {
            for (Map.Entry<String, Class<? extends AbsLauncherJob>> entry : jobClasses.entrySet()) {
                try {
                    // Each job class needs a public (String, AppLauncher) constructor, since
                    // getConstructor finds public ones only; any failure becomes an
                    // IllegalArgumentException naming the job.
                    launcher.jobs.put(entry.getKey(), entry.getValue()
                            .getConstructor(String.class, AppLauncher.class).newInstance(entry.getKey(), launcher));
                } catch (Exception e) {
                    throw new IllegalArgumentException("launcher job " + entry.getKey() + " can't be made", e);
                }
            }
            return launcher;
        }
    }

    public synchronized void addJobListener(String name, LauncherJobListener listener) {
        List<LauncherJobListener> listeners = jobListeners.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            jobListeners.put(name, listeners);
        }
        listeners.add(listener);
    }

    public synchronized List<LauncherJobListener> getJobListeners(String name) {
        List<LauncherJobListener> listeners = jobListeners.get(name);
        // Returns a copy, so listeners added while runJob iterates do not disturb its loop.
        return listeners == null ? null : new ArrayList<>(listeners);
    }

    /**
     * Starts the launch of the app code once the screen that asks has finished what it is doing on
     * the main thread (its views are then in place); a launch context kept from before (a restored
     * screen) is carried on.
     */
    public void start(AppCodeModel appCode, PerformanceTracker tracker, TimingLogger timingLogger, LaunchContext kept) {
        // The kept context's other fields survive; only the app code, tracker and logger are
        // replaced.
        launchContext = kept != null ? kept : new LaunchContext();
        launchContext.appCodeModel = appCode;
        launchContext.performanceTracker = tracker;
        launchContext.timingLogger = timingLogger;
        final Runnable launch = new Runnable() {
            @Override
            public void run() {
                try {
                    for (AbsLauncherJob job : new ArrayList<>(jobs.values())) {
                        // destroyed is checked before each job, so a job already running finishes
                        // but no further one starts.
                        if (destroyed || !runJob(job)) {
                            return;
                        }
                    }
                    launchSucceeded = true;
                } finally {
                    // The latch counts down on every exit, including failure, destruction or an
                    // escaping exception, so an early stop ends the wait at once with false.
                    ended.countDown();
                }
            }
        };
        // Posting first lets the main thread finish its current work before the launch moves to
        // the launcher thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LAUNCHER_THREAD.execute(launch);
            }
        });
    }

    private boolean runJob(final AbsLauncherJob job) {
        LauncherMode mode = launcherMode(job);
        // An array so the inner runnable can write the result; it stays false when the job throws.
        final boolean[] result = {false};
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = job.execute(context, wmlContext, launchContext);
                } catch (RuntimeException e) {
                    Log.e("AppLauncher", "job " + job.mJobName + " failed", e);
                    JobError error = new JobError();
                    error.errorCode = "LAUNCHER_JOB_EXCEPTION";
                    error.errorMessage = String.valueOf(e);
                    // The exception is reported as a job error, so the error listener hears of it,
                    // and the launch stops because the result stays false.
                    onJobError(job.mJobName, error);
                }
            }
        };
        // Jobs with no LauncherMode on execute run on the launcher thread and mark no stage.
        AbsLauncherJob.ThreadType thread = mode == null ? AbsLauncherJob.ThreadType.Launcher : mode.thread();
        if (thread == AbsLauncherJob.ThreadType.Main) {
            final Object lock = new Object();
            final boolean[] done = {false};
            // The launcher thread waits on the lock until the main thread has run the job; done
            // guards against spurious wakeups and against a notify that comes before the wait.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    run.run();
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            });
            synchronized (lock) {
                while (!done[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupted wait counts as failure and stops the launch, though the
                        // posted job may still run later on the main thread.
                        return false;
                    }
                }
            }
        } else {
            run.run();
        }
        if (!result[0]) {
            return false;
        }
        // A successful job with a non-empty track name marks that name in whichever of the tracker
        // and the logger is set.
        if (mode != null && !mode.track().isEmpty()) {
            if (launchContext.performanceTracker != null) {
                launchContext.performanceTracker.mark(mode.track());
            }
            if (launchContext.timingLogger != null) {
                launchContext.timingLogger.mark(mode.track());
            }
        }
        List<LauncherJobListener> listeners = getJobListeners(job.mJobName);
        if (listeners != null) {
            for (LauncherJobListener listener : listeners) {
                listener.afterJob(launchContext);
            }
        }
        return true;
    }

    private static LauncherMode launcherMode(AbsLauncherJob job) {
        for (Method method : job.getClass().getMethods()) {
            // getMethods covers public methods, inherited ones included; the first annotated
            // execute found is used.
            if ("execute".equals(method.getName()) && method.getAnnotation(LauncherMode.class) != null) {
                return method.getAnnotation(LauncherMode.class);
            }
        }
        return null;
    }

    /**
     * A job's failure: its texts become the error page's (the server's texts when given, else the
     * code and message), and the error listener hears it on the main thread.
     */
    public void onJobError(final String jobName, final LaunchErrorInfo error) {
        // Reads launchContext, so it expects start to have run.
        if (error instanceof JobError) {
            JobError jobError = (JobError) error;
            launchContext.errorMessage = jobError.errorMessage;
            if (jobError.title == null) {
                // The title falls back to errorInfo, then to a fixed default text; the message
                // falls back to errorSubInfo, then to errorMessage.
                jobError.title = jobError.errorInfo != null ? jobError.errorInfo : "小程序启动失败";
            }
            if (jobError.message == null) {
                jobError.message = jobError.errorSubInfo != null ? jobError.errorSubInfo : jobError.errorMessage;
            }
            if (jobError.errorDetail == null) {
                // For example, job "download" with code LAUNCHER_JOB_EXCEPTION gets the detail
                // "download:LAUNCHER_JOB_EXCEPTION".
                jobError.errorDetail = jobName + ":" + jobError.errorCode;
            }
        }
        if (error.retryText == null) {
            error.retryText = "重试";
        }
        if (error.appInfo == null) {
            error.appInfo = launchContext.appInfoModel;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // destroyed is checked when the post runs, so an error raised before destroy is
                // dropped if destroy comes first.
                if (!destroyed && errorListener != null) {
                    errorListener.onError(jobName, launchContext, error);
                }
            }
        });
    }

    /** Waits for the launch to end (at most 30 s); whether all its jobs succeeded. */
    public boolean waitingLauncherEnd() throws InterruptedException {
        // False on timeout or when the launch stopped early; the 30 s timeout does not stop the
        // launch itself.
        return ended.await(30, java.util.concurrent.TimeUnit.SECONDS) && launchSucceeded;
    }

    public void destroy() {
        // Only sets the flag: the current job runs on, and the launcher thread is not stopped.
        destroyed = true;
    }
}
