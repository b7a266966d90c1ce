package com.global.seller.center.middleware.base.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import dimension.DimensionUtils;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Lets the parent pass touches within dp around the view to it, once the view is laid out.
     */
    public static void expandTouchArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        // With no parent there is nothing to delegate to, so the call does nothing.
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout; before layout the bounds are empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = DimensionUtils.dp2px(dp);
                // A negative inset grows the rect: dp 10 adds 10dp on every side.
                bounds.inset(-extra, -extra);
                // A parent holds one delegate, so expanding a second child of the same parent
                // replaces the first.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
