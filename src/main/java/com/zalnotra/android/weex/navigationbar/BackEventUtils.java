package com.zalnotra.android.weex.navigationbar;

import com.zalnotra.android.weex.LazadaNavigationHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the title bar's back to a page that asked for it (addActionBarEvent): {"type": "back"}.
 */
public class BackEventUtils {

    public static void postBackEvent(LazadaNavigationHandler handler) {
        Map<String, Object> action = new HashMap<>();
        action.put("type", "back");
        // The page's handler receives the action map. handler must not be null.
        handler.handler(action);
    }
}
