package com.taobao.windmill.bundle.container.router.fragment;

/**
 * A page that handles the back key itself: onBack answers whether it did.
 */
public interface IBackSelfFragment {
    boolean onBack();
}
