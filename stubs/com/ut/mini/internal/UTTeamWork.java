// Stand-in for the maker's analytics SDK (outside code): exposure tracking: the views tagged, the pages tracked and the H5 callbacks registered.
package com.ut.mini.internal;

import android.app.Activity;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {

    public interface H5JSCallback {
    }

    private static final UTTeamWork sInstance = new UTTeamWork();

    private final Set<View> taggedViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private final Set<Activity> trackedPages = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Set<H5JSCallback> h5Callbacks = Collections.newSetFromMap(new WeakHashMap<H5JSCallback, Boolean>());
    private final ExposureViewHandle handle = new ExposureViewHandle();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    /** Starts the exposure tracking of the screen; whether it was not tracked yet. */
    public synchronized boolean startExpoTrack(Activity activity) {
        return trackedPages.add(activity);
    }

    public synchronized void setExposureTagForWeex(View view) {
        taggedViews.add(view);
    }

    synchronized boolean isTagged(View view) {
        return taggedViews.contains(view);
    }

    public synchronized ExposureViewHandle getExposureViewHandler(Activity activity) {
        return trackedPages.contains(activity) ? handle : null;
    }

    public synchronized void registerH5JSCallback(H5JSCallback callback) {
        h5Callbacks.add(callback);
    }

    public synchronized void unRegisterH5JSCallback(H5JSCallback callback) {
        h5Callbacks.remove(callback);
    }
}
