package app.seller.base.core.plugin.qap.page;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The keys of the plugin pages the app has opened.
 */
public class PageRegistry {
    private static final PageRegistry INSTANCE = new PageRegistry();
    /**
     * Copy-on-write set: it can be written from any thread, and a duplicate key is kept once.
     */
    private final Set<String> pageKeys = new CopyOnWriteArraySet<>();

    public static PageRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String pageKey) {
        // Null keys are ignored.
        if (pageKey != null) {
            pageKeys.add(pageKey);
        }
    }
}
