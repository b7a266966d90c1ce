package com.global.seller.center.middleware.ui.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base fragment for pages shown by AbsBaseActivity.showFragment; progress goes through the
 * hosting screen.
 */
public abstract class AbsBaseFragment extends Fragment {

    /** Called when the host shows this fragment again (with new arguments) instead of a new one. */
    public void refreshFragment() {
    }

    /** Back key while this fragment is on top; true when it was handled here. */
    public boolean onKeyBack() {
        return false;
    }

    public void showLazLoading() {
        showProgress();
    }

    public void hideLazLoading() {
        hideProgress();
    }

    public void showProgress() {
        Activity activity = getActivity();
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).showProgress();
        }
    }

    public void hideProgress() {
        Activity activity = getActivity();
        if (activity instanceof AbsBaseActivity) {
            ((AbsBaseActivity) activity).hideProgress();
        }
    }

    /** Called when the host makes this page the selected one (for example a tab of a pager). */
    public void onFragmentSelected() {
    }
}
