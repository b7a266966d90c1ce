package com.zalnotra.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalnotra.android.R;
import com.zalnotra.android.uikit.view.LazLoadingBar;

/**
 * A fragment whose content (getLayoutResId) can be covered by a loading spinner or a failure
 * page with a retry button, as setLoadingState says. Clicks of the retry button reach reTry.
 */
public abstract class LazLoadingFragment extends Fragment implements View.OnClickListener {

    public enum LoadingState {
        LOADING_STATE, END_STATE, FAIL_STATE
    }

    private View contentView;
    private LazLoadingBar loadingBar;
    private View failView;
    /** The spinner and failure page laid over the content (null without them). */
    protected View mLazUiLoadingView;

    /** The content's layout, for a fragment that lets this class make its view. */
    public int getLayoutResId() {
        // A fragment that keeps this onCreateView must return a real layout, because 0 names no
        // layout to inflate.
        return 0;
    }

    /** Whether the spinner and failure page are laid over the content. */
    public boolean isAddLoadingView() {
        return true;
    }

    public void onContentViewCreated(View contentView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutResId(), container, false);
        // Without the overlay, loadingBar stays null and setLoadingState does nothing.
        if (!isAddLoadingView()) {
            onContentViewCreated(contentView);
            return contentView;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentView);
        // Added after the content, so it is drawn over it.
        View overlay = inflater.inflate(R.layout.laz_loading_fragment_state, root, false);
        root.addView(overlay);
        mLazUiLoadingView = overlay;
        loadingBar = overlay.findViewById(R.id.laz_loading_fragment_bar);
        failView = overlay.findViewById(R.id.laz_loading_fragment_fail);
        overlay.findViewById(R.id.laz_loading_fragment_retry).setOnClickListener(this);
        // Starts with the spinner stopped and the failure page hidden.
        setLoadingState(LoadingState.END_STATE);
        // Called after the overlay is in place, so the fragment may call setLoadingState from
        // here.
        onContentViewCreated(contentView);
        return root;
    }

    public void setLoadingState(LoadingState state) {
        // Ignored before onCreateView, and when there is no overlay.
        if (loadingBar == null) {
            return;
        }
        if (state == LoadingState.LOADING_STATE) {
            loadingBar.startLoadingAnimaton();
        } else {
            loadingBar.stopLoadingAnimation();
        }
        // The failure page shows only in FAIL_STATE; LOADING_STATE and END_STATE hide it.
        failView.setVisibility(state == LoadingState.FAIL_STATE ? View.VISIBLE : View.GONE);
    }

    /** The failure page's retry button was tapped: the failure page goes away. */
    public void reTry(View view) {
        setLoadingState(LoadingState.END_STATE);
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled; clicks from any other view using this listener are
        // ignored.
        if (v.getId() == R.id.laz_loading_fragment_retry) {
            reTry(v);
        }
    }
}
