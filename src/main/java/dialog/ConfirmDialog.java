/*
 * Builds an AlertDialog with the message, a confirm button that calls the given listener, and a
 * cancel button that only closes the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.sc.lazada.R;

/**
 * A yes/no question; the confirm listener runs when the seller agrees.
 */
public class ConfirmDialog {

    public final AlertDialog dialog;

    public ConfirmDialog(Context context, String message, final View.OnClickListener confirmListener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.lazada_smartcem_confirm, (d, which) -> {
                    if (confirmListener != null) {
                        // The dialog's click callback supplies no View, so the listener receives
                        // null and must not use its argument.
                        confirmListener.onClick(null);
                    }
                })
                .setNegativeButton(R.string.lazada_smartcem_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
