/*
 * Inflates a title, a switch and a mask view and passes calls through to them. When the page sets
 * a mask listener, the mask is shown and takes the taps, and the page flips the switch itself
 * through setChecked.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.seller.app.base.middleware.res.R;

/**
 * Settings row: a title and a switch. A click listener on the mask takes taps before the switch
 * sees them, so the page can decide whether the switch flips.
 */
public class SwitchMenuLayout extends FrameLayout {

    public final TextView titleView;
    public final CompoundButton switchButton;
    public final View maskView;

    public SwitchMenuLayout(Context context) {
        this(context, null);
    }

    public SwitchMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_switch_menu_layout, this, true);
        titleView = (TextView) findViewById(R.id.switch_menu_title);
        switchButton = (CompoundButton) findViewById(R.id.switch_menu_button);
        maskView = findViewById(R.id.switch_menu_mask);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    /**
     * With clicks off, taps on the switch no longer toggle it, while setChecked from code still
     * changes it.
     */
    public void setSwitchButtonClickable(boolean clickable) {
        switchButton.setClickable(clickable);
    }

    public void setMaskOnClickListener(OnClickListener listener) {
        maskView.setOnClickListener(listener);
        // Passing null clears the listener and hides the mask, so taps reach the switch again.
        maskView.setVisibility(listener != null ? VISIBLE : GONE);
    }
}
