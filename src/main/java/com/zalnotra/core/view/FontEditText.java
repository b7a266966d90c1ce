/*
 * A text field subclass of AppCompatEditText whose three constructors pass straight to the
 * superclass, so XML inflation with attributes and styles works unchanged.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's a text field, in the app's font.
 */
public class FontEditText extends androidx.appcompat.widget.AppCompatEditText {

    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
