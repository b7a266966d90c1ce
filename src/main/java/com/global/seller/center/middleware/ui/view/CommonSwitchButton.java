/*
 * Keeps its own reference to the checked-change listener, so it can be detached for one silent
 * change and then put back.
 */
package com.global.seller.center.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch that can also be set from code without telling its listener.
 */
public class CommonSwitchButton extends SwitchCompat {

    public OnCheckedChangeListener listener;

    public CommonSwitchButton(Context context) {
        super(context);
    }

    public CommonSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // CompoundButton has no getter for its listener, so this copy is what
        // setCheckedImmediatelyNoEvent restores.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // The listener is detached only for setChecked; jumpDrawablesToCurrentState then skips the
        // thumb animation.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(listener);
    }
}
