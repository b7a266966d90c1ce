/*
 * Keeps one process-wide count that enter raises and exit lowers, so each enter needs exactly one
 * matching exit.
 */
package core.seller.app.base.framework.qap.session;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the plugin container screens that are open.
 */
public class QapSessionCounter {
    /**
     * Atomic, so screens can update it from any thread without locking.
     */
    private static final AtomicInteger sCount = new AtomicInteger();

    public static void enter() {
        sCount.incrementAndGet();
    }

    public static void exit() {
        sCount.decrementAndGet();
    }

    public static int count() {
        return sCount.get();
    }
}
