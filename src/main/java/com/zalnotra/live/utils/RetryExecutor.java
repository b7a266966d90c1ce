/*
 * Runs a Runnable again after a delay on a Handler's looper and counts how often each task has
 * been scheduled. scheduleNext raises the task's count in executingTimes, asks the RetryStrategy
 * for a delay and posts a WHAT_EXECUTE_TASK message that carries the task. cancel removes the
 * pending messages and the count. Counts are kept per Runnable in a HashMap, so the same instance
 * must be passed each time for them to add up. With no strategy set, each retry waits 2000 ms.
 */
package com.zalnotra.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public class RetryExecutor {

    public Handler executorHandler;
    public RetryStrategy retryStrategy;
    /**
     * Access is synchronized on the map itself, and a count stays until cancel, even after a run
     * succeeds.
     */
    public final HashMap<Runnable, Integer> executingTimes = new HashMap<>();

    public final static int WHAT_EXECUTE_TASK = 102;

    public static interface RetryStrategy {
        public long calculateNextDelayTime(int retriedTimes);
    }

    public static class IncreaseRetryStrategy implements RetryStrategy {

        /**
         * A value of zero or less means unlimited retries.
         */
        public int maxTime = -1;
        public long maxDelay = 30000;
        public long factor = 300;

        public IncreaseRetryStrategy() {
        }

        /**
         * With defaults: call 1 gives 0 ms, call 2 gives 300, call 3 gives 600, and from call 101
         * on, 300*100 = 30000 is capped at maxDelay. With maxTime 5, call 6 returns -1.
         */
        @Override
        public long calculateNextDelayTime(int retriedTimes) {
            if (maxTime > 0 && retriedTimes > maxTime) {
                return -1;
            }
            long delay = factor * (retriedTimes - 1);
            return delay > maxDelay ? maxDelay : delay;
        }

        public IncreaseRetryStrategy setMaxTime(int maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public IncreaseRetryStrategy setMaxDelay(long maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public IncreaseRetryStrategy setFactor(long factor) {
            this.factor = factor;
            return this;
        }
    }

    public RetryExecutor() {
        this(Looper.getMainLooper());
    }

    public RetryExecutor(Looper looper) {
        executorHandler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages with any other what value return false, so the Handler handles them as
                // usual.
                if (msg.what != WHAT_EXECUTE_TASK) {
                    return false;
                }
                Runnable task = (Runnable) msg.obj;
                if (task != null) {
                    task.run();
                }
                return true;
            }
        });
    }

    public RetryExecutor setRetryStrategy(RetryStrategy strategy) {
        this.retryStrategy = strategy;
        return this;
    }

    private void initRetryStrategyIfNeed() {
        if (this.retryStrategy == null) {
            this.retryStrategy = new RetryStrategy() {
                @Override
                public long calculateNextDelayTime(int retriedTimes) {
                    return 2000;
                }
            };
        }
    }

    public boolean scheduleNext(Runnable task) {
        initRetryStrategyIfNeed();
        int times;
        synchronized (executingTimes) {
            Integer executingTime = executingTimes.get(task);
            if (executingTime == null) {
                executingTime = Integer.valueOf(0);
            }
            times = executingTime.intValue() + 1;
            executingTimes.put(task, times);
        }
        // The strategy is asked outside the lock, using the count just stored.
        long delayTime = retryStrategy.calculateNextDelayTime(times);
        // a negative delay means the strategy gives up retrying
        if (delayTime < 0) {
            cancel(task);
            return false;
        } else if (delayTime == 0) {
            // A zero delay, for example the first call with IncreaseRetryStrategy, posts the task
            // without waiting.
            executorHandler.sendMessage(executorHandler.obtainMessage(WHAT_EXECUTE_TASK, task));
        } else {
            executorHandler.sendMessageDelayed(executorHandler.obtainMessage(WHAT_EXECUTE_TASK, task), delayTime);
        }
        return true;
    }

    public void cancel(Runnable task) {
        // Handler.removeMessages matches the message object by identity, so only this exact
        // Runnable's pending runs are removed.
        executorHandler.removeMessages(WHAT_EXECUTE_TASK, task);
        synchronized (executingTimes) {
            executingTimes.remove(task);
        }
    }
}
