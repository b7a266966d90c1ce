/*
 * Fragment base for presenter views. It shows toasts and a loading dialog through its host
 * activity and skips both when the fragment or that activity can no longer show UI.
 */
package com.zalnotra.live.anchor.base.view;

import android.widget.Toast;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalnotra.android.widgets.ui.LazToast;

import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.base.view.feature.IToastable;

public abstract class MVPBaseFragment extends Fragment implements
        IToastable,
        ILoadingable {

    public LazLoadingDialog loadingDialog;

    @Override
    public void onToast(String message) {
        Activity activity = getActivity();
        // No toast unless the fragment is added and its activity is alive; getActivity gives null
        // once the fragment is detached.
        if (!isAdded() || activity == null ||
                activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        LazToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onToast(int resId) {
        // getString needs an attached fragment, so this check runs before the id is resolved.
        if (!isAdded()) {
            return;
        }

        onToast(getString(resId));
    }

    @Override
    public void onShowLoading() {
        Activity activity = getActivity();
        // Unlike the toast, loading also needs the fragment to be visible, so a hidden fragment
        // shows no dialog.
        if (!isVisible() || activity == null || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        if (loadingDialog == null) {
            // Built on the host activity rather than the fragment, and kept for reuse.
            loadingDialog = new LazLoadingDialog(activity);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDismissLoading() {
        // Dismissing needs no lifecycle check; it acts only on a dialog that exists and is
        // showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
