package com.zalnotra.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text field of a text input layout, in the app's font.
 */
public class FontTextInputEditText extends com.google.android.material.textfield.TextInputEditText {

    public FontTextInputEditText(Context context) {
        super(context);
    }

    /**
     * Used when inflating from layout XML, including inside a text input layout. Every constructor
     * passes straight to TextInputEditText.
     */
    public FontTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
