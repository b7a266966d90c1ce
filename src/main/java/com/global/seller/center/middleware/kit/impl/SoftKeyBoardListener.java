/*
 * Watches the decor view's global layouts and compares the window's visible height with a
 * remembered baseline, telling a listener when the soft keyboard appears or goes away. The static
 * entry point builds the watcher and then sets the listener, and each later layout pass runs the
 * comparison on the main thread.
 */
package com.global.seller.center.middleware.kit.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides, from the height change of the window's
 * visible area.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /** A change of the visible height smaller than this is no keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * Baseline visible height in pixels; 0 until the first layout pass records it.
     */
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // With no listener, or no change in height, nothing is reported and the baseline
                // stays.
                if (listener == null || visibleHeight == height) {
                    return;
                }
                // E.g. baseline 2000 and the keyboard opens to 1200: 800 > 200, so
                // keyBoardShow(800) and the baseline becomes 1200; going back to 2000 gives
                // keyBoardHide(800). A change of 150 reports nothing and keeps the old baseline.
                if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    /** Starts listening on the activity's window. */
    public static void a(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null) {
            return;
        }
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
