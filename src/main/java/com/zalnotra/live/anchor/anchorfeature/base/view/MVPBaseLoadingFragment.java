/*
 * Extends LazLoadingFragment with a reusable loading dialog and short toasts, each skipped when
 * the host activity is missing, finishing or destroyed. The dialog is made on the first permitted
 * show and reused after that, so repeated calls never open a second one. Dismiss does nothing when
 * the dialog was never created or is already hidden.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

import android.widget.Toast;
import android.app.Activity;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.view.LazLoadingDialog;

import com.zalnotra.android.widgets.ui.LazToast;

/**
 * see {@link com.zalnotra.live.anchor.common.ILoadingable} &
 * see {@link com.zalnotra.live.anchor.common.IToastable}
 */
public abstract class MVPBaseLoadingFragment extends LazLoadingFragment
        implements com.zalnotra.live.anchor.common.ILoadingable, com.zalnotra.live.anchor.common.IToastable {

    private LazLoadingDialog loadingDialog;

    @Override
    public void onDismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onShowLoading() {
        Activity activity = getActivity();
        // Showing goes ahead only while the fragment is visible; a call made while it is hidden is
        // dropped, not deferred.
        if (isVisible() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LazLoadingDialog(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onToast(String message) {
        Activity activity = getActivity();
        // Unlike the show-loading path, only the activity state is checked here; whether the
        // fragment is visible or added plays no part.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            LazToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onToast(int textResId) {
        // The string is resolved through the activity; without one the toast is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            onToast(activity.getString(textResId));
        }
    }
}
