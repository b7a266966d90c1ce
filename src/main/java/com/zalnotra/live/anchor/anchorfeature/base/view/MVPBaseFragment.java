/*
 * Fragment base that gives subclasses a loading dialog and short toasts, each skipped once the
 * host activity is missing, finishing or destroyed. One dialog instance is kept and reused, so
 * repeated show calls never stack dialogs. The resource-id toast resolves its text and hands off
 * to the String toast, which does the activity checks.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

import android.widget.Toast;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalnotra.android.uikit.view.LazLoadingDialog;

import com.zalnotra.android.widgets.ui.LazToast;

/**
 * see {@link com.zalnotra.live.anchor.common.ILoadingable} &
 * see {@link com.zalnotra.live.anchor.common.IToastable}
 */
public abstract class MVPBaseFragment extends Fragment
        implements com.zalnotra.live.anchor.common.IToastable, com.zalnotra.live.anchor.common.ILoadingable {

    /**
     * Created on the first permitted show and reused after that; it stays null if show was never
     * allowed, so dismiss then does nothing.
     */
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
        // The fragment must be visible, not merely added, so a call made while it is hidden is
        // dropped rather than deferred.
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
        if (isAdded() && activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            LazToast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onToast(int textResId) {
        // getString needs an attached fragment, so this check comes before the lookup.
        if (isAdded()) {
            onToast(getString(textResId));
        }
    }
}
