package prefetch;

import com.alibaba.triver.prefetch.core.IPrefetchListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs prefetches on its worker thread: each request's client sends it and answers its own
 * listener; a call the gateway did not answer with success is reported to the prefetch's listener
 * as failed.
 */
public class PrefetchManager {
    private static final PrefetchManager INSTANCE = new PrefetchManager();
    /**
     * One daemon thread, so prefetches run one at a time in submission order and the worker does
     * not hold up process exit.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TriverPrefetch");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static PrefetchManager getInstance() {
        return INSTANCE;
    }

    public void doPrefetch(final PrefetchRequest request, final IPrefetchListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // A RuntimeException from the client, including a null client, counts as a
                // failure; Errors are not caught.
                try {
                    success = request.requestClient.request();
                } catch (RuntimeException e) {
                    success = false;
                }
                // Success is reported only through the client's own listener; this listener hears
                // only of failures.
                if (!success && listener != null) {
                    listener.onGetDataFail();
                }
            }
        });
    }
}
