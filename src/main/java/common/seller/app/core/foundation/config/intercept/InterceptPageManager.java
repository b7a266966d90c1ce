package common.seller.app.core.foundation.config.intercept;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the server asks plugin containers to intercept (from the package response's
 * globalConfigs); replaced on every response.
 */
public class InterceptPageManager {
    private static final InterceptPageManager INSTANCE = new InterceptPageManager();
    public final List<String> interceptPages = new ArrayList<>();

    public static InterceptPageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setInterceptPages(JSONArray pages) {
        // Cleared first, so a null array leaves no pages intercepted.
        interceptPages.clear();
        if (pages != null) {
            for (int i = 0; i < pages.length(); i++) {
                String page = pages.optString(i);
                // Empty entries are dropped; duplicates are kept in their order.
                if (page != null && page.length() > 0) {
                    interceptPages.add(page);
                }
            }
        }
    }
}
