package com.global.seller.center.home.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class FragmentUtils {

    /**
     * True while the fragment is attached to a live activity, so work posted earlier may still
     * touch its views.
     */
    public static boolean isActive(Fragment fragment) {
        // Each flag covers a different stage of attach and remove; any one of them means the views
        // may be gone.
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return false;
        }
        // An added fragment can still belong to an activity that is finishing.
        FragmentActivity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
