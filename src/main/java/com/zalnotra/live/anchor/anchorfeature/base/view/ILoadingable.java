/*
 * Lets a view show and hide a loading indicator.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view;

public interface ILoadingable {

    void onShowLoading();

    void onDismissLoading();
}
