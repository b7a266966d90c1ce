package com.zalnotra.live.anchor.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

/**
 * Runs a job again after a delay chosen by a retry strategy from how many times that job has been
 * scheduled. scheduleNext counts attempts per job in a map keyed by the Runnable, asks the
 * strategy for a delay, and posts the job to a Handler on the chosen looper; the handler runs it
 * there. A negative delay stops the retries, clearing the count through cancel. The count is
 * cleared only by cancel, so a caller that finishes successfully must call cancel before
 * scheduling the same job afresh, or the count keeps growing.
 */
public class RetryExecutor {

    private static final int WHAT_EXECUTE_TASK = 102;

    public interface RetryStrategy {

        long calculateNextDelayTime(int tryTimes);
    }

    /**
     * Attempt counts per job; guarded by synchronizing on the map itself, since scheduleNext and
     * cancel may be called from different threads.
     */
    private final HashMap<Runnable, Integer> executingTimes = new HashMap<>();

    private RetryStrategy retryStrategy;

    private Handler executorHandler;



    public RetryExecutor() {
        this(Looper.getMainLooper());
    }

    public RetryExecutor(Looper looper) {
        executorHandler = new Handler(looper, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Messages of other kinds return false so they fall through to the Handler's
                // normal handling.
                if (msg.what != WHAT_EXECUTE_TASK) {
                    return false;
                }

                Runnable job = (Runnable) msg.obj;
                if (job != null) {
                    job.run();
                }
                return true;
            }
        });
    }

    public RetryExecutor setRetryStrategy(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
        return this;
    }

    private void initRetryStrategyIfNeed() {
        // With no strategy set, every attempt waits a flat 2000 ms and retries never stop.
        if (retryStrategy == null) {
            retryStrategy = new RetryStrategy() {

                @Override
                public long calculateNextDelayTime(int tryTimes) {
                    return 2000;
                }
            };
        }
    }

    /**
     * return whether it will retry
     */
    public boolean scheduleNext(Runnable job) {
        initRetryStrategyIfNeed();
        int times;
        synchronized (executingTimes) {
            Integer counter = executingTimes.get(job);
            if (counter == null) {
                counter = 0;
            }
            // The first call for a job yields 1, the second 2, and so on.
            counter++;
            executingTimes.put(job, counter);
            times = counter;
        }

        long delay = retryStrategy.calculateNextDelayTime(times);

        if (delay < 0) {
            cancel(job);
            return false;
        }

        if (delay == 0) {
            // Zero sends the job to the queue without delay, but still through the handler rather
            // than inline.
            executorHandler.sendMessage(executorHandler.obtainMessage(WHAT_EXECUTE_TASK, job));
        } else {
            executorHandler.sendMessageDelayed(executorHandler.obtainMessage(WHAT_EXECUTE_TASK, job), delay);
        }
        return true;
    }

    public void cancel(Runnable job) {
        // Removes pending runs of this same job object and resets its count, so the next
        // scheduleNext starts again at 1.
        executorHandler.removeMessages(WHAT_EXECUTE_TASK, job);
        synchronized (executingTimes) {
            executingTimes.remove(job);
        }
    }


    public static class IncreaseRetryStrategy implements RetryStrategy {

        private int maxTime = -1;
        private long maxDelay = 30 * 1000;
        private long factor = 300;

        @Override public long calculateNextDelayTime(int tryTimes) {

            // maxTime defaults to -1, which disables the limit; for example with maxTime 3 the
            // fourth call returns -1 and scheduleNext cancels.
            if (maxTime > 0 && tryTimes > maxTime) {
                // stop
                return -1;
            }

            // With factor 300 the delays are 0, 300, 600 ms for tries 1 to 3; from try 102 the
            // 30000 ms cap applies.
            long delay = (tryTimes - 1) * factor;
            if (delay > maxDelay) {
                delay = maxDelay;
            }
            return delay;
        }

        public IncreaseRetryStrategy setFactor(long factor) {
            this.factor = factor;
            return this;
        }

        public IncreaseRetryStrategy setMaxDelay(long maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public IncreaseRetryStrategy setMaxTime(int maxTime) {
            this.maxTime = maxTime;
            return this;
        }
    }
}
