package app.seller.center.base.ui.dialog.logout;

import android.app.Activity;

import com.global.seller.center.globalui.base.DialogImp;
import com.sc.lazada.R;

/**
 * The sign-out confirmations of the Me page.
 */
public class DialogHelper {

    /** Asks whether to sign out of the current account. */
    public static DialogImp showLogoutConfirm(Activity activity, DialogImp.DialogImpListener listener) {
        // Strings and the dialog come from the activity, so it must still be alive.
        DialogImp dialog = new DialogImp.Builder()
                .setContent(activity.getString(R.string.lazada_me_logout_confirm))
                .setCancelButton(activity.getString(R.string.lazada_global_cancel), listener)
                .setConfirmButton(activity.getString(R.string.lazada_me_logout), listener)
                .create(activity);
        // The dialog is showing when returned, and the same listener serves both buttons.
        dialog.show();
        return dialog;
    }

    /** With several accounts signed in: confirm signs all out, cancel goes on to the current one. */
    public static DialogImp showLogoutAllDialog(Activity activity, DialogImp.DialogImpListener listener) {
        // The listener must tell the buttons apart, since cancel here still leads on to a
        // sign-out.
        DialogImp dialog = new DialogImp.Builder()
                .setContent(activity.getString(R.string.lazada_me_logout_all_tips))
                .setCancelButton(activity.getString(R.string.lazada_me_logout_current), listener)
                .setConfirmButton(activity.getString(R.string.lazada_me_logout_all), listener)
                .create(activity);
        dialog.show();
        return dialog;
    }
}
