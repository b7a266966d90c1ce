package com.global.seller.center.middleware.ui.mvp;

import android.os.Bundle;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

/**
 * Screen with a presenter: created by createPresenter, given this screen as its view, and
 * detached when the screen is destroyed.
 */
public abstract class MVPBaseActivity<P extends Presenter> extends AbsBaseActivity {

    public P presenter;

    /** The same presenter, under the name some screens use. */
    public P mPresenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so work run by the base class already has a presenter
        // with a view.
        presenter = createPresenter();
        mPresenter = presenter;
        // A screen may return null from createPresenter; it then has no presenter.
        if (presenter != null) {
            presenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detached before the base class tears down, so the presenter drops this screen first.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /** Container for fragments shown by tag; screens with fragments name theirs. */
    public int getFragmentContainerId() {
        // Overrides of this must not call getContainerId, which calls back here.
        return super.getContainerId();
    }

    @Override
    public int getContainerId() {
        return getFragmentContainerId();
    }
}
