/*
 * Gives the same toast and loading-dialog behaviour as the plain fragment base, but on a
 * loading-fragment base class. The only difference is that the string toast checks the activity
 * alone, not whether the fragment is added.
 */
package com.zalnotra.live.anchor.base.view;

import android.widget.Toast;
import android.app.Activity;

import com.zalnotra.android.widgets.ui.LazToast;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.base.view.feature.IToastable;

public abstract class MVPBaseLoadingFragment extends LazLoadingFragment
    implements ILoadingable, IToastable {
    public LazLoadingDialog loadingDialog;

    @Override
    public void onToast(String message) {
        Activity activity = getActivity();
        // Only the host activity's state is checked here; a null activity means the fragment is
        // detached.
        if (activity == null ||
                activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        LazToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onToast(int resId) {
        // As in the plain fragment base, there is an isAdded check before getString here.
        if (!isAdded()) {
            return;
        }
        onToast(getString(resId));
    }

    @Override
    public void onShowLoading() {
        // The dialog is shown only while the fragment is visible and its activity is neither
        // finishing nor destroyed.
        Activity activity = getActivity();
        if (!isVisible() || activity == null || activity.isFinishing()
            || activity.isDestroyed()) {
            return;
        }

        if (loadingDialog == null) {
            // Created lazily on the activity and reused across calls.
            loadingDialog = new LazLoadingDialog(activity);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDismissLoading() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
