/*
 * Each thread is numbered from a shared counter and gets two priorities: the java one at creation,
 * the android one inside the thread before its task runs.
 */
package lib.seller.app.base.middleware.thread.pool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named "name-N"; each runs at the given android thread priority and java thread
 * priority.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final int processPriority;
    private final int threadPriority;
    /**
     * The counter is atomic, so concurrent calls never share a number; the first thread is
     * "name-1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, int processPriority, int threadPriority) {
        this.name = name;
        this.processPriority = processPriority;
        this.threadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Process.setThreadPriority applies to the calling thread, so it has to run here
                // rather than in newThread.
                Process.setThreadPriority(processPriority);
                runnable.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setPriority(threadPriority);
        return thread;
    }
}
