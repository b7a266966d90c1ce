/*
 * Shows a single-choice AlertDialog of countries, labelled with CountryManager's localized names,
 * and reports the tapped country to an OnLoginDismissListener. init, setData and setup are
 * interchangeable and must supply the listener, list and selection before show. show builds a new
 * dialog on each call and keeps it, so dismiss closes the latest one.
 */
package com.sellerapp.core.shared.feature.login.country.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.global.seller.center.foundation.login.main.cl.OnLoginDismissListener;
import com.global.seller.center.middleware.core.country.CountryItem;
import com.sellerapp.core.shared.feature.login.country.CountryManager;

import java.util.List;

/**
 * Country picker: one row per country (its name in the device language), the current one checked.
 */
public class CountryDialog {

    private final Activity activity;
    private OnLoginDismissListener listener;
    private List<CountryItem> countries;
    private String selected;
    private AlertDialog dialog;

    public CountryDialog(Activity activity) {
        this.activity = activity;
    }

    public void init(OnLoginDismissListener listener, List<CountryItem> countries, String selectedCountry) {
        this.listener = listener;
        this.countries = countries;
        this.selected = selectedCountry;
    }

    public void setData(OnLoginDismissListener listener, List<CountryItem> countries, String selectedCountry) {
        init(listener, countries, selectedCountry);
    }

    public void setup(OnLoginDismissListener listener, List<CountryItem> countries, String selectedCountry) {
        init(listener, countries, selectedCountry);
    }

    public void show() {
        // Rows follow the list's order; for example, [MY, SG] gives two rows with MY first.
        String[] names = new String[countries.size()];
        // Stays -1, with no row checked, when selected matches no country or is null.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            CountryItem item = countries.get(i);
            names[i] = CountryManager.getInstance().getLocalizedName(item.countryName);
            if (item.countryName.equalsIgnoreCase(selected)) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(names, checked, (d, which) -> {
            // The dialog closes before the listener runs, and which indexes the same list the
            // names came from.
            d.dismiss();
            if (listener != null) {
                listener.onChangeCountry(countries.get(which));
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
