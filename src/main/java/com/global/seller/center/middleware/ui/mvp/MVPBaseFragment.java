package com.global.seller.center.middleware.ui.mvp;

import android.os.Bundle;

import com.global.seller.center.middleware.ui.base.AbsBaseFragment;

/**
 * Fragment with a presenter: created by createPresenter, given this fragment as its view, and
 * detached when the fragment is destroyed.
 */
public abstract class MVPBaseFragment<P extends Presenter> extends AbsBaseFragment {

    public P presenter;

    /** The same presenter, under the name some screens use. */
    public P mPresenter;

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created in onCreate, so presenter is null before that.
        presenter = createPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
        // The presenter is attached before the base class runs its onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detached before the base class tears down.
            presenter.detachView();
        }
        super.onDestroy();
    }
}
