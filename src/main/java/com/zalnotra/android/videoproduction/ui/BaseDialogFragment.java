/*
 * A DialogFragment whose show(FragmentManager, String) and dismiss() catch and print any exception
 * instead of letting it propagate, so a failed show or dismiss only leaves a stack trace; the show
 * overload taking a FragmentTransaction passes through without that guard.
 */
package com.zalnotra.android.videoproduction.ui;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
