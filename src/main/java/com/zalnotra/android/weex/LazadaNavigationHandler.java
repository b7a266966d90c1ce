package com.zalnotra.android.weex;

import java.util.Map;

public interface LazadaNavigationHandler {

    /**
     * Handles an action from the navigation bar.
     */
    void handler(Map<String,Object> action);

    /**
     * When true, the physical back key is handed to this handler instead of the web history.
     */
    boolean isInterceptPhysicalKey();

}
