package com.global.seller.center.middleware.ui.view.widget;

/**
 * Common type of the presenters behind the app's widgets; each widget's contract adds its own
 * calls.
 */
public interface IPresenter {
}
