// Stand-in for the maker's page-data prefetch library (outside code): prefetches the API data of pages from a
// mapping the remote config names. There is no mapping server here, so it starts and prefetches nothing.
package prefetchx;

import android.content.Context;

public class PrefetchXManager {

    private static final PrefetchXManager INSTANCE = new PrefetchXManager();
    private Context context;
    private boolean started;

    public static PrefetchXManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void start() {
        started = context != null;
    }
}
