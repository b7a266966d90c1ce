/*
 * Contract for a screen that can be told to show or hide its loading indicator.
 */
package com.zalnotra.live.anchor.common;

public interface ILoadingable {
    void onShowLoading();
    void onDismissLoading();
}
