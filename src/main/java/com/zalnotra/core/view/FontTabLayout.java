/*
 * A tab bar subclass of the material TabLayout whose three constructors pass straight to the
 * superclass, so XML inflation with attributes and styles works unchanged.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab bar, in the app's font.
 */
public class FontTabLayout extends com.google.android.material.tabs.TabLayout {

    public FontTabLayout(Context context) {
        super(context);
    }

    public FontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
