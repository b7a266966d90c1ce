/*
 * Inflates its layout into itself, keeps the two text views, and fills both together through
 * setText.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

/**
 * A label and its value side by side.
 */
public class KeyValueTextView extends LinearLayout {

    public final TextView keyView;
    public final TextView valueView;

    public KeyValueTextView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the views exist whether the view is built from code or XML;
     * the layout must hold key_text and value_text, or setText throws a NullPointerException.
     */
    public KeyValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_key_value_text, this, true);
        keyView = (TextView) findViewById(R.id.key_text);
        valueView = (TextView) findViewById(R.id.value_text);
    }

    public void setText(String key, String value) {
        keyView.setText(key);
        valueView.setText(value);
    }
}
