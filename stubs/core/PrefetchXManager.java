// Stand-in for the maker's page-data prefetch SDK (outside code): its start with the host's application.
package core;

import android.app.Application;

public class PrefetchXManager {
    private static final PrefetchXManager INSTANCE = new PrefetchXManager();
    private Application application;

    public static PrefetchXManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Its remote configs would be fetched here; this host has none. */
    public void start() {
    }
}
