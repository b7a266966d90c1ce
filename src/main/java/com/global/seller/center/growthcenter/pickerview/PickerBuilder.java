package com.global.seller.center.growthcenter.pickerview;

import android.content.Context;

/**
 * Builds a PickerView: the listener told of the chosen option, the picker's layout and the code
 * that wires its buttons, whether a tap outside closes it and whether dividers show.
 */
public class PickerBuilder {

    final Context context;
    final PickerView.OnOptionsSelectListener selectListener;
    int layoutRes;
    PickerView.CustomListener customListener;
    /**
     * Both default to true: back or a tap outside closes the picker, and the wheel shows its
     * dividers.
     */
    boolean cancelable = true;
    boolean dividerVisible = true;

    public PickerBuilder(Context context, PickerView.OnOptionsSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /**
     * Needs a layout with a NumberPicker whose id is options1. Without this call layoutRes stays
     * 0, which names no layout.
     */
    public PickerBuilder setLayout(int layoutRes, PickerView.CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public PickerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PickerBuilder setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
        return this;
    }

    public PickerView build() {
        // Each build makes a new dialog from the builder's current values.
        return new PickerView(this);
    }
}
