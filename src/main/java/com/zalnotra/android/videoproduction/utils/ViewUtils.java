package com.zalnotra.android.videoproduction.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Makes a small view easier to tap: its parent hands it touches up to the given dp around it.
 */
public class ViewUtils {
    public static void expandClickArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        // A view without a parent has nothing to delegate its touches through, so nothing happens.
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after the pending layout. Before layout it can be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = Math.round(dp * view.getResources().getDisplayMetrics().density);
                bounds.inset(-extra, -extra);
                // A parent holds one delegate. This replaces any earlier one, so only the last
                // child expanded in a parent keeps its larger area.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
