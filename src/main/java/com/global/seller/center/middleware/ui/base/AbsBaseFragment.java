package com.global.seller.center.middleware.ui.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

/**
 * Base fragment for pages shown by AbsBaseActivity.showFragment; progress goes through the
 * hosting screen.
 */
public abstract class AbsBaseFragment extends Fragment {

    /**
     * Whether onVisibilityChanged last reported visible; it is reported only when this changes.
     */
    private boolean visibleToUser;
    /**
     * Set on the first showing and never cleared, so firstTime is true at most once per instance.
     */
    private boolean shownBefore;

    /** The arguments the page was opened with, as JSON; null when it has none. */
    public JSONObject getFragmentArgs() {
        return null;
    }

    /**
     * Called when the page becomes visible to the user (resumed, not hidden, and the current page
     * of its pager) or stops being so; firstTime is true on its first showing.
     */
    public void onVisibilityChanged(boolean visible, boolean firstTime) {
    }

    /**
     * Drops repeated states, so the four callers below may report the same value more than once.
     */
    private void dispatchVisibility(boolean visible) {
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        boolean firstTime = visible && !shownBefore;
        if (visible) {
            shownBefore = true;
        }
        onVisibilityChanged(visible, firstTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visible on resume only if the pager has not marked the page as off screen and it is not
        // hidden.
        dispatchVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused always counts as not visible, whatever the hint or hidden state.
        dispatchVisibility(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the change is only stored; onResume reads the hint and reports it.
        if (isResumed()) {
            dispatchVisibility(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden page counts only while it is resumed and the current page of its pager.
        dispatchVisibility(!hidden && isResumed() && getUserVisibleHint());
    }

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
        // Null once detached, so progress calls then do nothing, as they do under any other host.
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
