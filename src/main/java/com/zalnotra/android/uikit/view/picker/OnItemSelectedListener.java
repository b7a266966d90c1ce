package com.zalnotra.android.uikit.view.picker;

/**
 * Hears the item a WheelView stops on.
 */
public interface OnItemSelectedListener {
    /**
     * Called when a drag ends or is cancelled, even if the item did not change.
     */
    void onItemSelected(int index);
}
