/*
 * Lists the emails LoginModule remembers plus one clearing row in a plain item dialog, and reports
 * the choice to an OnLoginDismissListener. show builds a new dialog on each call and keeps it for
 * dismiss.
 */
package com.sellerapp.core.shared.feature.login.prompt;

import android.app.AlertDialog;
import android.content.Context;

import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.foundation.session.LoginModule;
import com.sellerapp.core.shared.feature.login.R;

/**
 * Lists the emails signed in before on this device; picking one fills the email field, the last
 * row clears the list.
 */
public class PromptDialog {

    private final Context context;
    private OnLoginDismissListener listener;
    private AlertDialog dialog;

    public PromptDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnLoginDismissListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] emails = LoginModule.getInstance().getLoginEmails();
        // A null email array counts as empty, so the dialog still shows the clearing row on its
        // own.
        final int count = emails == null ? 0 : emails.length;
        final String[] rows = new String[count + 1];
        for (int i = 0; i < count; i++) {
            rows[i] = emails[i];
        }
        // The clearing row always sits at index count, after the emails; for example, two emails
        // give rows 0 and 1 and the clearing row at 2.
        rows[count] = context.getString(R.string.lazada_login_clearaccount);
        dialog = new AlertDialog.Builder(context).setItems(rows, (d, which) -> {
            if (which == count) {
                LoginModule.getInstance().clearEmails();
            }
            if (listener != null) {
                listener.onChangeEmail(which == count ? "" : rows[which]);
            }
        }).create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
