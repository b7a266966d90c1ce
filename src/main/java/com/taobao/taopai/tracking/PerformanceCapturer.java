/*
 * Samples process performance on Android: total PSS memory, battery level and a CPU share measured
 * over a 200 ms window, packed into a PerformanceInfo handed to a listener. capture does the work
 * synchronously on the calling thread and blocks for the sampling window. captureDelayed posts to
 * the Handler created at construction and, after 150 ms, runs capture inside an AsyncTask, so the
 * listener is then called on a background thread. CPU times come from /proc through the hidden
 * Process.readProcFile reached by reflection, and the readers log failures instead of throwing.
 */
package com.taobao.taopai.tracking;

import host.ContextHost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Handler;

import java.lang.reflect.Method;

public class PerformanceCapturer {

    public static final String LOG_TAG = "Tracking";

    // readProcFile format for /proc/<pid>/stat; the last two output fields are utime and stime
    public static final int[] PROC_PID_STAT_FORMAT = new int[]{
        32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224
    };

    // readProcFile format for the combined "cpu" line of /proc/stat, seven time counters
    public static final int[] PROC_CPU_STAT_FORMAT = new int[]{
        288, 8224, 8224, 8224, 8224, 8224, 8224, 8224
    };

    public static final int MEMINFO_FIELD_COUNT = 32;
    public static final int PROC_STAT_FIELD_CPU = 2;
    public static final int PROC_STAT_FIELD_PID = 3;

    /**
     * Flag bits used in the format arrays above. Each 8224 entry is PROC_OUT_LONG (8192) plus 32,
     * 544 is PROC_PARENS plus 32, and 288 is PROC_COMBINE plus 32. So the pid format yields four
     * longs and the cpu format seven, matching the arrays the readers allocate.
     */
    public static final int PROC_COMBINE = 0x1 << 8;
    public static final int PROC_PARENS = 0x1 << 9;
    public static final int PROC_OUT_LONG = 0x1 << 13;

    public BatteryManager batteryManager;
    public Context context;
    public Handler handler;

    public interface OnPerformanceListener {
        void onComplete(PerformanceInfo info);
    }

    /**
     * new Handler() binds to the Looper of the constructing thread and throws if that thread has
     * none; captureDelayed's runnable later runs there. Only the application context is kept, so
     * the host itself is not retained.
     */
    public PerformanceCapturer(ContextHost host) {
        this.handler = new Handler();
        context = host.getContext().getApplicationContext();
        batteryManager = (BatteryManager) host.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * 抓取电池、CPU、内存信息，并透传给回调函数
     * @param listener 回调函数
     */
    public final void capture(OnPerformanceListener listener) {
        int pid = android.os.Process.myPid();
        long[] memInfo = readMemoryInfo(this.context, pid);
        int remainPower = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        PerformanceInfo info = new PerformanceInfo();
        // getTotalPss reports kilobytes, so dividing by 1024 gives megabytes; for example, 153600
        // KB becomes 150.0. memoryIncrement and batteryCapacity keep their default values here.
        info.memory = 1.0f * memInfo[2] / 1024;
        info.batteryRemain = remainPower;
        info.cpuUsage = measureCpuUsage();
        if (listener != null) {
            listener.onComplete(info);
        }
    }

    public final float measureCpuUsage() {
        float usage = 0;
        try {
            long cpuStartTime = readSystemCpuTime();
            long startTime = readProcessCpuTime();
            // Normally blocks for about 200 ms. The /proc/stat cpu line aggregates all CPUs, so
            // the result is the process's share of total machine time.
            Thread.sleep(200);
            long cpuEndTime = readSystemCpuTime();
            long endTime = readProcessCpuTime();
            long cpuTotalTime = cpuEndTime - cpuStartTime;
            if (cpuTotalTime != 0) {
                // The expression is evaluated in long arithmetic, so the percentage is truncated
                // before widening to float. For example, a process delta of 15 over a system delta
                // of 80 gives 1500 / 80 = 18, not 18.75. A zero system delta leaves 0.
                usage = (endTime - startTime) * 100 / cpuTotalTime;
            }
        } catch (Exception e) {
            logging.Logger.error(LOG_TAG, "", e);
        }
        return usage;
    }

    public final long readSystemCpuTime() {
        try {
            long[] jiffies = new long[7];
            // A lookup or invoke failure, or a false return from readProcFile, makes this method
            // return 0.
            Method method = android.os.Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            method.setAccessible(true);

            if ((Boolean) method.invoke(null, "/proc/stat", PROC_CPU_STAT_FORMAT, null, jiffies, null)) {
                long total = jiffies[0] + jiffies[1] + jiffies[2] + jiffies[3] +
                             jiffies[4] + jiffies[5] + jiffies[6];
                return total;
            }
        } catch (Exception e) {
            logging.Logger.error(LOG_TAG, "", e);
        }
        return 0;
    }

    public long readProcessCpuTime() {
        try {
            // The pid format emits four longs, in order, from its four PROC_OUT_LONG fields;
            // stats[2] and stats[3] are the last two of them.
            long[] stats = new long[4];
            String statFile = "/proc/" + android.os.Process.myPid() + "/stat";
            Method method = android.os.Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            method.setAccessible(true);

            if ((Boolean) method.invoke(null, statFile, PROC_PID_STAT_FORMAT, null, stats, null)) {
                long user = stats[2];
                long system = stats[3];
                return user + system;
            }
        } catch (Exception e) {
            logging.Logger.error(LOG_TAG, "", e);
        }
        return 0;
    }

    /**
     * 测试电池总容量
     */
    public double readBatteryCapacity(Context context) {
        double batteryCapacity = 0;
        try {
            // PowerProfile is an internal platform class loaded by name and instantiated with the
            // context. Any failure is logged and 0 is returned; capture does not call this method.
            Class<?> clazz = Class.forName("com.android.internal.os.PowerProfile");
            Object object = clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(object);
        } catch (Exception e) {
            logging.Logger.error(LOG_TAG, "", e);
        }
        return batteryCapacity;
    }

    /**
     * 测试内存信息
     */
    public long[] readMemoryInfo(Context context, int pid) {
        long[] info = new long[3];//info[0]:JAVA堆内存 ; info[1]:NativeHeap; info[2]: 总PSS
        try {
            // A negative pid leaves all three entries at 0, and if the memory query throws, the
            // entries not yet assigned also stay 0.
            if (pid >= 0) {
                int[] pids = new int[]{pid};
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfos = manager.getProcessMemoryInfo(pids);
                Debug.MemoryInfo myMemoryInfo = memInfos[0];
                info[0] = myMemoryInfo.dalvikPss;
                info[1] = myMemoryInfo.nativePss;
                info[2] = myMemoryInfo.getTotalPss();
            } else {
                info[0] = 0;
                info[1] = 0;
                info[2] = 0;
            }
        } catch (Throwable e) {
            logging.Logger.error(LOG_TAG, "", e);
        }
        return info;
    }

    public void captureDelayed(OnPerformanceListener listener) {
        // The runnable keeps strong references to this capturer and to the listener until it runs.
        handler.postDelayed(new DelayedCaptureRunnable(this, listener), 150);
    }

    private static class DelayedCaptureRunnable implements Runnable {
        private final PerformanceCapturer capturer;
        private final OnPerformanceListener listener;

        private DelayedCaptureRunnable(PerformanceCapturer capturer, OnPerformanceListener listener) {
            this.capturer = capturer;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Each run creates a new task, because an AsyncTask instance can be executed only
            // once.
            new DelayedCaptureTask(DelayedCaptureRunnable.this).execute();
        }

        private static class DelayedCaptureTask extends AsyncTask<Object, Object, Object> {
            private final DelayedCaptureRunnable runnable;

            public DelayedCaptureTask(DelayedCaptureRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public Object doInBackground(Object[] objects) {
                // Calls capture directly on the task's background thread, so the 200 ms sampling
                // sleep does not block the Handler's thread.
                dispatchCapture(runnable.capturer, runnable.listener);
                return null;
            }
        }
    }

    /**
     * As filled by capture, memory is in megabytes, cpuUsage is a truncated percentage, and
     * batteryRemain is the battery capacity property reading.
     */
    public static class PerformanceInfo {
        public float memory;
        public float memoryIncrement;
        public int batteryRemain;
        public double batteryCapacity;
        public float cpuUsage;

        @Override
        public String toString() {
            return "PerformanceInfo{" +
                    "memory=" + memory +
                    ", memoryIncrement=" + memoryIncrement +
                    ", batteryRemain=" + batteryRemain +
                    ", batteryCapacity=" + batteryCapacity +
                    ", cpuUsage=" + cpuUsage +
                    '}';
        }
    }

    public static void dispatchCapture(PerformanceCapturer capturer, OnPerformanceListener listener) {
        capturer.capture(listener);
    }
}
