package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the picker's fragments: the view is inflated from getLayoutResId(), and a listener can
 * hear when the fragment is shown or hidden.
 */
public abstract class BaseFragment extends Fragment {
    private OnHiddenChangedListener hiddenChangedListener;

    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean hidden);
    }

    /**
     * Layout that onCreateView inflates.
     */
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /** A fragment added shown is told it is shown, as one shown again later is. */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onHiddenChanged fires only on a change, never for the first showing, so that showing is
        // reported here. A fragment added hidden is first reported when it is shown through
        // onHiddenChanged.
        if (hiddenChangedListener != null && !isHidden()) {
            hiddenChangedListener.onHiddenChanged(this, false);
        }
    }

    /**
     * Must be set before the view is created to hear the first showing.
     */
    public void setOnHiddenChangedListener(OnHiddenChangedListener listener) {
        this.hiddenChangedListener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hiddenChangedListener != null) {
            hiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }
}
