package lib.windmill.core.bridge;

import android.text.TextUtils;

/**
 * Which app types the container's runtime can run: web and page-engine apps render in web views
 * here; canvas apps have no engine.
 */
public class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(String appType) {
        // A null or empty type counts as supported. "gcanvas" is refused in any letter case.
        return TextUtils.isEmpty(appType) || !"gcanvas".equalsIgnoreCase(appType);
    }
}
