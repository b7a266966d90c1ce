// Stand-in for the maker's analytics SDK (outside code): hands out the default tracker.
package com.ut.mini;

public class UTAnalytics {

    private static final UTAnalytics sInstance = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
