/*
 * Builds each dialog with DialogImp.Builder, shows it at once and hands it back, so the caller can
 * dismiss it later. Both show methods share confirmListener, so their positive button always
 * closes the dialog before the caller's listener runs. getStatusBarHeight reads the platform's own
 * status bar dimension by resource name.
 */
package com.global.seller.center.middleware.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.global.seller.center.globalui.base.DialogImp;

/**
 * Shortcuts for the app's message dialogs, and the status bar height that pages use to place
 * popups.
 */
public class DialogUtil {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Cancel and confirm buttons; only confirm calls the listener. */
    public static DialogImp showConfirmDialog(Activity activity, String title, String message, String confirmText, final OnConfirmListener listener) {
        // No dialog is built for an absent or finishing activity; callers get null and must allow
        // for it.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogImp dialog = new DialogImp.Builder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(activity.getString(android.R.string.cancel), null)
                .setPositiveButton(confirmText, confirmListener(listener))
                .create(activity);
        dialog.show();
        return dialog;
    }

    /** One button, which closes the dialog and then calls the listener if there is one. */
    public static DialogImp showAlertDialog(Activity activity, String title, String message, String buttonText, OnConfirmListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogImp dialog = new DialogImp.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, confirmListener(listener))
                .create(activity);
        dialog.show();
        return dialog;
    }

    /** Same as showAlertDialog. */
    public static DialogImp b(Activity activity, String title, String message, String buttonText, OnConfirmListener listener) {
        return showAlertDialog(activity, title, message, buttonText, listener);
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no resource by that name, and the height
        // is then 0 rather than a Resources.NotFoundException from getDimensionPixelSize.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static DialogImp.DialogImpListener confirmListener(final OnConfirmListener listener) {
        return new DialogImp.DialogImpListener() {
            // Cancel is left empty, so only the confirm path reaches the caller's listener.
            @Override
            public void onCancel(DialogImp dialogImp) {
            }

            @Override
            public void onConfirm(DialogImp dialogImp) {
                // The dialog is dismissed first, so it closes even when the listener is null or
                // the listener opens another screen.
                dialogImp.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
    }
}
