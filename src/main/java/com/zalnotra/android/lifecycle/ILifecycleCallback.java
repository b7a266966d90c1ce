package com.zalnotra.android.lifecycle;

/**
 * Hears the app go to the background, come back, and lose its last screen.
 */
public interface ILifecycleCallback {
    void onSwitchToBackground();

    void onSwitchToForeground();

    /**
     * Called when the last screen is destroyed, except when it is destroyed for a configuration
     * change.
     */
    void onAppExit();
}
