package com.seller.center.base.middleware.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog showing one message with an OK button.
 */
public class MessageDialog {

    private final AlertDialog dialog;

    public MessageDialog(Context context, String message) {
        // Built once; OK has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }

    public void show() {
        dialog.show();
    }
}
