/*
 * A Material text input layout that only supplies the three standard view constructors, each
 * handing its arguments unchanged to the superclass, and adds no members of its own.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's a text input layout, in the app's font.
 */
public class FontTextInputLayout extends com.google.android.material.textfield.TextInputLayout {

    public FontTextInputLayout(Context context) {
        super(context);
    }

    public FontTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
