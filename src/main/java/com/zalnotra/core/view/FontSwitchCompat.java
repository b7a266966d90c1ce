/*
 * A switch subclass of SwitchCompat whose three constructors pass straight to the superclass, so
 * XML inflation with attributes and styles works unchanged.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's a switch, in the app's font.
 */
public class FontSwitchCompat extends androidx.appcompat.widget.SwitchCompat {

    public FontSwitchCompat(Context context) {
        super(context);
    }

    public FontSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
