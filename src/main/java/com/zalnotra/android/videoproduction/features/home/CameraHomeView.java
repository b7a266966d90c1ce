/*
 * Registers itself as a lifecycle observer of the given activity as soon as it is constructed,
 * keeps the home view model, and forwards view lookups to that activity.
 */
package com.zalnotra.android.videoproduction.features.home;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class  CameraHomeView implements LifecycleObserver {

    private final CameraHomeActivity activity;

    private final HomeViewModel viewModel;

    public CameraHomeView(CameraHomeActivity cameraHomeActivity, HomeViewModel viewModel) {
        this.activity = cameraHomeActivity;
        this.viewModel = viewModel;

        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * Resolves the id against the activity's whole content, not a subtree.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return activity.findViewById(id);
    }
}
