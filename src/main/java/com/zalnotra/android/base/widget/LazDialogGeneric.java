package com.zalnotra.android.base.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's plain question dialog: a title, a summary and two buttons, whose clicks go to one
 * listener (BUTTON_NEGATIVE or BUTTON_POSITIVE); it is not cancelled by tapping outside.
 */
public class LazDialogGeneric {

    /**
     * All four ints are string resource ids. The listener tells the buttons apart by its which
     * argument. Not being cancelable also stops the back key from closing the dialog.
     */
    public static AlertDialog newInstance(Context context, int titleRes, int summaryRes, int negativeRes,
                                          int positiveRes, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(summaryRes)
                .setNegativeButton(negativeRes, listener)
                .setPositiveButton(positiveRes, listener)
                .setCancelable(false)
                .create();
    }
}
