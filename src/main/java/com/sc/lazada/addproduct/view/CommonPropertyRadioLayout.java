/*
 * Lays out a horizontal row with a weighted title and a switch. User toggles update the row's
 * selected state and notify the listener. setSelected works the other way, moving the switch to
 * match without notifying the listener.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A yes/no property row: its title and a switch; the row is selected when the switch is on.
 */
public class CommonPropertyRadioLayout extends LinearLayout {

    public interface OnSelectListener {
        void onSelect(boolean selected);
    }

    private final TextView titleView;
    private final Switch switchView;
    private boolean required;
    private String title;
    private OnSelectListener selectListener;

    public CommonPropertyRadioLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        switchView = new Switch(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(switchView);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calls the parent's setSelected directly, bypassing the override below, which
                // would otherwise try to set the switch again.
                CommonPropertyRadioLayout.super.setSelected(isChecked);
                if (selectListener != null) {
                    selectListener.onSelect(isChecked);
                }
            }
        });
    }

    public void setRequired(boolean required) {
        this.required = required;
        // Uses the same "* " prefix rule as setTitle, so the two calls can come in either order.
        titleView.setText(required && title != null ? "* " + title : title);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(required && title != null ? "* " + title : title);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The null check covers calls made before switchView is assigned. The listener is detached
        // while the switch moves, so a programmatic change is not reported as a user choice, while
        // the change handler still updates the selected state.
        if (switchView != null && switchView.isChecked() != selected) {
            OnSelectListener listener = selectListener;
            selectListener = null;
            switchView.setChecked(selected);
            selectListener = listener;
        }
    }
}
