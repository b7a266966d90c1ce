package com.seller.center.base.foundation.login.country.dialog;

import android.app.Activity;

import com.sellerapp.core.shared.feature.login.country.dialog.CountryDialog;

/**
 * The country picker of the sign-up page (the login page's CountryDialog).
 */
public class CountryPickerDialog extends CountryDialog {

    public CountryPickerDialog(Activity activity) {
        // Adds nothing; call init, setData or setup before show().
        super(activity);
    }
}
