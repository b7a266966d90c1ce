/*
 * Feature contract for views that can show and dismiss a loading indicator.
 */
package com.zalnotra.live.anchor.base.view.feature;

public interface ILoadingable {
    void onShowLoading();

    void onDismissLoading();
}
