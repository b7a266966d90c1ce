package com.zalnotra.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotra.core.view.FontEditText;

/**
 * A text field that may show icons beside its text (its compound drawables).
 */
public class IconifiedEditText extends FontEditText {

    public IconifiedEditText(Context context) {
        super(context);
    }

    /**
     * This adds nothing over FontEditText. Icons are set as compound drawables through the usual
     * TextView calls.
     */
    public IconifiedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconifiedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
