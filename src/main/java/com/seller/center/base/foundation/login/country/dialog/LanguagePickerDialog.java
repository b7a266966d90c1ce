package com.seller.center.base.foundation.login.country.dialog;

import android.app.Activity;

import com.sellerapp.core.shared.feature.login.country.dialog.LanguageDialog;

/**
 * The language picker of the sign-up page (the login page's LanguageDialog).
 */
public class LanguagePickerDialog extends LanguageDialog {

    public LanguagePickerDialog(Activity activity) {
        // Adds nothing; call bind or setData before show() to offer the country's language.
        super(activity);
    }
}
