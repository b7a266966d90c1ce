/*
 * A check box subclass of AppCompatCheckBox whose three constructors pass straight to the
 * superclass, so XML inflation with attributes and styles works unchanged.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's a check box, in the app's font.
 */
public class FontCheckedBox extends androidx.appcompat.widget.AppCompatCheckBox {

    public FontCheckedBox(Context context) {
        super(context);
    }

    public FontCheckedBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontCheckedBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
