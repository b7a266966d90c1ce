/*
 * Feature contract for views that show a short message, given either as text or as a string
 * resource id.
 */
package com.zalnotra.live.anchor.base.view.feature;

public interface IToastable {
    void onToast(String message);

    void onToast(int resId);
}
