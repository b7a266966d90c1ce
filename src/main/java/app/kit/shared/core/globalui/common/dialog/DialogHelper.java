package app.kit.shared.core.globalui.common.dialog;

import android.content.Context;

import com.global.seller.center.globalui.base.DialogImp;
import com.sc.lazada.R;

/**
 * The account-management questions: too many accounts, and removing the signed-in account.
 */
public class DialogHelper {

    /** At most 6 accounts: offers to remove some (confirm) or to give up (cancel). */
    public static DialogImp showAccountLimitDialog(Context context, DialogImp.DialogImpListener listener) {
        return show(context, R.string.account_manage_limit_msg, R.string.account_manage_limit_confirm, listener);
    }

    /** Removing the signed-in account signs it out (or switches to another one). */
    public static DialogImp showRemoveCurrentAccountDialog(Context context, DialogImp.DialogImpListener listener) {
        return show(context, R.string.account_manage_remove_current_msg, R.string.account_manage_remove_confirm, listener);
    }

    /**
     * One listener serves both buttons; the cancel text is always the account-manage cancel
     * string.
     */
    public static DialogImp show(Context context, int messageRes, int confirmRes, DialogImp.DialogImpListener listener) {
        DialogImp dialog = new DialogImp.Builder()
                .setContent(context.getString(messageRes))
                .setCancelButton(context.getString(R.string.account_manage_cancel), listener)
                .setConfirmButton(context.getString(confirmRes), listener)
                .create(context);
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }
}
