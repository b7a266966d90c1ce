/*
 * A radio button subclass of AppCompatRadioButton whose three constructors pass straight to the
 * superclass, so XML inflation with attributes and styles works unchanged.
 */
package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's a radio button, in the app's font.
 */
public class FontRadioButton extends androidx.appcompat.widget.AppCompatRadioButton {

    public FontRadioButton(Context context) {
        super(context);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
