/*
 * Shows the options given to setOptions as a tappable list dialog and passes the index of the
 * tapped row to the listener. setOptions must come before show, because show reads options and the
 * listener when it builds the dialog. Without it, the dialog has no rows.
 */
package com.global.seller.center.business.freeshipping.freeshipping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of conditions to pick one from; the pick's index goes to the listener.
 */
public class ConditionSelectDialog {

    public interface SelectListener {
        void onSelected(int index);
    }

    public final Context context;
    public List<String> options = new ArrayList<>();
    public SelectListener listener;
    public Dialog dialog;

    public ConditionSelectDialog(Context context) {
        this.context = context;
    }

    public void setOptions(List<String> options, SelectListener listener) {
        this.options = options;
        this.listener = listener;
    }

    public void show() {
        // Each call builds and shows a new dialog, and dialog keeps only the latest one. The
        // listener is read when a row is tapped, so a tap on the second of three rows calls
        // onSelected(1). With no listener, the tap only closes the list.
        dialog = new AlertDialog.Builder(context)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onSelected(which);
                        }
                    }
                })
                .show();
    }
}
