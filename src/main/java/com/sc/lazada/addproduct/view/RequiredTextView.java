/*
 * A TextView whose two-argument setText puts "* " before the text only when required is true, so
 * ("Brand", true) shows "* Brand".
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that marks required fields with "*".
 */
public class RequiredTextView extends TextView {

    public RequiredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean required) {
        setText(required ? "* " + text : text);
    }
}
