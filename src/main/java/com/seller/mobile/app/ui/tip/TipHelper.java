package com.seller.mobile.app.ui.tip;

import android.app.Activity;

import com.global.seller.center.middleware.ui.utils.DialogUtil;

/**
 * Shows an explanation in a dialog with one closing button.
 */
public class TipHelper {

    public static void show(Activity activity, String tip) {
        // No title and no action for the OK button are passed, so it only closes the dialog.
        DialogUtil.showAlertDialog(activity, null, tip, activity.getString(android.R.string.ok), null);
    }
}
