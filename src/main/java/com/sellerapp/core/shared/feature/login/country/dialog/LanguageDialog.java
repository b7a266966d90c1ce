/*
 * Shows a single-choice AlertDialog of language display names for one country and reports the
 * tapped name to an OnLoginDismissListener. bind or setData rebuilds the options from the country
 * before show. Without that call only English is offered, and no row is checked because selected
 * is still null. setListener and setOnLoginDismissListener set the same field, and dismiss closes
 * the dialog that show built last.
 */
package com.sellerapp.core.shared.feature.login.country.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

/**
 * Language picker for a country: English, and the country's own language when it has one.
 */
public class LanguageDialog {

    private final Activity activity;
    private OnLoginDismissListener listener;
    private String[] languages = {CountryManager.ENGLISH};
    private String selected;
    private AlertDialog dialog;

    public LanguageDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnLoginDismissListener listener) {
        this.listener = listener;
    }

    public void setOnLoginDismissListener(OnLoginDismissListener listener) {
        this.listener = listener;
    }

    public void bind(CountryItem country, String selectedLanguage) {
        selected = selectedLanguage;
        // A null country, or one with an empty language1, gives only English. Otherwise the list
        // is [English, language1], so index 1 is the country's language.
        if (country != null && !TextUtils.isEmpty(country.language1)) {
            languages = new String[]{CountryManager.ENGLISH, country.language1};
        } else {
            languages = new String[]{CountryManager.ENGLISH};
        }
    }

    public void setData(CountryItem country, String selectedLanguage) {
        bind(country, selectedLanguage);
    }

    public void show() {
        int checked = -1;
        for (int i = 0; i < languages.length; i++) {
            // Matching ignores case, so "english" still checks row 0; with no match, checked stays
            // -1.
            if (languages[i].equalsIgnoreCase(selected)) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(languages, checked, (d, which) -> {
            d.dismiss();
            if (listener != null) {
                listener.onChangeLanguage(languages[which]);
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
