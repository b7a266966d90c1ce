package com.sellerapp.core.shared.feature.login;

import android.widget.ScrollView;

/**
 * Keeps the scroll view of a login form (null when the form has none).
 */
public class FormHelper {

    /**
     * May be null; check before scrolling.
     */
    public final ScrollView scrollView;

    public FormHelper(ScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
