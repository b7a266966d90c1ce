package lib.seller.base.core.arch.mvp.impl.presenter;

/**
 * Base of the widget presenters: the model a presenter works with.
 */
public class BasePresenter {
    /**
     * Null until a caller sets it; any type may be stored.
     */
    public Object model;
}
