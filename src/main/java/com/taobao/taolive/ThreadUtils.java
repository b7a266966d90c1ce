/*
 * Blocking helpers that wait on latches, joins or monitors through interrupts and set the
 * interrupt flag again afterwards. callOnHandler and runOnHandler run code synchronously on a
 * Handler's thread.
 */
package com.taobao.taolive;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    public interface BlockingOperation {
        void run() throws InterruptedException;
    }

    /**
     * Binds to the thread that constructed it; after detach, the next thread to call checkThread
     * becomes the owner.
     */
    public static class ThreadChecker {
        public Thread owner = Thread.currentThread();

        public void checkThread() {
            if (owner == null) {
                owner = Thread.currentThread();
            }
            if (Thread.currentThread() != owner) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void detach() {
            owner = null;
        }
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        runUninterruptibly(new BlockingOperation() {
            @Override
            public void run() throws InterruptedException {
                latch.await();
            }
        });
    }

    /**
     * Retries with the time left after each interrupt. Example: a 1000 ms timeout interrupted at
     * 300 ms waits about 700 ms more. The do-while always makes one attempt, even when the timeout
     * is 0. The result is false when time runs out before the count reaches zero.
     */
    public static boolean awaitUninterruptiblyTimed(final CountDownLatch latch, final long timeout) {
        long requestStartTime = SystemClock.elapsedRealtime();
        boolean result = false;
        boolean wasInterrupted = false;
        long actualTimeout = timeout;
        do {
            try {
                result = latch.await(actualTimeout, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                // A value of 0 or below ends the loop with result still false.
                actualTimeout = timeout - (SystemClock.elapsedRealtime() - requestStartTime);
            }
        } while (actualTimeout > 0);

        if (wasInterrupted) {
            // Re-interrupt the thread so it may be handled by its owner
            Thread.currentThread().interrupt();
        }

        return result;
    }

    public static void ensureMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    public static StackTraceElement[] concatStackTrace(
            StackTraceElement[] inner, StackTraceElement[] outer) {
        StackTraceElement[] combined = new StackTraceElement[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        return combined;
    }

    /**
     * Reruns the whole operation after each interrupt until it completes normally; the interrupt
     * flag is restored only at the end.
     */
    public static void runUninterruptibly(BlockingOperation operation) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                operation.run();
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            // Re-interrupt the thread so it may be handled by its owner
            Thread.currentThread().interrupt();
        }
    }

    /**
     * When already on the handler's thread, it calls inline, since posting and then waiting would
     * block on its own queue. Otherwise it posts and waits on the latch. The countDown and await
     * pair makes result.value visible to the caller.
     */
    public static <V> V callOnHandler(
            final Handler handler, final Callable<V> callable) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        class ResultHolder {
            V value;
        }
        final ResultHolder result = new ResultHolder();
        class ExceptionHolder {
            Exception value;
        }
        final ExceptionHolder error = new ExceptionHolder();
        final CountDownLatch barrier = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.value = callable.call();
                } catch (Exception e) {
                    error.value = e;
                }
                barrier.countDown();
            }
        });
        awaitUninterruptibly(barrier);

        if (error.value != null) {
            RuntimeException newException = new RuntimeException(error.value);
            // The rethrown exception shows the handler thread's frames first, then the caller's.
            newException.setStackTrace(concatStackTrace(
                    error.value.getStackTrace(),
                    newException.getStackTrace()));
            throw newException;
        }

        return result.value;
    }

    /**
     * Runs the runnable through callOnHandler, so it blocks the same way and rethrows failures
     * wrapped as RuntimeException.
     */
    public static void runOnHandler(final Handler handler, final Runnable runnable) {
        callOnHandler(handler, new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new BlockingOperation() {
            @Override
            public void run() throws InterruptedException {
                thread.join();
            }
        });
    }

    /**
     * Unlike awaitUninterruptiblyTimed, this uses a while loop, so a timeout of 0 or below never
     * joins and only reports the thread's current state. It returns true once the thread has
     * finished.
     */
    public static boolean joinUninterruptiblyTimed(final Thread thread, final long timeout) {
        long requestStartTime = SystemClock.elapsedRealtime();
        boolean wasInterrupted = false;
        long actualTimeout = timeout;
        while (actualTimeout > 0) {
            try {
                thread.join(actualTimeout);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                actualTimeout = timeout - (SystemClock.elapsedRealtime() - requestStartTime);
            }
        }

        if (wasInterrupted) {
            // Re-interrupt the thread so it may be handled by its owner
            Thread.currentThread().interrupt();
        }

        return !thread.isAlive();
    }

    /**
     * The caller must hold the object's monitor, or wait throws IllegalMonitorStateException. A
     * notify or a spurious wakeup ends the wait; only interrupts make it wait again.
     */
    public static void waitUninterruptibly(final Object object) {
        runUninterruptibly(new BlockingOperation() {
            @Override
            public void run() throws InterruptedException {
                object.wait();
            }
        });
    }

}
