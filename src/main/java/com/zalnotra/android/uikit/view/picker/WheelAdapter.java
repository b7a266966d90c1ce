package com.zalnotra.android.uikit.view.picker;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
    /**
     * A count of zero makes the wheel draw nothing.
     */
    int getItemsCount();

    Object getItem(int index);

    int indexOf(Object o);

    /** The colour an item is drawn in (e.g. grey for one that cannot be chosen). */
    int getItemTextColor(Object o);
}
