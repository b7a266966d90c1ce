/*
 * An indeterminate spinner that stays hidden until started. Starting and stopping only change its
 * visibility, and that alone shows or hides the animation.
 */
package com.zalnotra.android.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading spinner; it turns only between startLoadingAnimaton and stopLoadingAnimation.
 */
public class LazLoadingBar extends ProgressBar {

    public LazLoadingBar(Context context) {
        this(context, null);
    }

    public LazLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // It starts invisible, so a new bar shows nothing until startLoadingAnimaton is called.
        setVisibility(INVISIBLE);
    }

    public void startLoadingAnimaton() {
        setVisibility(VISIBLE);
    }

    public void stopLoadingAnimation() {
        setVisibility(INVISIBLE);
    }
}
