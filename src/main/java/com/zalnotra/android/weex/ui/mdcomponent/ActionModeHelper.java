package com.zalnotra.android.weex.ui.mdcomponent;

import android.os.Build;
import android.view.ActionMode;
import android.widget.TextView;

/**
 * From Android M on, the insertion handle has its own action mode (paste); it gets the same callback as selection.
 */
public class ActionModeHelper {

    public static void setActionModeCallback(TextView view, ActionMode.Callback callback) {
        // Below M there is no insertion callback, so nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setCustomInsertionActionModeCallback(callback);
        }
    }
}
