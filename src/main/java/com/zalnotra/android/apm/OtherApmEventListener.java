package com.zalnotra.android.apm;

/**
 * Told of app-state events: 2 when the app comes to the foreground, 50 when it goes to the background.
 */
public interface OtherApmEventListener {
    /**
     * eventType is 2 (foreground) or 50 (background). The call comes on the main thread from the
     * screens' lifecycle.
     */
    void onEvent(int eventType);
}
